/*
 * Application subclass whose onCreate runs only the framework's default startup.
 */
package com.galriren.ingamelibrary;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
