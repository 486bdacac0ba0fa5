// Stand-in for the game SDK's application hook (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall.sdk.activity;

import android.app.Application;
import android.util.Log;

public class RequestInctence {
    private static final RequestInctence INSTANCE = new RequestInctence();
    private Application application;

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application) {
        this.application = application;
        Log.i("QYSdk", "initApp " + application.getClass().getName());
    }
}
