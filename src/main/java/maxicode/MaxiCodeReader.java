/*
 * Reads a MaxiCode symbol from an image through the BarcodeReader interface. decode locates the
 * symbol in the black-pixel matrix and resamples it into a fixed grid of modules. It passes that
 * grid with the hints to MaxiDecoder, then wraps the text and raw bytes in a ScanResult without
 * result points.
 */
package maxicode;

import app.adapter.MultiHolder;

import qrcode.MaxiDecoder;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.BarcodeReader;
import barcode.ResultMetadataType;
import barcode.ScanNotFoundException;
import barcode.ScanPoint;
import barcode.ScanResult;

import common.BitMatrix;
import common.DecoderOutput;

public final class MaxiCodeReader implements BarcodeReader {

    /**
     * One shared empty array is given to every result, since no corner points are located.
     */
    public static final ScanPoint[] NO_POINTS;
    static {
        NO_POINTS = new ScanPoint[0];
    }

    public final MaxiDecoder decoder;

    public MaxiCodeReader() {
        this.decoder = new MaxiDecoder(1);
    }

    @Override
    public final ScanResult decode(MultiHolder image) {
        return decode(image, null);
    }

    @Override
    public final ScanResult decode(MultiHolder image, Map hints) {
        // The code is taken from the bounding box of all set pixels and sampled on a 30x33 grid
        BitMatrix matrix = image.getBlackMatrix();
        // points ends as the bottom set row and endY as the top one. endX starts at -1 and startY
        // only bounds the row loop.
        int points = -1;
        int startX = matrix.width;
        int endX = points;
        int startY = matrix.height;
        int endY = startY;
        for (int y = 0; y < startY; y++) {
            // Each int in bits packs 32 pixels of a row, so x counts words and x << 5 is the first
            // pixel column of the word.
            for (int x = 0; x < matrix.rowSize; x++) {

                int theBits = matrix.bits[matrix.rowSize * y + x];
                if (theBits != 0) {
                    if (y < endY) {
                        endY = y;
                    }
                    if (y > points) {
                        points = y;
                    }
                    int bitX = x << 5;
                    if (bitX < startX) {
                        // Counts up to the lowest set bit, the leftmost pixel of the word; word
                        // 0b1000 gives bit 3, so column bitX + 3.
                        int bit = 0;
                        while (theBits << (31 - bit) == 0) {
                            ++bit;
                        }
                        if ( (bitX + bit) < startX) {
                            startX = bitX + bit;
                        }
                    }
                    if ( (x << 5) + 31 > endX) {
                        // Counts down from bit 31 to the highest set bit, the rightmost pixel of
                        // the word; it stops because theBits is nonzero.
                        int bit = 31;
                        while (theBits >>> bit == 0) {
                            --bit;
                        }
                        if ( (bitX + bit) > endX) {
                            endX = bitX + bit;
                        }
                    }
                }
            }
        }

        int[] rect;
        // With no set pixel, endX and points stay -1, so the box is empty and
        // ScanNotFoundException is thrown.
        if (endX < startX || points < endY) {
            rect = null;
        } else {
            // Holds left, top, width and height, with both edges inclusive.
            rect = new int[]{startX, endY, endX - startX + 1, points - endY + 1};
        }

        if (rect == null) {
            throw ScanNotFoundException.INSTANCE;
        } else {
            BitMatrix bits = new BitMatrix(30, 33);
            int row;
            for (row = 0; row < 33; row++) {
                // Picks the middle of each of 33 equal row bands: with top 10 and height 66, row 0
                // reads y 11 and row 32 reads y 75.
                int sampleY = (row * rect[3] + rect[3] / 2) / 33 + rect[1];
                // The min keeps shifted odd-row samples inside the box: with width 60, column 29
                // of an odd row computes 60 and is capped to 59.
                for (int i = 0; i < 30; i++) {
                    // odd rows are shifted by half a module
                    int sampleX = Math.min((i * rect[2] + rect[2] / 2 + (row & 1) * rect[2] / 2) / 30, rect[2] - 1) + rect[0];
                    if (matrix.get(sampleX, sampleY)) {
                        bits.set(i, row);
                    }
                }
            }

            DecoderOutput decoderResult = this.decoder.decode(bits, hints);
            ScanResult result = new ScanResult(
                    (String) decoderResult.text,
                    (byte[]) decoderResult.rawBytes,
                    NO_POINTS,
                    BarcodeFormat.MAXICODE
            );

            String ecLevel = (String) decoderResult.ecLevel;
            // The error-correction level is attached only when the decoder reported one.
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }

            return result;
        }
    }

    @Override
    public final void reset() {
    }
}
