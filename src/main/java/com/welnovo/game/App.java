/*
 * Application subclass that runs the SDK base setup first, then hands itself to the SDK request
 * singleton.
 */
package com.welnovo.game;

import com.pgame.sdkall.sdk.activity.QYApplication;
import com.pgame.sdkall.sdk.activity.RequestInctence;

public class App extends QYApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RequestInctence.getInstance().initApp(this);
    }
}
