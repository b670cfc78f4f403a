package com.renvinor.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the framework's native PDF writer, which Robolectric doesn't shadow (its native
 * calls do nothing, so startPage finds the document closed). A page draws on a bitmap canvas of the
 * page's size; writeTo writes a minimal PDF: the header and one page object per finished page, with
 * its size as the media box.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument document;

    private final List<PdfDocument.PageInfo> finished = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        finished.add(page.getInfo());
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        for (int i = 0; i < finished.size(); i++) {
            PdfDocument.PageInfo p = finished.get(i);
            pdf.append(i + 1).append(" 0 obj << /Type /Page /MediaBox [0 0 ")
                    .append(p.getPageWidth()).append(' ').append(p.getPageHeight()).append("] >> endobj\n");
        }
        out.write(pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void close() {
        ((dalvik.system.CloseGuard) ReflectionHelpers.getField(document, "mCloseGuard")).close();
    }
}
