package com.telrarix.module_router;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the one application context for code that has no other.
 */
public class RouterApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
