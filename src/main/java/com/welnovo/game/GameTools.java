/*
 * Supplies the fixed inputs GameUi needs to launch the web game: the entry URL, the background
 * drawable and color, and the page script. It also keeps one marker string in private preferences,
 * and GameUi reads that marker to skip the privacy dialog.
 */
package com.welnovo.game;

import android.app.Activity;
import android.content.SharedPreferences;

public class GameTools {
    //-----------------------------网址-----------------------------//
    public static String gameUrl(String user_id, String platform_id, String timestamp, String sign) {
        // Values are appended as given with no encoding, so callers must pass URL-safe strings;
        // GameUi fills them from the SDK login result.
        return "https://h5sdk.gamehost.example/enter/play/channel/4660" +
                "?userId=" + user_id +
                "&platformId=" + platform_id +
                "&timestamp=" + timestamp +
                "&sign=" + sign;
    }
    private static String name = "Ck";
    public static void setUid(Activity activity, String id) {
        SharedPreferences share = activity.getSharedPreferences(name, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("uid", id);
        edit.apply();
    }

    public static String getUid(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences(name, Activity.MODE_PRIVATE);
        // Returns "1" until setUid has stored a value, so a first run never matches the consent
        // marker.
        return share.getString("uid", "1");
    }
    //-----------------------------网址-----------------------------//


    //-----------------------------必要-----------------------------//
    public static int gameBg() {
        return R.drawable.bg;
    }

    public static int gameBgColor() {
        return android.R.color.transparent;
    }


    // 注入页面的脚本：把 iframe 发来的消息转交给 android.sendMessage
    public static String gameJsStr() {
        // Only messages whose source is the gameFrame iframe and whose data has a truthy identify
        // field are forwarded, serialized as JSON, to JsModule.sendMessage.
        return "function sendMessage(e,n){document.getElementById(\"gameFrame\").contentWindow.postMessage({identify:e,roleId:n},\"*\")}window.addEventListener(\"message\",e=>{var f=document.getElementById(\"gameFrame\");if(f&&e.source===f.contentWindow&&e.data&&e.data.identify){var n=JSON.stringify(e.data);android.sendMessage(n)}});";
    }



}
