package printing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.barcode.BarcodeWriter;
import app.printer.BluetoothPrinter;
import app.printer.PrintJob;
import app.printer.PrintJob2;

/**
 * Static ESC/POS buffer: a receipt is built line by line into commands, then send queues it as one
 * PrintJob2 on the Bluetooth printer and starts a new buffer. Several names stand for the same
 * command, as the receipts call them.
 */
public final class PrinterDriver {
    public static final List<byte[]> commands = new ArrayList<>();
    public static final List<byte[]> buffer = commands;
    public static Charset charset = Charset.defaultCharset();

    private PrinterDriver() {
    }

    // ----- start of a receipt: empty buffer, printer reset, text charset -----

    public static void begin(String charsetName) {
        commands.clear();
        try {
            charset = Charset.forName(charsetName);
        } catch (RuntimeException e) {
            charset = Charset.defaultCharset();
        }
        commands.add(new byte[]{0x1B, 0x40});
    }

    public static void init(String charsetName) {
        begin(charsetName);
    }

    public static void configure(String charsetName) {
        begin(charsetName);
    }

    public static void printHeader(String charsetName) {
        begin(charsetName);
    }

    // ----- line feeds -----

    public static void newLine() {
        commands.add(new byte[]{0x0A});
    }

    public static void feedLine() {
        newLine();
    }

    public static void feed() {
        newLine();
    }

    public static void feedLines(int lines) {
        for (int i = 0; i < lines; i++) {
            newLine();
        }
    }

    // ----- alignment -----

    public static void alignCenter() {
        commands.add(new byte[]{0x1B, 0x61, 0x01});
    }

    public static void printBlankLine() {
        alignCenter();
    }

    public static void resetFormat() {
        alignCenter();
    }

    public static void alignLeft() {
        commands.add(new byte[]{0x1B, 0x61, 0x00});
    }

    public static void resetStyle() {
        alignLeft();
    }

    // ----- character size and weight -----

    /**
     * GS ! with height and width multipliers from 1 to 8: (1, 1) is the normal font, (2, 1) double
     * height, (2, 2) double height and width.
     */
    public static void setFontStyle(int height, int width) {
        commands.add(new byte[]{0x1D, 0x21, (byte) (((width - 1) << 4) | (height - 1))});
    }

    public static void setTextSize(int height, int width) {
        setFontStyle(height, width);
    }

    /** The large font of titles, names and totals: double height, normal width. */
    public static void emphasize() {
        setFontStyle(2, 1);
    }

    public static void largeText() {
        emphasize();
    }

    public static void setFontB() {
        emphasize();
    }

    public static void boldOn() {
        commands.add(new byte[]{0x1B, 0x45, 0x01});
    }

    public static void startSection() {
        boldOn();
    }

    public static void boldOff() {
        commands.add(new byte[]{0x1B, 0x45, 0x00});
    }

    public static void endSection() {
        boldOff();
    }

    public static void resetTextSize() {
        boldOff();
    }

    // ----- text -----

    /** Text without a line end, so the next text continues on the same line. */
    public static void printRaw(String text) {
        commands.add(text.getBytes(charset));
    }

    public static void printLine(String text) {
        printRaw(text + "\n");
    }

    public static void print(String text) {
        printLine(text);
    }

    public static void printText(String text) {
        printLine(text);
    }

    /** A dashed line across the paper: 47 characters on 80mm paper, 32 on 58mm. */
    public static void printDivider(String printerType) {
        printLine(String.join("", Collections.nCopies("80mm".equals(printerType) ? 47 : 32, "-")));
    }

    // ----- images -----

    /**
     * Centred QR code of the ticket digits, with the ticket mark (when there is one) drawn in its
     * middle.
     */
    public static void printBarcodeImage(String digits, Bitmap mark) {
        try {
            java.util.Map<EncodeHintType, Object> hints = new java.util.HashMap<>();
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new BarcodeWriter(17).encode(digits, BarcodeFormat.QR_CODE, 240, 240, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            Bitmap qr = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            if (mark != null) {
                int side = w / 4;
                int left = (w - side) / 2;
                int top = (h - side) / 2;
                new Canvas(qr).drawBitmap(mark, null, new Rect(left, top, left + side, top + side), null);
            }
            alignCenter();
            printImage(qr);
        } catch (Exception e) {
            android.util.Log.e("PrinterDriver", "printBarcodeImage(): " + e.getMessage());
        }
    }

    /** Raster bit image (GS v 0), one command per pixel row; dark pixels print. */
    private static void printImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        for (int y = 0; y < h; y++) {
            ByteArrayOutputStream row = new ByteArrayOutputStream();
            row.write(0x1D);
            row.write(0x76);
            row.write(0x30);
            row.write(0x00);
            row.write(bytesPerRow & 0xFF);
            row.write((bytesPerRow >> 8) & 0xFF);
            row.write(0x01);
            row.write(0x00);
            for (int k = 0; k < bytesPerRow * 8; k += 8) {
                int bits = 0;
                for (int j = 0; j < 8; j++) {
                    int pixel = k + j < w ? bitmap.getPixel(k + j, y) : Color.WHITE;
                    int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                    bits = (bits << 1) | (gray < 128 ? 1 : 0);
                }
                row.write(bits);
            }
            commands.add(row.toByteArray());
        }
    }

    // ----- end of a receipt: queue it on the printer -----

    public static void send(BluetoothPrinter printer, String title, PrintJob listener) {
        printer.queue.offer(new PrintJob2(new ArrayList<>(commands), title, listener));
        commands.clear();
    }

    public static void send(BluetoothPrinter printer) {
        send(printer, null, null);
    }

    public static void flush(BluetoothPrinter printer) {
        send(printer);
    }

    public static void submit(BluetoothPrinter printer, String title, PrintJob listener) {
        send(printer, title, listener);
    }
}
