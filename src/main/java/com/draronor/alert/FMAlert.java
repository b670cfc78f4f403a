package com.draronor.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvinor.app.R;

/**
 * The alert dialog of the draronor helpers: a title, an HTML content text, an optional image and
 * one confirm button (id R.id.confirm_button, so callers can style it after show()). The type
 * picks the accent: 0 normal, 1 error, 2 success, 3 warning, 4 custom image.
 */
public class FMAlert extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    public interface OnSweetClickListener {
        void onClick(FMAlert sweetAlertDialog);
    }

    public final int alertType;
    public String titleText;
    public String contentText;
    public String confirmText = "OK";
    public boolean showConfirm = true;
    public int customImageRes = 0;
    public Integer confirmColor;
    public OnSweetClickListener confirmClickListener;

    public TextView titleView;
    public TextView contentView;
    public ImageView imageView;
    public Button confirmButton;

    public FMAlert(Context context) {
        this(context, NORMAL_TYPE);
    }

    public FMAlert(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        imageView = new ImageView(context);
        root.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.rgb(0x57, 0x57, 0x57));
        root.addView(titleView, wrapWidth());

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.rgb(0x79, 0x79, 0x79));
        root.addView(contentView, wrapWidth());

        confirmButton = new Button(context);
        confirmButton.setId(R.id.confirm_button);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        root.addView(confirmButton, buttonParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        refresh();
    }

    public FMAlert setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    public FMAlert setContentText(String text) {
        contentText = text;
        refresh();
        return this;
    }

    public FMAlert setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public FMAlert setCustomImage(int drawableRes) {
        customImageRes = drawableRes;
        refresh();
        return this;
    }

    public FMAlert setConfirmButtonBackgroundColor(Integer color) {
        confirmColor = color;
        refresh();
        return this;
    }

    public FMAlert setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public FMAlert hideConfirmButton() {
        showConfirm = false;
        refresh();
        return this;
    }

    /** Closes the alert; the dialog's own window animation plays. */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (confirmClickListener != null) {
            confirmClickListener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    /** Copies the settings onto the views once they exist (setters may run before show()). */
    public void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        titleView.setVisibility(titleText == null || titleText.isEmpty() ? View.GONE : View.VISIBLE);
        contentView.setText(contentText == null ? null : Html.fromHtml(contentText, Html.FROM_HTML_MODE_LEGACY));
        contentView.setVisibility(contentText == null || contentText.isEmpty() ? View.GONE : View.VISIBLE);
        if (alertType == CUSTOM_IMAGE_TYPE && customImageRes != 0) {
            imageView.setImageResource(customImageRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        confirmButton.setText(confirmText);
        confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(dp(4));
        buttonBackground.setColor(confirmColor != null ? confirmColor : accentColor());
        confirmButton.setBackground(buttonBackground);
    }

    public int accentColor() {
        switch (alertType) {
            case ERROR_TYPE:
                return Color.rgb(0xF2, 0x74, 0x74);
            case SUCCESS_TYPE:
                return Color.rgb(0xA5, 0xDC, 0x86);
            case WARNING_TYPE:
                return Color.rgb(0xF8, 0xBB, 0x86);
            default:
                return Color.rgb(0xAE, 0xDE, 0xF4);
        }
    }

    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public static LinearLayout.LayoutParams wrapWidth() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 8;
        return params;
    }
}
