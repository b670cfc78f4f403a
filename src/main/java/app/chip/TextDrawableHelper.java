/*
 * Measures text with its own paint and caches the width and the ascent height, with textDirty
 * marking when the cache needs remeasuring. setTextAppearance applies a new appearance to that
 * paint and then notifies the owner. The owner is held weakly, so the helper does not keep it
 * alive.
 */
package app.chip;

import android.content.Context;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import app.chip.z_2;

public final class TextDrawableHelper {
    public x2.d_2 textAppearance;

    public final n2.b_2 textCallback;
    public final TextPaint textPaint;
    public float textWidth;
    public float textHeight;
    public boolean textDirty;
    public WeakReference ownerRef = new WeakReference(null);

    public TextDrawableHelper(z_2 owner){
        this.textPaint = new TextPaint(1);
        this.textCallback = new n2.b_2(1, this);
        this.textDirty = true;
        this.ownerRef = new WeakReference(owner);
    }

    /*======================================================================
        //metodo de medicion de texto
    ======================================================================*/
    public final void measureText(String text) {
        this.textWidth =  text == null ? 0.0F : this.textPaint.measureText((CharSequence)text, 0, ((String)text).length());
        // Height is the absolute value of the ascent, which is negative: an ascent of -12.5 gives
        // 12.5. Null text gives zero for both sizes.
        this.textHeight = text == null ? 0.0F : Math.abs(this.textPaint.getFontMetrics().ascent);
        this.textDirty = false;
    }

    public final void setTextAppearance(x2.d_2 textAppearance, Context context) {
        // Setting the same instance again does nothing. Setting null leaves the paint as it is but
        // still notifies the owner below.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            if (textAppearance != null) {
                TextPaint paint = this.textPaint;
                n2.b_2 callback = this.textCallback;
                textAppearance.f(context, paint, callback);

                z_2 chip = (z_2) this.ownerRef.get();
                if (chip != null) {
                    paint.drawableState = chip.getState();
                }

                textAppearance.e(context, paint, callback);
                this.textDirty = true;
            }

            z_2 chip = (z_2) this.ownerRef.get();
            if (chip != null) {
                chip.a();
                chip.onStateChange(chip.getState());
            }
        }

    }
}
