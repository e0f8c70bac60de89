package com.jalriza.shab.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {

    /**
     * No language setting exists, so the device's default locale is applied. The context's
     * resources are updated in place and the same context is returned.
     */
    public static Context applyLocale( Context context ) {

        Resources resources = context.getResources();
        Configuration configuration = new Configuration( resources.getConfiguration() );
        configuration.setLocale( Locale.getDefault() );
        resources.updateConfiguration( configuration, resources.getDisplayMetrics() );
        return context;
    }
}
