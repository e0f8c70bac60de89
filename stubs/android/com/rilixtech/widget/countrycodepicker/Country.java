// STAND-IN for the rilixtech country code picker's Country (com.rilixtech:ccp isn't served here).
package com.rilixtech.widget.countrycodepicker;

/**
 * A country a CountryCodePicker offers: its name and dial code (without "+").
 */
public class Country {

    final String name;
    final String phoneCode;

    Country(String name, String phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }
}
