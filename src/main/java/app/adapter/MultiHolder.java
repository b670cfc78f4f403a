/*
 * Bundles many unrelated roles into one class, chosen by the integer kind, with the two untyped
 * slots primary and secondary holding that role's state. The roles include polynomial arithmetic
 * modulo 929 over a Field929, Reed-Solomon error-correction encoding over a GaloisField with a
 * growing cache of generator polynomials, line sampling and alignment-pattern search on a
 * BitMatrix, per-row codeword storage inside a bounding box, gradient color stops, and thin
 * delegating listeners for authentication, barcode scanning, API responses, window insets, emoji
 * editing and the action bar. Each method casts the slots to the types its role expects, so an
 * instance must be built with the constructor for that role before its methods are called.
 * Polynomial methods return new instances or the field's zero polynomial. The generator cache, the
 * insets Rect and the lazily computed black matrix are state kept in the slots and reused across
 * calls.
 */
package app.adapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsetsAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.material.internal.ViewUtils;
import pdf.Codeword;
import androidx.viewpager.widget.ViewPager;

import alignment.AlignmentFinder;
import alignment.AlignmentPoint;
import alignment.FinderPoint;
import app.math.Field929;
import app.network2.ServiceCallback;
import app.printer.DialogClickListener;
import app.recharge.ActionClickListener;
import app.recharge.InvoiceDialogFragment;
import auth.AuthController;
import auth.AuthListener;
import auth.AuthState;
import auth.AuthStatus;
import barcode.PointCallback;
import barcode.ScanNotFoundException;
import barcode.ScanPoint;
import binarize.LuminanceBinarizer;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import common.BitMatrix;
import detector.RectangleDetector;
import dialogs.CompletionListener;
import drawable.ArrowDrawable;
import emoji.EmojiTextHelper;
import emojicompat.EmojiHelperImpl;
import fonts.FontResult;
import fonts.FontRunnable;
import graphics.EdgeInsets;
import holder.CryptoHolder;
import layout.LayoutSpec;
import material.PaddingInsetsListener;
import notice.Toaster;
import pdf.BoundingBox;
import reedsolomon.GaloisField;
import reedsolomon.GaloisPoly;
import scanner.BarcodeListener;
import scanner.ScanOutcome;
import styles.StyleableAttrs;
import tasks.TaskRunnable;
import utils.AppUtils;
import viewcore.InsetsBuilderImpl;
import viewcore.OnApplyInsetsListener;
import viewcore.ViewCompatCache;
import viewcore.WindowInsetsWrapper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Each interface method casts primary and secondary to the types of one role, so calling it on an
 * instance whose slots hold other types throws ClassCastException.
 */
public class MultiHolder implements JugadaAdapter, OnApplyInsetsListener, AuthListener, CompletionListener, BarcodeListener, ServiceCallback {
    // Selects which role this holder plays; primary and secondary hold the role's state.
    public final int kind;
    /**
     * For kind 23 primary is the Field929 and secondary the coefficient array, highest degree
     * first; for the bit-matrix roles primary is the BitMatrix; for the delegating listeners
     * primary is the wrapped listener, activity or text.
     */
    public Object primary;
    public Object secondary;

    /**
     * Kind 15 leaves both slots null, kind 20 creates two parallel lists for addEntry, kind 21
     * creates a four-int array and a StringBuilder, and every other kind gets two empty Rects.
     */
    public MultiHolder(int kind) {
        this.kind = kind;
        if (kind != 15) {
            if (kind != 20) {
                if (kind != 21) {
                    this.primary = new Rect();
                    this.secondary = new Rect();
                } else {
                    this.primary = new int[4];
                    this.secondary = new StringBuilder();
                }
            } else {
                this.primary = new ArrayList<>();
                this.secondary = new ArrayList<>();
            }
        }
    }

    // Moves the point one unit further away from the given center on both axes.
    public static ScanPoint moveAway(ScanPoint point, float centerX, float centerY) {
        // A coordinate equal to the center is not less than it, so it moves up by one: point (3,5)
        // with center (4,4) becomes (2,6), and point (4,4) becomes (5,5).
        float x = point.x;
        float newX = x < centerX ? x - 1.0F : x + 1.0F;
        float y = point.y;
        float newY = y < centerY ? y - 1.0F : y + 1.0F;
        return new ScanPoint(newX, newY);
    }

    // Moves "from" toward "to" by 1 / (divisor + 1) of the distance.
    public static ScanPoint moveToward(ScanPoint from, ScanPoint to, int divisor) {
        // With divisor 4 the step count is 5, so moving from (0,0) toward (10,20) gives (2,4).
        float toX = to.x;
        float fromX = from.x;
        float steps = divisor + 1;
        float toY = to.y;
        float fromY = from.y;
        return new ScanPoint(fromX + (toX - fromX) / steps, fromY + (toY - fromY) / steps);
    }

