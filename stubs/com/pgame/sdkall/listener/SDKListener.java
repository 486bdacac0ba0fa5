// Stand-in for the game SDK's callback type (com.pgame.sdkall), which no registry serves.
package com.pgame.sdkall.listener;

public interface SDKListener {
    void onInit(int code);

    void onLogin(Object infos, int code);

    void onLogout(int code);

    void onExit(int status);

    void onPay(int status);
}
