// STAND-IN for the rilixtech country code picker view (com.rilixtech:ccp isn't served here): a
// TextView showing the selected dial code that opens a plain list of a few countries on a click.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Starts on Saudi Arabia (+966).
 */
public class CountryCodePicker extends TextView {

    private static final Country[] COUNTRIES = {
            new Country("Saudi Arabia", "966"),
            new Country("United Arab Emirates", "971"),
            new Country("Kuwait", "965"),
            new Country("Qatar", "974"),
            new Country("Bahrain", "973"),
            new Country("Oman", "968"),
            new Country("Jordan", "962"),
            new Country("Egypt", "20"),
            new Country("India", "91"),
            new Country("United Kingdom", "44"),
            new Country("United States", "1"),
    };

    private Country selected = COUNTRIES[0];
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getSelectedCountryCodeWithPlus());
        setOnClickListener(v -> showChooser());
    }

    /**
     * The dial code without "+", e.g. "966".
     */
    public String getSelectedCountryCode() {
        return selected.phoneCode;
    }

    /**
     * The dial code with "+", e.g. "+966".
     */
    public String getSelectedCountryCodeWithPlus() {
        return "+" + selected.phoneCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void showChooser() {
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i].name + " (+" + COUNTRIES[i].phoneCode + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> {
                    selected = COUNTRIES[which];
                    setText(getSelectedCountryCodeWithPlus());
                    if (listener != null) listener.onCountrySelected(selected);
                })
                .show();
    }

    public interface OnCountryChangeListener {

        void onCountrySelected(Country selectedCountry);
    }
}