    /**
     * Requires primary to hold a BitMatrix; accepts x from 0 up to but excluding width, and y
     * strictly between 0 and height.
     */
    public final boolean isInBounds(ScanPoint point) {
        float x = point.x;
        if (x >= 0.0f) {
            BitMatrix matrix = (BitMatrix) this.primary;
            if (x < matrix.width) {
                float y = point.y;
                if (y > 0.0f && y < matrix.height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checking only the first entry is enough because the Field929 constructor strips leading
     * zeros, so the zero polynomial is stored as {0} and any other polynomial starts with a
     * nonzero coefficient.
     */
    public final boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }

    /**
     * Used by the EditText role (kind 1): reads the emoji-enabled attribute and passes it to the
     * emoji helper held in secondary.
     */
    public final void applyStyledAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray styledAttributes = ((EditText) this.primary).getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.appCompatEditText, defStyleAttr, 0);
        boolean value;
        try {
            // Both a missing attribute and a missing value fall back to true, so emoji support
            // stays on unless the layout turns it off.
            value = styledAttributes.hasValue(14) ? styledAttributes.getBoolean(14, true) : true;
        } finally {
            // Recycling in finally returns the TypedArray even when reading it throws.
            styledAttributes.recycle();
        }
        ((EmojiHelperImpl) ((EmojiTextHelper) this.secondary).helper).setEnabled(value);
    }

    /**
     * Multiplies every coefficient by scalar with the field's multiply; scalar 0 returns the
     * shared zero polynomial and scalar 1 returns this instance itself rather than a new one.
     */
    public final MultiHolder scale(int scalar) {
        if (scalar == 0) {
            return ((Field929) this.primary).zero;
        }
        if (scalar == 1) {
            return this;
        }
        int length = ((int[]) this.secondary).length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = ((Field929) this.primary).multiply(((int[]) this.secondary)[i], scalar);
        }
        return new MultiHolder((Field929) this.primary, product);
    }

