// Stand-in for the game SDK (com.pgame.sdkall), which no registry serves. It signs in a local
// guest, logs orders and role reports, and answers every order unpaid; it reaches no server.
package com.pgame.sdkall.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class QYSdkManager {
    private static final String TAG = "QYSdk";
    private SdkInitInfo initInfo;
    private SDKListener listener;

    public void init(SdkInitInfo initInfo, SDKListener listener) {
        this.initInfo = initInfo;
        this.listener = listener;
        listener.onInit(0);
    }

    public void login() {
        SharedPreferences sp = initInfo.getmCtx().getSharedPreferences("qysdk_guest", Context.MODE_PRIVATE);
        if (!sp.contains("userId")) {
            sp.edit().putString("userId", UUID.randomUUID().toString().replace("-", ""))
                    .putString("platformId", String.valueOf(1000 + (int) (Math.random() * 9000)))
                    .commit();
        }
        CallbackInfo info = new CallbackInfo();
        info.userId = sp.getString("userId", "");
        info.platformId = sp.getString("platformId", "");
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = md5(info.userId + info.platformId + info.timestamp);
        Log.i(TAG, "login userId=" + info.userId + " platformId=" + info.platformId
                + " timestamp=" + info.timestamp + " sign=" + info.sign);
        listener.onLogin(info, 0);
    }

    public void logout() {
        listener.onLogout(0);
    }

    public void pay(QYPayInfo p) {
        Log.i(TAG, "pay cpOrderId=" + p.getCpOrderId() + " callBackStr=" + p.getCallBackStr()
                + " roleId=" + p.getRoleId() + " roleName=" + p.getRoleName()
                + " productId=" + p.getProductId() + " productName=" + p.getProductName()
                + " money=" + p.getMoney() + " payType=" + p.getPayType() + " moreCharge=" + p.getMoreCharge()
                + " rate=" + p.getRate() + " gameGold=" + p.getGameGold());
        listener.onPay(1);
    }

    public void sdkRoleInfo(RoleInfos r) {
        Log.i(TAG, "role infoType=" + r.getInfoType() + " roleName=" + r.getRoleName()
                + " roleId=" + r.getRoleId() + " roleLevel=" + r.getRoleLevel()
                + " serverName=" + r.getServerName() + " serverId=" + r.getServerId()
                + " partyName=" + r.getPartyName() + " vip=" + r.getVip() + " balance=" + r.getBalance()
                + " createRoleTime=" + r.getCreateRoleTime() + " roleUpLevelTime=" + r.getRoleUpLevelTime()
                + " fightPower=" + r.getFightPower());
    }

    public void sdkExit() {
        listener.onExit(0);
    }

    public void sdkDestroy() {
        listener = null;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onReStart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
