/*
 * Holds the ticket footer, name and slogan texts in one shared instance, refreshed from an API
 * response.
 */
package com.renvinor.app.helper;

import app.tls.AppLogger;

public final class TicketConfig {
    
    public String pieText;
    public String nameText;
    public String sloganText;
    
    public static final TicketConfig instance = new TicketConfig();
    
    public static void update(ApiResponse res) {
        AppLogger.log("Zona.update()");
        // A response with no id leaves all three texts as they were. Otherwise all three are
        // overwritten with whatever the response holds.
        if(res.getString("id")==null) return;
        res.getString("moneda");
        TicketConfig.instance.pieText = res.getString("ticket_pie");
        TicketConfig.instance.nameText = res.getString("ticket_nombre");
        TicketConfig.instance.sloganText = res.getString("ticket_eslogan");
    }
}
