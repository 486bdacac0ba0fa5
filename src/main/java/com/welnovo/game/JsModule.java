/*
 * Exposes the JavaScript bridge that the game page calls as window.android and turns page requests
 * into SDK calls. sendMessage receives JSON relayed by the injected script and remembers the
 * product id from the latest msg_pay message. pay then builds a payment order from its arguments
 * plus that remembered id, so the page must send msg_pay before it calls pay. upload maps a report
 * type to a role report. The SDK manager and the activity are shared with GameUi, which creates
 * one instance for each successful login.
 */
package com.welnovo.game;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.frame.QYSdkManager;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class JsModule {
    private String TAG = "Game ->JsModule -------------->";
    private final GameUi activity;
    private final QYSdkManager sdkManager;
    /**
     * Written only by sendMessage and read by payInfo; stays "" until a msg_pay message arrives,
     * and a msg_pay without goods_id resets it to "".
     */
    private String goods_id = "";// 商品id

    public JsModule(GameUi activity, QYSdkManager sdkManager) {
        this.activity = activity;
        this.sdkManager = sdkManager;
    }

    //---------------------------H5充值配置---------------------------//
    @JavascriptInterface
    public void pay(String goodsName, String money, String order, String player_id, String nickname, String server, String level) {
        Log.d(TAG, "goodsName=" + goodsName + "----money=" + money + "----order=" + order + "----player_id=" + player_id + "----nickname=" + nickname + "----server=" + server + "----level=" + level);
        // Bridge methods run off the UI thread, so the payment screen is opened through the
        // activity's UI thread after a 10 ms delay.
        new Handler().postDelayed(
                () -> activity.runOnUiThread(
                        () -> sdkManager.pay(payInfo(order, player_id, nickname, goodsName, money))//开始支付，并调用支付界面
                ),
                10//延迟10毫秒
        );
    }

    ////支付参数配置
    private QYPayInfo payInfo(String order, String role_id, String role_name, String goods_name, String money) {
        // Converts yuan to fen and truncates: "6.00" gives 600.00 and then 600, and "12.345" gives
        // 1234.5 and then 1234. A non-numeric money string makes BigDecimal throw
        // NumberFormatException when the posted task runs.
        int m = (int) bMoney(money).doubleValue();
        QYPayInfo qyPayInfo = new QYPayInfo();
        qyPayInfo.setCpOrderId(order);//----------------------订单号----------------------//
        qyPayInfo.setRoleId(role_id);//---------------------角色id----------------------//
        qyPayInfo.setRoleName(role_name);//-------------------角色名称----------------------//
        // The order id is echoed back as the callback string as well as being sent as the order
        // id.
        qyPayInfo.setCallBackStr(order);//--------------------CP方自定义字符串---------------//
        // Uses the id remembered from the latest msg_pay message, not an argument of pay.
        qyPayInfo.setProductId(goods_id);//---------------------商品id------------------------//
        qyPayInfo.setMoney(m);//------------------------------单位为分------------------------//
        qyPayInfo.setPayType(10);//平台币10和mobi币11切换， 其他字段不用改动-----------------//
        qyPayInfo.setMoreCharge(0);//1开启人民币下拉列表和平台币/point支付切换-------------//
        qyPayInfo.setProductName(goods_name);//游戏商品名-----------------------------------//
        qyPayInfo.setRate(10);//游戏回传比例-----------------------------------------------//
        qyPayInfo.setGameGold(goods_name);//游戏币----------------------------------------//
        return qyPayInfo;
    }

    ////转分函数
    private BigDecimal bMoney(String money) {
        // BigDecimal keeps the decimal exact before payInfo narrows it, so "0.1" becomes exactly
        // 10.0 rather than a binary approximation.
        return new BigDecimal(money).multiply(new BigDecimal("100"));//转元为分
    }

    //---------------------------升级角色上报---------------------------//
    @JavascriptInterface
    public void upload(String type, String level, String player_id, String nickname, String server) {
        Log.d(TAG, "type=" + type + "----level=" + level + "----player_id=" + player_id + "----nickname=" + nickname +
                "----server=" + server);
        // Only types "0", "1" and "2" send a report; any other value is only logged, and a null
        // type throws NullPointerException in the switch.
        switch (type) {
            case "0":
                //登入
                sdkManager.sdkRoleInfo(roleInfo(0, nickname, player_id, level, server));
                break;
            case "1":
                //升级
                sdkManager.sdkRoleInfo(roleInfo(1, nickname, player_id, level, server));
                break;
            case "2":
                //创建
                sdkManager.sdkRoleInfo(roleInfo(2, nickname, player_id, level, server));
                break;
        }
    }

    private String time() {
        // Seconds since the epoch as text; for example, 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private RoleInfos roleInfo(int type, String role_name, String player_id, String level, String server_id) {
        RoleInfos roleInfs = new RoleInfos();
        roleInfs.setInfoType(type);//  0:进入游戏，1：升级，2：创建角色
        roleInfs.setRoleName(role_name);//角色名
        roleInfs.setRoleId(player_id);//角色id
        roleInfs.setRoleLevel(level);//  角色等级
        // The single server argument fills both the server name and the server id.
        roleInfs.setServerName(server_id);//服务器名
        roleInfs.setServerId(server_id);//服务器id
        roleInfs.setPartyName("\u65e0\u5e2e\u6d3e");//帮派
        roleInfs.setVip("1");//vip等级
        roleInfs.setBalance("0");//余额
        // Both timestamps are taken at the time of this report, so the creation time and the
        // level-up time are equal and change with every report.
        roleInfs.setCreateRoleTime(time());//角色创建时间
        roleInfs.setRoleUpLevelTime(time());//升级时间
        roleInfs.setFightPower("0");//战力
        return roleInfs;
    }


    //---------------------------商品ID获取---------------------------//
    @JavascriptInterface
    public void sendMessage(String msg) {
        try {
            Log.e(TAG, "sendMessage---->" + msg);// 打印前端传来的消息
            // Messages reach here from the injected relay only if they carry an identify field;
            // this method reads only msg and data.
            JSONObject jsonObject = new JSONObject(msg);
            // Missing fields fall back to an empty string or an empty object, so a message without
            // msg passes through the switch with no effect.
            String _msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
            JSONObject _data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject();
            switch (_msg) {
                // Example: {"msg":"msg_pay","data":{"orderData":{"goods_id":"g7"}}} sets goods_id
                // to "g7" for the next pay call.
                case "msg_pay":
                    JSONObject orderData = _data.has("orderData") ? _data.getJSONObject("orderData") : new JSONObject();
                    goods_id = orderData.has("goods_id") ? orderData.getString("goods_id") : "";// 商品id
                    break;
            }

        } catch (JSONException e) {
            // Malformed JSON, or a data or orderData value that is not an object, ends up here and
            // leaves goods_id unchanged.
            Log.e(TAG, "---->" + e);
        }
    }

}
