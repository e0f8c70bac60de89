/*
 * Gives the progress button a red background and white label text.
 */
package com.jalriza.shab.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.jalriza.shab.R;

/**
 * The progress button on a red background.
 */
public class ProgressButtonRed extends ProgressButton {

    public ProgressButtonRed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the base constructor, so it replaces the black text colour set there.
        setTextColor(Color.WHITE);
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.btn_background_red;
    }
}
