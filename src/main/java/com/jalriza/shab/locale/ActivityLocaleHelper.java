/*
 * Wraps an activity's base context with whatever LocaleManager.applyLocale returns;
 * prepareActivity does nothing.
 */
package com.jalriza.shab.locale;

import android.app.Activity;
import android.content.Context;

public class ActivityLocaleHelper {

    public Context wrapContext( Context context ) {

        return LocaleManager.applyLocale( context );
    }

    public void prepareActivity( Activity activity ) {
    }
}
