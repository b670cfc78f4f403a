/*
 * One stored message; visto sets its seen flag to 1 and saves straight away through
 * DatabaseHelper.
 */
package com.renvinor.app.messages;

import app.database.DatabaseHelper;

public class Message {

    public int _id = 0;
    public int visto = 0;

    public String message;

    public void save() {
        DatabaseHelper.saveMessage(this);
    }

    public void visto() {
        this.visto = 1;
        this.save();
    }

}
