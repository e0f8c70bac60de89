/*
 * Builds a button from a FrameLayout that holds a centred label and a hidden indeterminate spinner
 * of fixed size, and setProcessing swaps which of the two shows. The constructor takes the
 * background from getDefaultBackground, which subclasses override, and the label text from the
 * layout's android:text.
 */
package com.jalriza.shab.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriza.shab.R;

/**
 * A button whose label gives way to a spinner while a request runs. The label comes from
 * android:text in the layout or from setText.
 */
public class ProgressButton extends FrameLayout {

    private final TextView label;
    private final ProgressBar progressBar;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        int spinnerSize = getResources().getDimensionPixelSize(R.dimen.progress_button_spinner);
        // The label is added first, so the spinner added next is drawn over it; MATCH_PARENT makes
        // the whole button the area the text is centred in.
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressBar, new LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        // This runs inside the constructor, so a subclass override runs before the subclass's own
        // constructor body and must not rely on its fields.
        setBackgroundResource(getDefaultBackground());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // getText(0) is null when the layout has no android:text, which leaves the label empty.
        label.setText(a.getText(0));
        a.recycle();
    }

    protected int getDefaultBackground() {
        return R.drawable.btn_next_selector_rounded_yellow;
    }

    /**
     * While processing the spinner replaces the label and clicks are ignored.
     */
    public void setProcessing(boolean processing) {
        progressBar.setVisibility(processing ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the label's space, so the button does not shrink while
        // the spinner shows.
        label.setVisibility(processing ? INVISIBLE : VISIBLE);
        setClickable(!processing);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setTextSize(float size) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setButtonBackGround(int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
