/*
 * Application subclass that initialises the SDK in onCreate, which Android runs before any
 * activity, service or receiver of the process.
 */
package com.lanmezo.universal;

import android.app.Application;

import universal.di.UniversalSdk;

/**
 * Starts the SDK with the process, so every entry point (notification, push, service) finds
 * UniversalSdk.instance.
 */
public class UniversalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UniversalSdk.init(this);
    }
}
