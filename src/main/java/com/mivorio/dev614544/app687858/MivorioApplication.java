package com.mivorio.dev614544.app687858;

import android.app.Application;

/**
 * The application class; it gives code without a context the running application.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
