// Stand-in for the game SDK's entry point (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall;

import com.pgame.sdkall.frame.QYSdkManager;

public class QYManager {
    private static final QYSdkManager INSTANCE = new QYSdkManager();

    public static QYSdkManager getInstace() {
        return INSTANCE;
    }
}
