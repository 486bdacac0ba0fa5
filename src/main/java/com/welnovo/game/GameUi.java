/*
 * Hosts the web game in a full-screen WebView and drives the SDK steps that must come before it.
 * onCreate binds the views, then starts the SDK at once if the stored consent marker or
 * Utils.contains reports consent; otherwise it shows the privacy dialog first. The SDK listener
 * chains the steps: a successful init triggers login, a successful login builds the game URL and
 * loads it, and a logout shows the background again and logs in anew. Callbacks that touch views
 * hop to the UI thread, and each lifecycle callback is forwarded to sdkManager.
 */
package com.welnovo.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.game.activity.PrivacyDialog;
import com.game.activity.Utils;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.frame.QYSdkManager;
import com.pgame.sdkall.listener.SDKListener;

import java.util.Objects;

public class GameUi extends Activity {

    private final String TAG = "Game-------------->";
    /**
     * Assigned in onCreate only after the finishing check, so it stays null when a non-root
     * instance closes itself.
     */
    private QYSdkManager sdkManager;
    /**
     * Hidden until login succeeds; initGame shows it and loads the game URL.
     */
    private WebView gameView;
    /**
     * Covers the screen while the SDK starts, then shows the splash and is hidden 3 seconds after
     * the game loads; after a failed login it becomes the tap target for a retry.
     */
    private ImageView bgView;


