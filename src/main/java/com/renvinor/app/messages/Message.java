package com.renvinor.app.messages;

import com.renvinor.app.db.DB;

public class Message {

    public int _id = 0;
    public int visto = 0;

    public String message;

    public void save() {
        DB.saveMessage(this);
    }

    /**
     * Sets visto to 1 and saves immediately.
     */
    public void visto() {
        this.visto = 1;
        this.save();
    }

}
