/*
 * Starts the ZXing camera scanner in four variants that differ only in the number each leaves in
 * CODE_USED before launching. Each one builds an IntentIntegrator on the current activity, picks
 * the capture screen, and limits the barcode format from the company's ticket setting. Then it
 * sets the prompt, rotation and beep, and starts the scan. The result comes back later outside
 * these methods, and CODE_USED then still holds the number of whichever variant ran last.
 */
package com.renvinor.app.helper;

import android.content.ActivityNotFoundException;

import com.google.zxing.integration.android.IntentIntegrator;
import com.renvinor.app.R;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.printer.AnyOrientationCaptureActivity;

abstract public class Scanner
{
    /**
     * Shared across the whole app and overwritten by every scan launch, so it only ever holds the
     * most recent of 101, 102, 103 or 105. It stays 0 until the first scan.
     */
    public static int CODE_USED = 0;

    public static void scanBarPagar()
    {
        try{
            // Set before the integrator is built, so the number is already recorded even if the
            // launch then throws.
            CODE_USED = 101;
            IntentIntegrator integrator = new IntentIntegrator(App.activity());
            integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);

            // Only settings 2 (QR) and 1 (Code 128) narrow the formats. Any other value leaves the
            // integrator without a format restriction.
            if ( Empresa.ticketIdentity() == 2)
                integrator.setDesiredBarcodeFormats("QR_CODE");
            else if ( Empresa.ticketIdentity() == 1)
                integrator.setDesiredBarcodeFormats("CODE_128");
            // Orientation is left unlocked to suit AnyOrientationCaptureActivity, so the scanner
            // can follow device rotation.
            integrator.setPrompt(Co.get(R.string.scanner_code));
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.initiateScan();
        } catch (ActivityNotFoundException anfe) {
            // Only a missing scanner activity is caught, and its message is shown to the user.
            // Other exceptions propagate to the caller.
            Notify.error(anfe.getMessage());
        }
    }

    /**
     * Same launch as scanBarPagar, but records 103.
     */
    public static void scanBarCopiar()
    {
        try{
            CODE_USED = 103;
            IntentIntegrator integrator = new IntentIntegrator(App.activity());
            integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);

            if ( Empresa.ticketIdentity() == 2)
                integrator.setDesiredBarcodeFormats("QR_CODE");
            else if ( Empresa.ticketIdentity() == 1)
                integrator.setDesiredBarcodeFormats("CODE_128");
            integrator.setPrompt(Co.get(R.string.scanner_code));
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.initiateScan();
        } catch (ActivityNotFoundException anfe) {
            Notify.error(anfe.getMessage());
        }
    }

    /**
     * Same launch as scanBarPagar, but records 102.
     */
    public static void scanBarAnular()
    {
        try{
            CODE_USED = 102;
            IntentIntegrator integrator = new IntentIntegrator(App.activity());
            integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);

            if ( Empresa.ticketIdentity() == 2)
                integrator.setDesiredBarcodeFormats("QR_CODE");
            else if ( Empresa.ticketIdentity() == 1)
                integrator.setDesiredBarcodeFormats("CODE_128");
            integrator.setPrompt(Co.get(R.string.scanner_code));
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.initiateScan();
        } catch (ActivityNotFoundException anfe) {
            Notify.error(anfe.getMessage());
        }
    }

    /**
     * Same launch as scanBarPagar, but records 105.
     */
    public static void scanValidar()
    {
        try{
            CODE_USED = 105;
            IntentIntegrator integrator = new IntentIntegrator(App.activity());
            integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);

            if ( Empresa.ticketIdentity() == 2)
                integrator.setDesiredBarcodeFormats("QR_CODE");
            else if ( Empresa.ticketIdentity() == 1)
                integrator.setDesiredBarcodeFormats("CODE_128");
            integrator.setPrompt(Co.get(R.string.scanner_code));
            integrator.setOrientationLocked(false);
            integrator.setBeepEnabled(true);
            integrator.initiateScan();
        } catch (ActivityNotFoundException anfe) {
            Notify.error(anfe.getMessage());
        }
    }
}
