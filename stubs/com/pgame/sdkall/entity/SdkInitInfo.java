// Stand-in for the game SDK's start settings (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {
    private Context mCtx;

    public void setmCtx(Context ctx) {
        mCtx = ctx;
    }

    public Context getmCtx() {
        return mCtx;
    }
}
