/*
 * Robolectric tests of JsModule, the object GameUi registers as the page's "android" interface.
 * Each test takes it from a freshly opened game screen and calls its methods as the page would.
 * The tests then check the order and role lines that QYSdkManager logs under "QYSdk".
 */
package com.welnovo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JsModuleTest {

    /** The page's "android" object of a game screen started from the launcher. */
    private static JsModule bridge() {
        GameUi game = AppHost.openGame();
        return (JsModule) shadowOf((WebView) game.findViewById(R.id.root_web_view)).getJavascriptInterface("android");
    }

    /** What the SDK stand-in logged of the calls that start with the word given. */
    private static List<String> sdkLog(String call) {
        // Matching the word plus a space keeps "pay" from picking up lines of another call whose
        // name merely starts with those letters.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QYSdk")) {
            if (item.msg.startsWith(call + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void payMessageKeepsGoodsIdForPay() {
        JsModule js = bridge();
        // A "msg_pay" message carries the goods id for the next pay. The malformed message sent in
        // between must only log a JSONException and leave the stored id in place, so the order
        // still shows productId=gem_60.
        js.sendMessage("{\"identify\":\"x\",\"msg\":\"msg_pay\",\"data\":{\"orderData\":{\"goods_id\":\"gem_60\"}}}");
        js.sendMessage("not json");
        js.pay("Gems", "6", "order-1", "p-9", "Ann", "s-1", "12");
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);

        assertTrue(sdkLog("pay").get(0).contains(" productId=gem_60 "));
        // Index 2 assumes JsModule logs exactly two lines under its tag before the parse failure;
        // any extra logging earlier would move it.
        assertTrue(ShadowLog.getLogsForTag("Game ->JsModule -------------->").get(2).msg.startsWith("---->org.json.JSONException"));
    }

    @Test
    public void payHandsOrderToSdkTenMillisecondsLater() {
        JsModule js = bridge();
        // Pay is posted with a 10 ms delay: nothing is logged at 9 ms, and the order is logged at
        // 10 ms. With the price "6.5", money is 650, the price times 100. callBackStr repeats the
        // order id and gameGold repeats the product name; payType and rate are 10 and moreCharge
        // is 0. productId is empty because no "msg_pay" message came first.
        js.pay("Gems", "6.5", "order-1", "p-9", "Ann", "s-1", "12");
        ShadowLooper.idleMainLooper(9, TimeUnit.MILLISECONDS);
        assertTrue(sdkLog("pay").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);

        assertEquals("pay cpOrderId=order-1 callBackStr=order-1 roleId=p-9 roleName=Ann productId="
                + " productName=Gems money=650 payType=10 moreCharge=0 rate=10 gameGold=Gems", sdkLog("pay").get(0));
    }

    @Test
    public void uploadReportsKnownRoleEventsOnly() {
        // Types "0", "1" and "2" each give a role report with that infoType and the second
        // argument as the level, while type "3" gives none. The server name doubles as the server
        // id, and party, vip and balance are fixed values. Because the check uses startsWith, the
        // time and power fields go unchecked.
        JsModule js = bridge();
        js.upload("0", "12", "p-9", "Ann", "s-1");
        js.upload("1", "13", "p-9", "Ann", "s-1");
        js.upload("2", "1", "p-9", "Ann", "s-1");
        js.upload("3", "1", "p-9", "Ann", "s-1");

        List<String> roles = sdkLog("role");
        assertEquals(3, roles.size());
        String[] levels = {"12", "13", "1"};
        for (int type = 0; type < 3; type++) {
            assertTrue(roles.get(type), roles.get(type).startsWith("role infoType=" + type + " roleName=Ann roleId=p-9 roleLevel="
                    + levels[type] + " serverName=s-1 serverId=s-1 partyName=无帮派 vip=1 balance=0 "));
        }
    }
}
