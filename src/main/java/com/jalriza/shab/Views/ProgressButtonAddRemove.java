package com.jalriza.shab.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalriza.shab.R;

/**
 * The add-to / remove-from collection button: yellow to add, black (set by the caller) to remove.
 */
public class ProgressButtonAddRemove extends ProgressButton {

    public ProgressButtonAddRemove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultBackground() {
        return R.drawable.btn_background_yellow;
    }
}