    /**
     * Schoolbook product: coefficient i of this times coefficient j of other is added into index i
     * + j, so lengths 2 and 3 give a result of length 4 with degrees adding.
     */
    public final MultiHolder multiply(MultiHolder other) {
        if (!((Field929) this.primary).equals((Field929) other.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // A zero operand short-circuits to the field's zero polynomial instead of building an
        // all-zero array.
        if (!isZero() && !other.isZero()) {
            int[] coefficients = (int[]) this.secondary;
            int length = coefficients.length;
            int[] otherCoefficients = (int[]) other.secondary;
            int otherLength = otherCoefficients.length;
            int[] product = new int[length + otherLength - 1];
            for (int i = 0; i < length; i++) {
                int coefficient = coefficients[i];
                for (int j = 0; j < otherLength; j++) {
                    int index = i + j;
                    Field929 field = (Field929) this.primary;
                    int sum = field.multiply(coefficient, otherCoefficients[j]) + product[index];
                    // Each partial sum is reduced modulo 929 as soon as it is added, so entries
                    // stay in the field's range between steps.
                    product[index] = sum % 929;
                }
            }
            return new MultiHolder((Field929) this.primary, product);
        }
        return ((Field929) this.primary).zero;
    }

    public final MultiHolder negate() {
        int length = ((int[]) this.secondary).length;
        int[] negated = new int[length];
        for (int i = 0; i < length; i++) {
            // Additive inverse modulo 929: 5 becomes 924, and 0 becomes 929 % 929 = 0 rather than
            // 929.
            negated[i] = (929 - ((int[]) this.secondary)[i]) % 929;
        }
        return new MultiHolder((Field929) this.primary, negated);
    }

    /**
     * A null connection is returned as null without touching the emoji helper; any other
     * connection is passed to the helper, whose result is returned.
     */
    public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EmojiTextHelper emojiHelper = (EmojiTextHelper) this.secondary;
        InputConnection result;
        if (inputConnection == null) {
            result = null;
        } else {
            result = ((EmojiHelperImpl) emojiHelper.helper).onCreateInputConnection(inputConnection, editorInfo);
        }
        return result;
    }

    /**
     * Posts the outcome through the Handler in secondary so the CompatHelper callback in primary
     * runs on that handler's thread; code 0 means success and carries the font value, any other
     * code is passed on as the failure code.
     */
    public final void postResult(FontResult fontResult) {
        int code = fontResult.code;
        if (code == 0) {
            CompatHelper callback = (CompatHelper) this.primary;
            ((Handler) this.secondary).post(new FontRunnable(this, callback, fontResult.value, 0));
        } else {
            CompatHelper callback = (CompatHelper) this.primary;
            ((Handler) this.secondary).post(new TaskRunnable(this, callback, code, 4));
        }
    }

    /**
     * Stores the four raw values in cardView.h first, then passes each side plus the matching side
     * of cardView.g on, so left 4 with g.left 2 becomes 6.
     */
    public final void setCardPadding(int left, int top, int right, int bottom) {
        ((CardView) this.secondary).h.set(left, top, right, bottom);
        CardView cardView = (CardView) this.secondary;
        CardView.a(cardView, left + cardView.g.left, top + cardView.g.top, right + cardView.g.right,
                bottom + cardView.g.bottom);
    }

    // Walks the line with Bresenham's algorithm and measures a black-white-black run.
    public final float computeLineTransition(int fromX, int fromY, int toX, int toY) {
        // For a steep line the loop runs along y and steps x, so each step advances exactly one
        // pixel on the longer axis.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int mainStart;
        int mainEnd;
        int crossStart = fromX;
        int crossEnd = toX;
        if (steep) {
            mainStart = fromY;
            mainEnd = toY;
        } else {
            mainStart = fromX;
            crossStart = fromY;
            mainEnd = toX;
            crossEnd = toY;
        }
        int mainDistance = Math.abs(mainEnd - mainStart);
        int crossDelta = crossEnd - crossStart;
        int crossDistance = Math.abs(crossDelta);
        // Bresenham error term: starting at minus half the main distance centers the cross-axis
        // steps; from (0,0) to (4,2) the cross coordinate advances on the second and fourth steps.
        int error = -mainDistance / 2;
        int crossStep = -1;
        int mainStep;
        if (mainStart < mainEnd) {
            mainStep = 1;
        } else {
            mainStep = -1;
        }
        if (crossStart < crossEnd) {
            crossStep = 1;
        }
        int mainLimit = mainEnd + mainStep;
        int cross = crossStart;
        // State 0 walks the first run until the pixel becomes clear, state 1 walks the clear run
        // until a set pixel, and state 2 walks the second set run until it ends.
        int state = 0;
        for (int main = mainStart; main != mainLimit; main += mainStep) {
            int realX = steep ? cross : main;
            int realY = steep ? main : cross;
            boolean wantBlack = state == 1;
            // A pixel that matches the value the current state is waiting for ends that run and
            // advances the state.
            if (wantBlack == ((BitMatrix) this.primary).get(realX, realY)) {
                if (state == 2) {
                    double mainOffset = main - mainStart;
                    double crossOffset = cross - crossStart;
                    // Returns the Euclidean distance from the start to the first pixel after the
                    // second set run.
                    return (float) Math.sqrt(crossOffset * crossOffset + mainOffset * mainOffset);
                }
                state++;
            }
            error += crossDistance;
            if (error > 0) {
                // Once the cross coordinate has reached its end value, another cross step would
                // overshoot the line, so the walk stops.
                if (cross == crossEnd) {
                    break;
                }
                cross += crossStep;
                error -= mainDistance;
            }
        }
        // If the line ended while still inside the second set run, the distance to one step past
        // the end point is returned instead.
        if (state == 2) {
            double mainOffset = mainLimit - mainStart;
            double crossOffset = crossDelta;
            return (float) Math.sqrt(crossOffset * crossOffset + mainOffset * mainOffset);
        }
        // NaN tells callers the pattern was not found along this line; calculateModuleSize checks
        // for it.
        return Float.NaN;
    }

    // Measures the run in both directions from the start point, clipped to the matrix.
    public final float computeModuleSize(int fromX, int fromY, int toX, int toY) {
        float firstRun = computeLineTransition(fromX, fromY, toX, toY);
        // Mirrors the end point through the start: from x 10 toward x 30 the opposite end is x
        // -10.
        int otherToX = fromX - (toX - fromX);
        int otherToY = 0;
        float scale;
        // Clipping shrinks the mirrored segment proportionally: with fromX 10 and otherToX -10,
        // scale is 10 / 20 = 0.5 and the end x becomes 0.
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            BitMatrix matrix = (BitMatrix) this.primary;
            if (otherToX >= matrix.width) {
                scale = (float) (matrix.width - 1 - fromX) / (otherToX - fromX);
                otherToX = matrix.width - 1;
            } else {
                scale = 1.0F;
            }
        }
        float fromYValue = fromY;
        // The y end is projected with the same scale so the mirrored line keeps the direction of
        // the original; when it falls above the image, otherToY stays 0.
        int projectedY = (int) (fromYValue - (toY - fromY) * scale);
        float scaleY;
        if (projectedY < 0) {
            scaleY = fromYValue / (fromY - projectedY);
        } else {
            BitMatrix matrix = (BitMatrix) this.primary;
            if (projectedY >= matrix.height) {
                scaleY = (float) (matrix.height - 1 - fromY) / (projectedY - fromY);
                otherToY = matrix.height - 1;
            } else {
                otherToY = projectedY;
                scaleY = 1.0F;
            }
        }
        // The x end is rescaled by scaleY when y was clipped; the start pixel is counted by both
        // runs, hence the minus one.
        return computeLineTransition(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + firstRun - 1.0F;
    }

    /**
     * Computes this minus other as this plus the negation of other; a zero other returns this
     * unchanged.
     */
    public final MultiHolder subtract(MultiHolder other) {
        if (!((Field929) this.primary).equals((Field929) other.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        return add2(other.negate());
    }

    // Counts black/white transitions along the line between the two points.
    public final int countTransitions(ScanPoint pointA, ScanPoint pointB) {
        // Counts color changes along a Bresenham line from pointA up to but not including pointB,
        // with coordinates truncated to ints.
        int fromX = (int) pointA.x;
        int fromY = (int) pointA.y;
        int toX = (int) pointB.x;
        int toY = (int) pointB.y;
        int absDy = Math.abs(toY - fromY);
        int absDx = Math.abs(toX - fromX);
        int transitions = 0;
        int xStep = 1;
        // Swapping x and y for steep lines lets the loop always step along the longer axis; the
        // reads below swap back.
        boolean steep = absDy > absDx;
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int error = -dx / 2;
        int yStep = fromY < toY ? 1 : -1;
        if (fromX >= toX) {
            xStep = -1;
        }
        // The start pixel sets the initial color, so a line that starts and stays in one color
        // returns 0.
        boolean inBlack = ((BitMatrix) this.primary).get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (; fromX != toX; fromX += xStep) {
            boolean isBlack = ((BitMatrix) this.primary).get(steep ? fromY : fromX, steep ? fromX : fromY);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops early when the cross coordinate is already at its target and the error
                // term asks for another step.
                if (fromY == toY) {
                    return transitions;
                }
                fromY += yStep;
                error -= dx;
            }
        }
        return transitions;
    }

    @Override
    public final void setActionBarDescription(int contentDescRes) {
        // Does nothing when the activity in primary has no action bar.
        ActionBar actionBar = ((Activity) this.primary).getActionBar();
        if (actionBar != null) {
            ActionBarHelper.setDescription(actionBar, contentDescRes);
        }
    }

    /**
     * Coefficient arrays are highest degree first, so the shorter one is aligned to the right end
     * of the longer one.
     */
    public final MultiHolder add2(MultiHolder other) {
        if (!((Field929) this.primary).equals((Field929) other.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = (int[]) this.secondary;
        int[] smaller = (int[]) other.secondary;
        // Equal lengths also swap, which changes nothing since every index is then added.
        if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        // The leading coefficients that only the longer polynomial has are copied unchanged.
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            // Example: [1,2,3] plus [928,5] gives [1, 930 % 929 = 1, 8]; a sum like [0,7] is
            // stripped to [7] by the constructor.
            sum[i] = (smaller[i - lengthDiff] + larger[i]) % 929;
        }
        return new MultiHolder((Field929) this.primary, sum);
    }

    /**
     * Used by the kind 20 role: the value array and its label go into the two lists at the same
     * index, keeping them aligned.
     */
    public final void addEntry(int[] values, String label) {
        ((List) this.primary).add(values);
        ((List) this.secondary).add(label);
    }

    @Override
    public final void onRequestStart() {
        AppUtils.startLoading();
    }

    @Override
    public final Context getActionBarThemedContext() {
        // Falls back to the activity itself when there is no action bar.
        ActionBar actionBar = ((Activity) this.primary).getActionBar();
        if (actionBar != null) {
            return actionBar.getThemedContext();
        }
        return (Activity) this.primary;
    }

    @Override
    public final void onRequestEnd() {
        AppUtils.stopLoading();
    }

    /**
     * Measures the pattern run from each point toward the other and converts each to a module size
     * by dividing by 7.
     */
    public final float calculateModuleSize(FinderPoint first, FinderPoint second) {
        int fromX = (int) first.x;
        int fromY = (int) first.y;
        int toX = (int) second.x;
        int toY = (int) second.y;
        float forward = computeModuleSize(fromX, fromY, toX, toY);
        float backward = computeModuleSize((int) second.x, toY, (int) first.x, fromY);
        // If one direction found nothing, the other is used alone; if both are NaN the result
        // stays NaN.
        if (Float.isNaN(forward)) {
            return backward / 7.0F;
        }
        if (Float.isNaN(backward)) {
            return forward / 7.0F;
        }
        // Averages the two estimates: runs of 70 and 84 give (70 + 84) / 14 = 11.
        return (forward + backward) / 14.0F;
    }

    @Override
    public final void possibleResultPoints(List list) {
        for (ScanPoint point : (List<ScanPoint>) list) {
            ViewfinderView viewfinderView = ((DecoratedBarcodeView) this.secondary).f;
            // Points are appended to viewfinderView.k only while it holds fewer than 20, so later
            // points are dropped there, while the full list still reaches the wrapped listener.
            if (viewfinderView.k.size() < 20) {
                viewfinderView.k.add(point);
            }
        }
        ((BarcodeListener) this.primary).possibleResultPoints(list);
    }

    /**
     * Stops the AuthController in secondary before forwarding any status change to the wrapped
     * listener in primary.
     */
    @Override
    public final void onStatusChanged(AuthStatus status) {
        ((AuthController) this.secondary).stop();
        ((AuthListener) this.primary).onStatusChanged(status);
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        switch (this.kind) {
            case 7: {
                // Kind 7 (ViewPager): lets the pager handle the insets first; consumed insets are
                // returned unchanged.
                WindowInsetsWrapper applied = ViewCompatCache.onApplyWindowInsets(view, insets);
                if (!applied.impl.isConsumed()) {
                    // The Rect in primary is reused on every call to collect the smallest inset
                    // per side.
                    Rect rect = (Rect) this.primary;
                    rect.left = applied.getSystemWindowInsetLeft();
                    rect.top = applied.getSystemWindowInsetTop();
                    rect.right = applied.getSystemWindowInsetRight();
                    rect.bottom = applied.getSystemWindowInsetBottom();
                    int childCount = ((ViewPager) this.secondary).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        WindowInsetsWrapper childInsets = ViewCompatCache.dispatchApplyWindowInsets(((ViewPager) this.secondary).getChildAt(i), applied);
                        // Each child receives the same insets, and every side keeps the minimum
                        // left over across the pager and all its children, so with children
                        // returning left 0 and 16 the result is 0.
                        rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
                        rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
                        rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
                        rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
                    }
                    int left = rect.left;
                    int top = rect.top;
                    int right = rect.right;
                    int bottom = rect.bottom;
                    // The insets are rebuilt with the collected system window insets so the pager
                    // reports what its children left.
                    CompatHelper builder = new CompatHelper(applied);
                    EdgeInsets edgeInsets = EdgeInsets.of(left, top, right, bottom);
                    ((InsetsBuilderImpl) builder.impl).setSystemWindowInsets(edgeInsets);
                    applied = builder.build();
                }
                return applied;
            }
            default:
                // Every other kind delegates to the PaddingInsetsListener in primary, passing a
                // new RelativePadding built from the one stored in secondary.
                return ((PaddingInsetsListener) this.primary).onApplyWindowInsets(view, insets, new ViewUtils.RelativePadding((ViewUtils.RelativePadding) this.secondary));
        }
    }

    @Override
    public final void onResult(CryptoHolder holder) {
        AuthState state = (AuthState) holder.value;
        // Only the ERROR and SUCCESS states stop the AuthController; other states leave it
        // running, and every result is forwarded.
        if (state == AuthState.ERROR || state == AuthState.SUCCESS) {
            ((AuthController) this.secondary).stop();
        }
        ((AuthListener) this.primary).onResult(holder);
    }

    @Override
    public final boolean isNavigationVisible() {
        ActionBar actionBar = ((Activity) this.primary).getActionBar();
        // Display option bit 4 is ActionBar.DISPLAY_HOME_AS_UP, so this reports whether the up
        // affordance is shown.
        return actionBar != null && (actionBar.getDisplayOptions() & 4) != 0;
    }

    @Override
    public final void setActionBarUpIndicator(ArrowDrawable upDrawable, int contentDescRes) {
        // Sets both the indicator and its description only when an action bar exists.
        ActionBar actionBar = ((Activity) this.primary).getActionBar();
        if (actionBar != null) {
            ActionBarHelper.setUpIndicator(actionBar, upDrawable);
            ActionBarHelper.setDescription(actionBar, contentDescRes);
        }
    }

    @Override
    public final void barcodeResult(ScanOutcome outcome) {
        ((BarcodeListener) this.primary).barcodeResult(outcome);
    }

    @Override
    public final void onResponse(ApiResponse response) {
        // Used for the invoice lookup: primary holds the number string and secondary the
        // InvoiceDialogFragment that receives the dialog.
        if (response.isJsonNull()) {
            Toaster.showError(AppUtils.getString(R.string.error_processing_data));
        } else {
            String message;
            if (response.success) {
                InvoiceDialogFragment fragment = (InvoiceDialogFragment) this.secondary;
                fragment.customerName = response.getString("customer");
                String amount = response.getString("monto");
                int pending = response.getInt("pending");
                // A new confirmation dialog replaces any earlier one stored on the fragment each
                // time a successful response arrives.
                fragment.confirmDialog = new Dialog(AppHelper.activity);
                fragment.confirmDialog.setCancelable(true);
                // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before
                // setContentView or the window rejects it.
                fragment.confirmDialog.requestWindowFeature(1);
                fragment.confirmDialog.setContentView(R.layout.recarga_factura_dialog_confirm);
                // A ColorDrawable of 0 is fully transparent, so only the layout's own background
                // shows.
                fragment.confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                fragment.confirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(9, this));
                View okButton = fragment.confirmDialog.findViewById(R.id.btn_ok);
                String number = (String) this.primary;
                // The OK button receives the number and the amount so the listener can act on this
                // invoice.
                okButton.setOnClickListener(new ActionClickListener(this, number, amount, 1));
                ((TextView) fragment.confirmDialog.findViewById(R.id.txv_cliente)).setText(fragment.customerName);
                ((TextView) fragment.confirmDialog.findViewById(R.id.txv_provider)).setText(fragment.provider.subtitle);
                ((TextView) fragment.confirmDialog.findViewById(R.id.txv_numero)).setText((String) this.primary);
                ((TextView) fragment.confirmDialog.findViewById(R.id.txv_monto)).setText("$ " + amount);
                fragment.confirmDialog.show();
                // The dialog is shown in every success case; when pending is 0 or less a toast
                // about having no pending invoices is shown too.
                if (pending >= 1) {
                    return;
                }
                message = "No tiene facturas pendientes";
            } else {
                message = response.message;
            }
            Toaster.showMessage(message);
        }
    }

    @Override
    public final Drawable getThemeUpIndicator() {
        // Reads homeAsUpIndicator from the action bar style of the themed context and recycles the
        // array before returning the drawable.
        TypedArray styledAttributes = getActionBarThemedContext()
                .obtainStyledAttributes(null, new int[]{android.R.attr.homeAsUpIndicator},
                android.R.attr.actionBarStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        return drawable;
    }

    // Reed-Solomon encoding: appends ecWords error correction words after the data words.
    public final void encodeErrorCorrection(int[] encodedBytes, int ecWords) {
        // encodedBytes must hold the data words followed by ecWords slots; the tail is overwritten
        // with the error correction words.
        if (ecWords == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataLength = encodedBytes.length - ecWords;
        if (dataLength <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        // The list in secondary caches generator polynomials, index d holding the one of degree d;
        // it is extended only up to ecWords and kept for later calls.
        if (ecWords >= ((List) this.secondary).size()) {
            List generators = (List) this.secondary;
            GaloisPoly lastGenerator = (GaloisPoly) generators.get(generators.size() - 1);
            for (int degree = ((List) this.secondary).size(); degree <= ecWords; degree++) {
                int[] factor = new int[2];
                factor[0] = 1;
                GaloisField field = (GaloisField) this.primary;
                // Each new generator multiplies the previous one by (x + alpha^(degree - 1 +
                // generatorBase)), with the power read from the field's exp table.
                int exponent = degree - 1 + field.generatorBase;
                factor[1] = field.expTable[exponent];
                lastGenerator = lastGenerator.multiply(new GaloisPoly(field, factor));
                ((List) this.secondary).add(lastGenerator);
            }
        }
        GaloisPoly generator = (GaloisPoly) ((List) this.secondary).get(ecWords);
        int[] dataBytes = new int[dataLength];
        System.arraycopy(encodedBytes, 0, dataBytes, 0, dataLength);
        GaloisField field = (GaloisField) this.primary;
        // Shifting the data polynomial up by ecWords degrees leaves room for the remainder, which
        // becomes the check words.
        GaloisPoly remainder = new GaloisPoly(field, dataBytes).multiplyByMonomial(ecWords, 1);
        GaloisField generatorField = generator.field;
        GaloisField remainderField = remainder.field;
        if (!remainderField.equals(generatorField)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (generator.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        int[] generatorCoefficients = generator.coefficients;
        // Dividing by the generator's leading coefficient is done by multiplying with its field
        // inverse.
        int inverseLeading = remainderField.inverse(generator.getCoefficient(generatorCoefficients.length - 1));
        GaloisPoly quotient = remainderField.zero;
        GaloisPoly term;
        // Long division: each pass cancels the remainder's leading term with a scaled, shifted
        // generator until its degree drops below the generator's.
        for (; remainder.coefficients.length - 1 >= generatorCoefficients.length - 1 && !remainder.isZero(); remainder = remainder.addOrSubtract(term)) {
            int[] remainderCoefficients = remainder.coefficients;
            int degreeDiff = remainderCoefficients.length - 1 - (generatorCoefficients.length - 1);
            int scaleFactor = remainderField.multiply(remainder.getCoefficient(remainderCoefficients.length - 1), inverseLeading);
            term = generator.multiplyByMonomial(degreeDiff, scaleFactor);
            quotient = quotient.addOrSubtract(remainderField.buildMonomial(degreeDiff, scaleFactor));
        }
        // Only the remainder is written out; its coefficients are the error correction words.
        int[] coefficients = (new GaloisPoly[]{quotient, remainder})[1].coefficients;
        // A remainder shorter than ecWords is right-aligned with zeros: ecWords 3 and a remainder
        // of two coefficients give one zero and then the two values.
        int padding = ecWords - coefficients.length;
        for (int i = 0; i < padding; i++) {
            encodedBytes[dataLength + i] = 0;
        }
        System.arraycopy(coefficients, 0, encodedBytes, dataLength + padding, coefficients.length);
    }

    public final int evaluateAt(int point) {
        // Point 0 returns the constant term, which is the last array entry.
        if (point == 0) {
            return getCoefficient(0);
        }
        if (point == 1) {
            // At point 1 every power is 1, so the value is the sum of coefficients modulo 929.
            int sum = 0;
            for (int coefficient : (int[]) this.secondary) {
                sum = (sum + coefficient) % 929;
            }
            return sum;
        }
        // Horner's rule from the highest degree: for coefficients c0, c1, c2 the loop computes (c0
        // * x + c1) * x + c2, reducing modulo 929 each step.
        int result = ((int[]) this.secondary)[0];
        int length = ((int[]) this.secondary).length;
        for (int i = 1; i < length; i++) {
            result = (((Field929) this.primary).multiply(point, result) + ((int[]) this.secondary)[i]) % 929;
        }
        return result;
    }

    public final AlignmentPoint findFinderPattern(float moduleSize, float allowanceFactor, int estimatedX, int estimatedY) throws ScanNotFoundException {
        // The search window extends allowanceFactor module sizes on each side of the estimate and
        // is clipped to the matrix.
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, estimatedX - allowance);
        int width = Math.min(((BitMatrix) this.primary).width - 1, estimatedX + allowance) - left;
        float minSize = 3.0F * moduleSize;
        // A window narrower or shorter than three module sizes cannot hold the pattern, so the
        // search gives up at once.
        if (width < minSize) {
            throw ScanNotFoundException.instance;
        }
        int top = Math.max(0, estimatedY - allowance);
        int height = Math.min(((BitMatrix) this.primary).height - 1, estimatedY + allowance) - top;
        if (height < minSize) {
            throw ScanNotFoundException.instance;
        }
        AlignmentFinder finder = new AlignmentFinder((BitMatrix) this.primary, left, top, width, height, moduleSize, (PointCallback) this.secondary);
        int startX = finder.startX;
        int maxX = finder.width + startX;
        int finderHeight = finder.height;
        int middleY = finderHeight / 2 + finder.startY;
        int[] stateCount = new int[3];
        AlignmentPoint confirmed;
        for (int step = 0; step < finderHeight; step++) {
            // Search rows alternately below and above the middle.
            int y = ((step & 1) == 0 ? (step + 1) / 2 : -((step + 1) / 2)) + middleY;
            // The row order fans out from the middle: with middleY 50, steps 0 to 4 visit rows 50,
            // 49, 51, 48, 52; counts reset for every row.
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int x = startX;
            BitMatrix image;
            // Clear pixels at the row start are skipped so the first counted run begins at a set
            // pixel.
            while (true) {
                image = finder.image;
                if (x >= maxX || image.get(x, y)) {
                    break;
                }
                x++;
            }
            // State 1 counts a set run and states 0 and 2 count the clear runs around it, so
            // stateCount holds clear, set, clear widths.
            int currentState = 0;
            for (; x < maxX; x++) {
                if (image.get(x, y)) {
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        // A set pixel in state 2 closes a clear-set-clear cross, which is checked
                        // before the counts slide left by two runs to keep scanning.
                        if (finder.foundPatternCross(stateCount)) {
                            confirmed = finder.handlePossibleCenter(y, x, stateCount);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
            }
            // A cross that ends at the window's right edge is checked once more, using maxX as its
            // end position.
            if (finder.foundPatternCross(stateCount)) {
                confirmed = finder.handlePossibleCenter(y, maxX, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        // With no confirmed center, the first candidate the finder recorded is returned; none at
        // all means failure.
        ArrayList possibleCenters = finder.possibleCenters;
        if (possibleCenters.isEmpty()) {
            throw ScanNotFoundException.instance;
        }
        confirmed = (AlignmentPoint) possibleCenters.get(0);
        return confirmed;
    }

    public final BitMatrix getBitMatrix() {
        // Both branches return primary, so every kind that calls this must hold a BitMatrix there.
        switch (this.kind) {
            case 17:
                return (BitMatrix) this.primary;
            default:
                return (BitMatrix) this.primary;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                // Kind 6 prints the lower and upper insets.
                return "Bounds{lower=" + (EdgeInsets) this.primary + " upper=" + (EdgeInsets) this.secondary + "}";
            case 16: {
                // Kind 16 returns an empty string when the binarizer cannot produce a matrix.
                String value = "";
                try {
                    value = getBlackMatrix().toString();
                } catch (ScanNotFoundException ignored) {
                }
                return value;
            }
            case 22: {
                try (Formatter formatter = new Formatter()) {
                    // Kind 22 prints one line per row slot: its index, then the codeword's row
                    // number and value, or blanks for an empty slot.
                    Codeword[] codewords = (Codeword[]) this.secondary;
                    int length = codewords.length;
                    int row = 0;
                    for (int i = 0; i < length; i++) {
                        Codeword codeword = codewords[i];
                        if (codeword == null) {
                            formatter.format("%3d:    |   %n", row);
                            row++;
                        } else {
                            formatter.format("%3d: %3d|%3d%n", row, codeword.rowNumber, codeword.value);
                            row++;
                        }
                    }
                    return formatter.toString();
                }
            }
            case 23: {
                // Kind 23 prints from the highest degree down and skips zero terms: [3,0,1,928]
                // becomes "3x^3 + x + 928", omitting a coefficient of 1 except on the constant.
                StringBuilder sb = new StringBuilder(getDegree() * 8);
                for (int degree = getDegree(); degree >= 0; degree--) {
                    int coefficient = getCoefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            sb.append(" - ");
                            coefficient = -coefficient;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            sb.append(coefficient);
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(degree);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    // Lazily computes and caches the black matrix from the binarizer.
    public final BitMatrix getBlackMatrix() throws ScanNotFoundException {
        // Caches the matrix in secondary on first success; if the binarizer throws, nothing is
        // cached and the next call tries again.
        if ((BitMatrix) this.secondary == null) {
            this.secondary = ((LuminanceBinarizer) this.primary).getBlackMatrix();
        }
        return (BitMatrix) this.secondary;
    }

    // Returns the codeword at the row, or the closest one within four rows.
    public final Codeword getNearestRow(int imageRow) {
        // imageRow must lie between the box's minY and maxY, or the array index is out of range.
        Codeword codeword = ((Codeword[]) this.secondary)[toLocalIndex(imageRow)];
        if (codeword != null) {
            return codeword;
        }
        // Checks neighbors nearest first, the earlier row before the later one: with minY 100 and
        // row 105 the indexes tried are 5, then 4, 6, 3, 7, 2, 8, 1, 9.
        for (int distance = 1; distance < 5; distance++) {
            int nearIndex = toLocalIndex(imageRow) - distance;
            if (nearIndex >= 0) {
                Codeword candidate = ((Codeword[]) this.secondary)[nearIndex];
                if (candidate != null) {
                    return candidate;
                }
            }
            int farIndex = toLocalIndex(imageRow) + distance;
            Codeword[] codewords = (Codeword[]) this.secondary;
            if (farIndex < codewords.length) {
                Codeword candidate = codewords[farIndex];
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Degree counts from the end of the array: degree 0 is the last entry, and a degree above
     * getDegree indexes out of range.
     */
    public final int getCoefficient(int degree) {
        return ((int[]) this.secondary)[((int[]) this.secondary).length - 1 - degree];
    }

    public final int getDegree() {
        return ((int[]) this.secondary).length - 1;
    }

    /**
     * Number key listeners are returned unchanged; any other listener is passed to the emoji
     * helper, whose result is returned.
     */
    public final KeyListener getKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener) ? ((EmojiHelperImpl) ((EmojiTextHelper) this.secondary).helper).getKeyListener(keyListener) : keyListener;
    }

    public final int toLocalIndex(int imageRow) {
        // Converts an image row to a slot index: with minY 100, row 105 maps to slot 5.
        return imageRow - ((BoundingBox) this.primary).minY;
    }

    /**
     * Kind 4 gradient with evenly spaced stops at positions 0 and 1.
     */
    public MultiHolder(int startColor, int endColor) {
        this.kind = 4;
        this.primary = new int[]{startColor, endColor};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Three stops at positions 0, 0.5 and 1.
     */
    public MultiHolder(int startColor, int centerColor, int endColor) {
        this.kind = 4;
        this.primary = new int[]{startColor, centerColor, endColor};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    public MultiHolder(int kind, Object primary) {
        this.kind = kind;
        this.primary = primary;
    }

    /**
     * Kind 27 holds exactly one surface: a texture goes in secondary, a holder in primary, and
     * null is rejected.
     */
    public MultiHolder(SurfaceTexture surfaceTexture) {
        this.kind = 27;
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("surfaceTexture may not be null");
        }
        this.secondary = surfaceTexture;
    }

    public MultiHolder(SurfaceHolder surfaceHolder) {
        this.kind = 27;
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("surfaceHolder may not be null");
        }
        this.primary = surfaceHolder;
    }

    /**
     * Converts the platform lower and upper bounds into EdgeInsets for the kind 6 toString.
     */
    public MultiHolder(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 6;
        this.primary = EdgeInsets.fromPlatform(bounds.getLowerBound());
        this.secondary = EdgeInsets.fromPlatform(bounds.getUpperBound());
    }

    /**
     * The emoji helper is created here and later reached through secondary by the EditText-role
     * methods.
     */
    public MultiHolder(EditText editText) {
        this.kind = 1;
        this.primary = editText;
        this.secondary = new EmojiTextHelper(editText);
    }

    public MultiHolder(TextView textView) {
        this.kind = 2;
        // getClass() throws NullPointerException on a null view, acting as a null check.
        textView.getClass();
        this.primary = textView;
    }

    public MultiHolder(Object registry) {
        this.kind = 8;
        this.primary = registry;
        // Each instance of this role creates its own single-thread executor.
        this.secondary = Executors.newSingleThreadExecutor();
    }

    public MultiHolder(CardView cardView) {
        this.kind = 3;
        this.secondary = cardView;
    }

    /**
     * The Rect is the scratch area that onApplyWindowInsets fills for kind 7.
     */
    public MultiHolder(ViewPager viewPager) {
        this.kind = 7;
        this.secondary = viewPager;
        this.primary = new Rect();
    }

    /**
     * secondary starts null and is filled lazily by getBlackMatrix.
     */
    public MultiHolder(LuminanceBinarizer binarizer) {
        this.kind = 16;
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.primary = binarizer;
    }

    /**
     * The two generic constructors differ only in argument order: this one takes primary first.
     */
    public MultiHolder(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * This one takes secondary first and the kind last.
     */
    public MultiHolder(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * The colors list sets the stop count; positions must have at least as many entries, and all
     * must be non-null to unbox.
     */
    public MultiHolder(ArrayList colors, ArrayList positions) {
        this.kind = 4;
        int size = colors.size();
        this.primary = new int[size];
        this.secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.primary)[i] = (Integer) colors.get(i);
            ((float[]) this.secondary)[i] = (Float) positions.get(i);
        }
    }

    /**
     * One slot per image row, both ends inclusive: minY 100 and maxY 149 give 50 slots.
     */
    public MultiHolder(BoundingBox boundingBox) {
        this.kind = 22;
        this.primary = new BoundingBox(boundingBox);
        this.secondary = new Codeword[(boundingBox.maxY - boundingBox.minY) + 1];
    }

    public MultiHolder(LayoutSpec first, LayoutSpec second) {
        this.kind = 11;
        // Both getClass() calls reject null specs with NullPointerException.
        first.getClass();
        second.getClass();
        if (!(0.0f <= 0.0f)) {
            throw new IllegalArgumentException();
        }
        this.primary = first;
        this.secondary = second;
    }

    public MultiHolder(Field929 field, int[] coefficients) {
        this.kind = 23;
        // An empty coefficient array is rejected because the degree and isZero rely on there being
        // at least one entry.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = field;
        int length = coefficients.length;
        // A single coefficient or a nonzero leading one is stored as given, without copying.
        if (length <= 1 || coefficients[0] != 0) {
            this.secondary = coefficients;
            return;
        }
        // Strip leading zero coefficients.
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        // All-zero input collapses to {0}, the form isZero recognizes: [0,0,5,1] becomes [5,1] and
        // [0,0] becomes [0].
        if (firstNonZero == length) {
            this.secondary = new int[]{0};
            return;
        }
        int[] copy = new int[length - firstNonZero];
        this.secondary = copy;
        System.arraycopy(coefficients, firstNonZero, copy, 0, copy.length);
    }

    public MultiHolder(BitMatrix matrix) throws ScanNotFoundException {
        this.kind = 19;
        this.primary = matrix;
        // Creating the RectangleDetector may throw ScanNotFoundException, which this constructor
        // passes on.
        this.secondary = new RectangleDetector(matrix);
    }

    public MultiHolder(GaloisField field) {
        this.kind = 18;
        this.primary = field;
        List generators = new ArrayList<>();
        this.secondary = generators;
        // Seeding the cache with the constant polynomial 1 at index 0 gives encodeErrorCorrection
        // a last entry to extend from.
        generators.add(new GaloisPoly(field, new int[]{1}));
    }
}
