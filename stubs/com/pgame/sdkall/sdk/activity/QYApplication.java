// Stand-in for the game SDK's application class (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall.sdk.activity;

import android.app.Application;

public class QYApplication extends Application {
}
