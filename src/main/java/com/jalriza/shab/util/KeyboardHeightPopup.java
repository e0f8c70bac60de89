/*
 * Measures the soft keyboard height with an invisible popup: zero width, full height, and resized
 * when input appears. Each layout pass of its content view compares the visible frame's bottom
 * with the largest bottom seen so far and reports the difference to the listener. showOnDecorView
 * attaches it; the listener can be set before or after, and layout passes with no listener are
 * ignored.
 */
package com.jalriza.shab.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener{

    private Activity activity;
    private View contentView;
    /**
     * The largest visible bottom seen so far, taken as the keyboard-closed position; it starts at
     * 0 and only grows.
     */
    private int maxVisibleBottom;
    private KeyboardHeightListener listener;
    public KeyboardHeightPopup(Activity activity){
        super(activity);
        this.activity = activity;
        contentView = new View(activity);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE makes the popup window shrink when the keyboard opens; that resize fires
        // onGlobalLayout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);

    }

    /**
     * Shows the popup on the activity's decor view once that view has been laid out.
     */
    public KeyboardHeightPopup showOnDecorView(){
        if(!isShowing()){
            View decorView = this.activity.getWindow().getDecorView();
            // Posting defers showAtLocation until the decor view's queued work runs, by which time
            // it is attached to a window that can host the popup.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardHeightPopup.this.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }

    public KeyboardHeightPopup setKeyboardListener(KeyboardHeightListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int bottom = rect.bottom;
        if(bottom > maxVisibleBottom){
            maxVisibleBottom = bottom;
        }

        // If the largest bottom is 2000 and the current bottom is 1200, the reported height is
        // 800; when the keyboard closes it drops back to 0. The listener fires on every layout
        // pass, even when the value is unchanged.
        int keyboardHeight = maxVisibleBottom - bottom;

        if(listener != null){
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
    }

    public interface KeyboardHeightListener{
        void onKeyboardHeightChanged(int keyboardHeight);
    }
}
