// Stand-in for the game SDK's sign-in result (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall.entity;

public class CallbackInfo {
    public String userId;
    public String platformId;
    public String timestamp;
    public String sign;
}
