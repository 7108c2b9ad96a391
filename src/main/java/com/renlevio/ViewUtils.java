package com.renlevio;

import android.content.Context;

/**
 * Holds the application context for the shared utilities. The app's Application calls
 * {@link #init(Context)} once at start, before anything else reads it.
 */
public class ViewUtils {
    private static Context applicationContext;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("ViewUtils.init(context) must be called at application start");
        }
        return applicationContext;
    }
}
