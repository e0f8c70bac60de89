/*
 * Shows alert dialogs and Material snackbars with the app's styling, putting the generic
 * alert_message_error text in place of an empty message. The snackbar methods share
 * applySnackbarColors and centerSnackbarText. When the host is RestaurantActivityNew, each one
 * moves the bar to bottom centre above a margin equal to the system navigation bar height. Every
 * snackbar lasts LENGTH_LONG and is returned so callers can dismiss it; a null activity, or a null
 * container where one is taken, returns null and shows nothing.
 */
package com.jalriza.shab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.shab.R;
import com.jalriza.shab.RestaurantActivityNew;

public class MessageUtils {

    /**
     * The context is cast to Activity, so it must be one. The dialog cannot be cancelled, so only
     * the OK button closes it, and it is not shown while the activity is finishing.
     */
    public static void showAlertDialog(Context context, String messageTitle, String messageBody,DialogInterface.OnClickListener positiveClick) {
        if (TextUtils.isEmpty(messageBody)) {
            messageBody = context.getString(R.string.alert_message_error);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(messageTitle);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(messageBody);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), positiveClick);
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Same flow as showAlertDialog, except the caller supplies the button label instead of the
     * platform OK string.
     */
    public static void showDialog(Context context, String messageTitle, String messageBody, String buttonText,DialogInterface.OnClickListener positiveClick) {
        if (TextUtils.isEmpty(messageBody)) {
            messageBody = context.getString(R.string.alert_message_error);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(messageTitle);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(messageBody);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, positiveClick);
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }


    public static int getNavigationBarHeight(Activity activity) {
        // Looks up the platform dimen navigation_bar_height by name; a resource id of 0 means none
        // was found and gives a height of 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return (resourceId > 0) ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static void applySnackbarColors(Activity activity, boolean isError, View view, TextView textView) {
        // Error messages use nomber_four_color and others use android_blue_light; the text is
        // always white.
        view.setBackgroundColor(ContextCompat.getColor(activity, isError ? R.color.nomber_four_color : R.color.android_blue_light));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }

    private static void centerSnackbarText(View view, TextView textView) {
        // Gives both the bar and its text a minimum height of 200 px, with the text centred both
        // ways.
        view.setMinimumHeight(200);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setMinHeight(200);
        textView.setGravity(Gravity.CENTER);
    }

    public static Snackbar showSnackbar(Activity activity, View container, boolean isError, String message) {
        if (container == null || activity == null) return null;
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.alert_message_error);
            // An empty message also switches to error colours, because the fallback text is an
            // error text.
            isError = true;
        }
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        applySnackbarColors(activity, isError, view, textView);

        // Context-specific adjustments
        if (activity instanceof RestaurantActivityNew) {
            // The cast requires the parent that Snackbar picks for the container to give
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The bottom margin equals the navigation bar height, so the bar sits above that area.
            params.setMargins(0, 0, 0, getNavigationBarHeight(activity));
            view.setLayoutParams(params);
        }

        centerSnackbarText(view, textView);
        textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen._8sdp));
        // Long messages wrap to at most five lines.
        textView.setMaxLines(5);

        snackbar.show();
        return snackbar;
    }


    /**
     * Same styling as showSnackbar, anchored on the window's content view so callers need no
     * container; the colours apply after the placement change.
     */
    public static Snackbar showSnackbarOnContent(Activity activity, boolean isError, String message) {
        if (activity == null) return null;
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.alert_message_error);
            isError = true;
        }
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();

        // Adjust for specific activities
        if (activity instanceof RestaurantActivityNew) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, getNavigationBarHeight(activity));
            view.setLayoutParams(params);
        }

        TextView textView = view.findViewById(R.id.snackbar_text);
        applySnackbarColors(activity, isError, view, textView);
        centerSnackbarText(view, textView);
        textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen._8sdp));
        textView.setMaxLines(5);

        snackbar.show();
        return snackbar;
    }

    
    /**
     * Uses a fixed black background with white text; an empty message gets the generic error text
     * but keeps this styling.
     */
    public static Snackbar showSuccessMessage(Activity activity, boolean isError, String message) {
        if (activity == null) return null;

        String msg = TextUtils.isEmpty(message) ?
                activity.getString(R.string.alert_message_error) : message;

        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();

        // Adjust margins if in RestaurantActivityNew
        if (activity instanceof RestaurantActivityNew) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, getNavigationBarHeight(activity));
            view.setLayoutParams(params);
        }

        // Set colors: black background, white text
        TextView textView = view.findViewById(R.id.snackbar_text);
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.white));

        // Layout adjustments
        centerSnackbarText(view, textView);
        textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen._8sdp));
        textView.setMaxLines(5);

        snackbar.show();
        return snackbar;
    }
    /**
     * Uses reversed colours: white background with nomber_four_color text. NetworkUtils uses it to
     * offer a Settings action when the device is offline.
     */
    static Snackbar showSnackbarWithAction(Activity activity, View container, String message, String actionText, View.OnClickListener onClickListener) {
        if (container == null || activity == null) return null;
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.alert_message_error);
        }
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView textView = view.findViewById(R.id.snackbar_text);
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        textView.setTextColor(ContextCompat.getColor(activity, R.color.nomber_four_color));
        centerSnackbarText(view, textView);
        textView.setCompoundDrawablePadding(activity.getResources().getDimensionPixelOffset(R.dimen._8sdp));
        textView.setMaxLines(5);
        // Tapping the action runs onClickListener, and Snackbar then dismisses the bar.
        snackbar.setAction(actionText, onClickListener);

        // Show snackbar above bottom nav if needed
        if (activity instanceof RestaurantActivityNew) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, getNavigationBarHeight(activity));
            view.setLayoutParams(params);
        }

        snackbar.show();
        return snackbar;
    }


}
