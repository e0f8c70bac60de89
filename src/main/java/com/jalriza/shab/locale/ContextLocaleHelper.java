/*
 * Passes a context to LocaleManager.applyLocale; wrapContext returns the result and updateLocale
 * discards it.
 */
package com.jalriza.shab.locale;

import android.content.Context;

public class ContextLocaleHelper {

    public Context wrapContext( Context context ) {

        return LocaleManager.applyLocale( context );
    }

    public void updateLocale( Context context ) {

        LocaleManager.applyLocale( context );
    }
}
