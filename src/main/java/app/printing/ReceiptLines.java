/*
 * Holds two separator strings sized to the configured printer: 47 characters wide when the printer
 * type is "80mm", otherwise 32.
 */
package app.printing;

import com.renvinor.app.helper.AppHelper;

public final class ReceiptLines {
    public final String dashLine;
    public final String starLine;

    public ReceiptLines(String senderFirstName,
                 String senderLastName,
                 String senderCountry,
                 String senderAmount,
                 String senderAmountCurrency,
                 String receiverFirstName,
                 String receiverLastName,
                 String receiverCountry) {
        //Compute line separators depending on printer type
        int dashLen = ("80mm".equals(AppHelper.getPrinterType())) ? 47 : 32;

        // A new char array holds only '\0', so replacing that character yields dashLen copies,
        // e.g. 32 dashes on a non-80mm printer.
        this.dashLine = new String(new char[dashLen]).replace('\0', '-');
        this.starLine = new String(new char[dashLen]).replace('\0', '*');
    }
}
