package com.jalriza.shab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalriza.shab.R;

/**
 * Utility class for network operations.
 */
public class NetworkUtils {

    /**
     * Checks if the device has an active and connected network.
     *
     * @param context the application or activity context
     * @return true if connected, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        // getSystemService can return null, and that case is treated as no network.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo() : null;

        // A network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Displays an alert when there's no network connection.
     *
     * @param activity       the current activity
     * @param showAlert      whether to show an alert if there's no network
     * @param useSnackbar    whether to use a snackbar instead of a dialog
     * @param showActionForDialog whether to show a "Settings" button in the dialog
     * @return true if network is available, false otherwise
     */
    public static boolean showNoConnectionAlert(Activity activity, boolean showAlert, boolean useSnackbar, boolean showActionForDialog) {
        // Returns false for a null or finishing activity without checking the network, so false
        // alone does not mean offline. Otherwise true means connected and false means offline,
        // whether or not an alert was shown.
        if (activity == null || activity.isFinishing()) return false;

        // If there's a network connection, no need to alert
        if (isNetworkAvailable(activity)) return true;

        // Show alert if required
        if (showAlert) {
            // showActionForDialog has no effect on the snackbar path.
            if (useSnackbar) {
                // Use a Snackbar
                MessageUtils.showSnackbarWithAction(
                        activity,
                        activity.findViewById(android.R.id.content),
                        activity.getString(R.string.alert_no_connection),
                        activity.getString(R.string.settings),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the general system Settings screen.
                                activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            }
                        }
                );
            } else {
                // Use an AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.app_name));
                // Not cancelable, so the user has to press one of the buttons to leave.
                builder.setCancelable(false);
                builder.setMessage(activity.getString(R.string.alert_no_connection));

                if (showActionForDialog) {
                    // Add positive and negative buttons
                    builder.setPositiveButton(activity.getString(R.string.settings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                }
                            });
                    builder.setNegativeButton(activity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // Add neutral OK button
                    builder.setNeutralButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }

                // builder.show() needs a live activity window, hence the check.
                if (!activity.isFinishing()) builder.show();
            }
        }

        return false;
    }
}
