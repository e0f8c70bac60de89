/*
 * Holds stateless helpers: number formatting, relabelling of table text for rooms or codes, and
 * length and pattern checks for form input. It also builds Locations from saved or given
 * coordinates, controls the soft keyboard, and tests whether a list has scrolled past 80% of its
 * items. The location and keyboard helpers catch any exception, print it, and then do nothing or
 * return null.
 */
package com.jalriza.shab.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    /**
     * Always uses US grouping, so 1234567 becomes 1,234,567 whatever the device locale.
     */
    public static String formatNumber(int number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static String formatDecimal(double value) {
        // Uses the device locale, so 3.456 becomes 3.46 in an English locale but 3,46 where the
        // comma is the decimal separator.
        return String.format(getDefaultLocale(), "%.2f", value);
    }

    /**
     * Each known type applies three resource-string substitutions in order, and other types pass
     * through unchanged. Null or empty input gives an empty string. replaceAll treats each source
     * string as a regular expression.
     */
    public static String localizeLabels(String libelle, String type) {
        if (!TextUtils.isEmpty(libelle)) {
            if ("rooms".equals(type)) {
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_tabel), ShabApp.getInstance().getString(R.string.type_label_room));
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel), ShabApp.getInstance().getString(R.string.type_label_Room));
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel_cap), ShabApp.getInstance().getString(R.string.type_label_Room_cap));
            }else if ("codes".equals(type)) {
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_tabel), ShabApp.getInstance().getString(R.string.type_label_code));
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel), ShabApp.getInstance().getString(R.string.type_label_Code));
                libelle = libelle.replaceAll(ShabApp.getInstance().getString(R.string.type_label_Tabel_cap), ShabApp.getInstance().getString(R.string.type_label_Code_cap));
            }
        }else {
            return "";
        }
        return libelle;
    }

    /**
     * Example: 00720 gives 720, while an all-zero or empty string gives an empty result.
     */
    public static String stripLeadingZeros(String number) {
        for (int index = 0; index < number.length(); index++) {
            if (number.charAt(index) != '0') {
                return number.substring(index);
            }
        }
        return "";
    }

    public static Location getSavedLocation() {
        Location location = null;
        try {
            double latitude = Double.parseDouble(AppPreferences.getInstance().getValueOrDefault("lat", ""));
            double longitude = Double.parseDouble(AppPreferences.getInstance().getValueOrDefault("long", ""));

            // A stored 0,0 counts as no saved location, so null is returned only when both
            // coordinates are zero or parsing fails.
            if (latitude != 0 || longitude != 0) {
                location = new Location(ShabApp.getInstance().getPackageName());
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Unlike getSavedLocation, 0,0 is accepted here; only text that fails to parse gives null.
     */
    public static Location createLocation(String lati, String longi) {
        Location location = null;
        try {
            double latitude = Double.parseDouble(lati);
            double longitude = Double.parseDouble(longi);
            location = new Location(ShabApp.getInstance().getPackageName());
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context, final View view) {
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidName(String name) {
        // Length is counted after trimming, so " a " fails and "ab" passes.
        return (name.trim().length() < 2) ? false : true;
    }

    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidUsername(String name) {
        return (name.trim().length() < 2 || name.trim().length() > 20) ? false : true;
    }

    public static boolean isValidPhone(String mobile) {
        String phone = mobile.trim();
        // The 00 prefix is checked only at six or more characters, which also keeps substring in
        // range. Example: 0044123456 fails and +4412345 passes at length 8. Length is taken after
        // trimming and must be 6 to 20.
        if (phone.length() >= 6) {
            if (phone.substring(0, 2).equals("00")) {
                return false;
            }
        }
        return !TextUtils.isEmpty(mobile) && mobile.trim().length() >= 6 && mobile.trim().length() <= 20;
    }

    public static boolean isValidAddress(String name) {
        return (name.trim().length() < 2 || name.trim().length() > 150) ? false : true;
    }

    public static boolean isValidPassword(String password) {
        // At least six characters after trimming: abcde fails, abcdef passes.
        return (password.trim().length() <= 5) ? false : true;
    }

    private static boolean isThresholdReached(
            final int lastVisibleItemPosition, final int numberOfItems) {
        // Example: 50 items give threshold 40, so the test passes once position 40 is visible.
        // With no visible item, findLastVisibleItemPosition returns -1, which the second check
        // rejects.
        final int currentThreshold =
                (int)(numberOfItems * 0.8);
        return (
                lastVisibleItemPosition >= currentThreshold &&
                        lastVisibleItemPosition >= 0
        );
    }

    public static boolean isNearEnd(LinearLayoutManager layoutManager) {
        final int numberOfItems = layoutManager.getItemCount();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return isThresholdReached(lastVisibleItemPosition, numberOfItems);
    }

    public static void openUrl(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