    //---------------------------初始化游戏---------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView because requestWindowFeature is rejected once content is
        // set; it may also finish this instance.
        hideSystemUI();
        // A non-root instance was finished in hideSystemUI, so nothing else is set up and no SDK
        // work starts.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.ui_game);
        SdkInitInfo sdkInitInfo = new SdkInitInfo();//创建初始化类
        sdkInitInfo.setmCtx(this);//添加上下文
        sdkManager = QYManager.getInstace();//实例化SDK类
        initFindViewById(sdkInitInfo);
        // Must follow initFindViewById because it uses gameView; it installs the WebViewClient
        // that injects the bridge script on each page finish.
        configFullPackage();
    }

    private void initFindViewById(SdkInitInfo initInfo) {
        gameView = findViewById(R.id.root_web_view);// 游戏布局
        bgView = findViewById(R.id.gameBg);// 游戏布局
        initView(initInfo);//初始化游戏
    }


    private void initView(SdkInitInfo sdkInitInfo) {
        // The WebView stays hidden behind the background image until initGame shows it after
        // login.
        gameView.setVisibility(View.GONE);
        bgView.setImageResource(GameTools.gameBg());
        bgView.setVisibility(View.VISIBLE);
        //区域来配置布局
        WebSettings webSettings = gameView.getSettings();
        // Static call: turns off remote debugging for every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(false);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置默认字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置文本缩放百分比，默认值为100。
        webSettings.setTextZoom(100);
        //设置布局算法，NORMAL表示普通布局，SINGLE_COLUMN表示单列布局，NARROW_COLUMNS表示窄列布局。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The mixed-content setting exists from API 21; ALWAYS_ALLOW lets a secure page load
        // resources from any origin, including plain http.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Lets game audio or video start without a tap; this code applies it only on API 26 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        gameView.setBackgroundColor(ContextCompat.getColor(this, GameTools.gameBgColor()));
        gameView.setBackgroundResource(GameTools.gameBg());

        // 防撕裂
        gameView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The marker is written by setUid after the user agrees; with the default "1" a first run
        // goes through initPrivacy.
        if (Objects.equals(GameTools.getUid(this), "isagree")) {
            initSdk(sdkInitInfo);
        } else {
            initPrivacy(sdkInitInfo);
        }
    }


    private void initPrivacy(SdkInitInfo sdkInitInfo) {
        // Second source of consent: when Utils.contains returns true the dialog is skipped and the
        // SDK starts directly.
        boolean contains = Utils.contains(this, getPackageName(), "isagree");
        if (!contains) {
            PrivacyDialog load = new PrivacyDialog(
                    this,
                    "http://www.privacy-site.example/pages/2986",
                    "http://www.privacy-site.example/pages/2985",
                    new PrivacyDialog.PrivacyCallback() {
                        @Override
                        public void Agree() {
                            // SDK init runs before the marker is saved; the marker is only
                            // consulted at startup, so it takes effect from the next launch.
                            runOnUiThread(() -> {
                                initSdk(sdkInitInfo);
                                GameTools.setUid(GameUi.this, "isagree");
                            });
                        }

                        @Override
                        public void ExitGame() {
                            // Declining ends the app instead of continuing without consent.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finish();
                            System.exit(0);
                        }
                    });
            load.show();
        } else {
            initSdk(sdkInitInfo);
        }
    }

    private void initSdk(SdkInitInfo sdkInitInfo) {
        // Uses the same SDK singleton held in sdkManager; the listener is rebuilt on each call and
        // captures sdkInitInfo so that a failed init can retry with it.
        QYManager.getInstace().init(sdkInitInfo, mListener(sdkInitInfo));
    }
    //初始化结束

    //---------------------------SDK 回调---------------------------//
    private SDKListener mListener(SdkInitInfo sdkInitInfo) {
        return new SDKListener() {
            @Override
            public void onInit(int code) {
                Log.d(TAG, "init---->" + code);
                runOnUiThread(() -> {
                            // Code 0 means success; any other code calls initSdk again with the
                            // same info at once, so init repeats until it succeeds.
                            if (code == 0) {
                                //初始化成功
                                login();//------------------------登录-----------------------//
                            } else {
                                //初始化失败
                                initSdk(sdkInitInfo);
                            }
                        }
                );
            }

            @Override
            public void onLogin(Object infos, int code) {
                Log.d(TAG, "login---->" + code);
                runOnUiThread(() -> {
                    // On failure, tapping the background calls login again; each failure replaces
                    // the previous click listener rather than adding another one.
                    if (code == 0) {
                        // The payload arrives as Object and is cast; CallbackInfo supplies the
                        // userId, platformId, timestamp and sign that initGame puts in the URL.
                        CallbackInfo info = (CallbackInfo) infos;
                        //---------------------------初始化游戏---------------------------//
                        initGame(info);
                    } else {
                        // 登录失败
                        bgView.setOnClickListener(view -> login());//点击重新请求---谨慎使用
                    }
                });
            }

            @Override
            public void onLogout(int code) {
                runOnUiThread(() -> {
                    // After a successful logout the background covers the game again, and login
                    // restarts the flow through onLogin, which loads a fresh URL.
                    if (code == 0) {
                        bgView.setVisibility(View.VISIBLE);
                        login();//重新请求---谨慎使用
                    }
                });
            }

            @Override
            public void onExit(int status) {
                Log.d(TAG, "onExit---->" + status);
                // Reached after the back key calls sdkExit; status 0 tears down the SDK and kills
                // the process, and any other status leaves the game running. This callback does
                // not hop to the UI thread.
                if (status == 0) {
                    sdkManager.sdkDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onPay(int status) {
            }
        };
    }


    //---------------------------登录---------------------------//
    public void login() {
        sdkManager.login();
    }

    //---------------------------游戏初始化配置---------------------------//
    private void initGame(CallbackInfo info) {
        // Example: userId u1, platformId p2, timestamp 100 and sign s give an entry URL ending in
        // ?userId=u1&platformId=p2&timestamp=100&sign=s.
        String url = GameTools.gameUrl(info.userId, info.platformId, info.timestamp, info.sign);
        Log.d(TAG, url);
        bgView.setImageResource(R.drawable.splash);// 加载 LOGO 画面
        gameView.setVisibility(View.VISIBLE);// 加载游戏画面
        gameView.loadUrl(url);
        // The Handler is created on the UI thread because initGame runs inside runOnUiThread, so
        // the delayed hide also lands there; the splash covers the loading page for 3000 ms.
        new Handler().postDelayed(() -> runOnUiThread(() -> bgView.setVisibility(View.GONE)), 3000);// 三秒后隐藏背景
        // Registers JsModule as the window.android object that the page script calls; it shares
        // this activity and sdkManager for payment and role reports.
        gameView.addJavascriptInterface(new JsModule(this, sdkManager), "android");
    }

    private void configFullPackage() {
        gameView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected again after every page finish, so each reload gets back the
                // iframe-to-android message relay.
                gameView.evaluateJavascript(GameTools.gameJsStr(), null);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 返回 true 表示已自行处理渲染进程退出，避免应用被结束
                return true;
            }
        });
        final View decorView = getWindow().getDecorView();
        decorView.setKeepScreenOn(true);
        // Reapplies the immersive flags after every layout pass, so bars that the system brings
        // back are hidden again.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::setSystemUiVisibility);
    }

    private void setSystemUiVisibility() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.GONE);
        // API 12 to 18 lack immersive mode and get the plain hide flags; every other level, for
        // example API 28, gets sticky immersive mode, where bars shown by a swipe hide again on
        // their own.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never closes the activity directly; the SDK exit flow runs and its result arrives
        // in onExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键时调用SDK退出
            sdkManager.sdkExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /////生命周期开始//////////////////////////////以下为必须调用的游戏生命周期////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        // sdkManager is set here because an instance finished in onCreate never reaches onStart or
        // onResume.
        sdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkManager.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkManager.onReStart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkManager.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkManager.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkManager.onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate returns before assigning sdkManager when hideSystemUI finished a non-root
        // instance, and such an activity goes straight to onDestroy, hence the check.
        if (sdkManager != null) {
            sdkManager.sdkDestroy();
        }
    }
    ////生命周期结束

    public void hideSystemUI() {
        // 0. Trouble-shooting: avoid re-initialization of the views and processes of the app get started twice
        if (!isTaskRoot()) {
            // Finishing here makes onCreate return early through its isFinishing check.
            finish();
            return;
        }
        // 1. Remove titles
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 2. Set full screen mode
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 3. Notch screen support
        // Whether to allow your application to extend into the display of the notch screen area.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Short-edges cutout mode exists from API 28; earlier devices keep the default cutout
        // behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 4. Hide bottom navigation bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar completely
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar simultaneously
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Enter immersive mode; a swipe from the screen edge brings the bars back
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

    }


}
