package prize;

import com.renvinor.app.helper.ApiResponse;

/**
 * The winning ticket of a payout reply, as printed on its receipt: number, date, prize, and
 * whether the reply says it is paid ("msg" is "pagado").
 */
public final class WinningTicket {

    public final String number;
    public final String date;
    public final String amount;
    public final boolean paid;

    public WinningTicket(ApiResponse response) {
        this.number = response.getString("ticket");
        this.date = response.getString("fecha");
        this.amount = response.getString("premio");
        this.paid = "pagado".equals(response.getString("msg"));
    }
}
