/*
 * Application subclass whose startup only runs the platform's default initialization.
 */
package com.almedor.idcardmaker;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
