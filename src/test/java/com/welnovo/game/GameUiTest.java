/*
 * Robolectric tests of GameUi, the screen that signs in through QYSdkManager and loads the game
 * page in its WebView. Most tests open it with AppHost.openGame, which stores consent, launches
 * the entry screen, waits one second and starts the intent that screen sent. QYSdkManager logs
 * each sign-in under the tag "QYSdk" and calls back synchronously. signedInUrl therefore rebuilds
 * the expected address from that log line, and the tests compare it with the WebView shadow's last
 * loaded URL. GameUi's own progress lines, such as "init---->0" and "login---->0", are read back
 * under TAG.
 */
package com.welnovo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pgame.sdkall.QYManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameUiTest {
    /**
     * Must equal the tag GameUi logs with, or the init and login checks below find nothing.
     */
    private static final String TAG = "Game-------------->";

    private static ShadowWebView page(Activity game) {
        return shadowOf((WebView) game.findViewById(R.id.root_web_view));
    }

    /** The game address built from what the SDK stand-in's last sign-in handed over. */
    private static String signedInUrl() {
        // Splits the last sign-in line on spaces and '='. The line "login userId=U platformId=P
        // timestamp=T sign=S" gives [login, userId, U, platformId, P, timestamp, T, sign, S], so
        // indexes 2, 4, 6 and 8 hold the four values; a value containing a space or '=' would
        // shift them. Reading the last line keeps the result right after a second sign-in.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QYSdk");
        String[] parts = logs.get(logs.size() - 1).msg.split("[ =]");
        assertEquals("login", parts[0]);
        return GameTools.gameUrl(parts[2], parts[4], parts[6], parts[8]);
    }

    /**
     * Counts GameUi's "login---->0" lines; the logout test expects one after opening the game and
     * two after a logout.
     */
    private static int logins() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            count += item.msg.equals("login---->0") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void consentOnEntryScreenThenGameStartsSdk() {
        // Covers the full first-run path: agreeing on the entry screen, waiting out the one-second
        // delay and starting the resolved intent must end on GameUi with the signed-in page
        // already loaded.
        Activity entry = AppHost.launch();
        ShadowDialog.getLatestDialog().findViewById(com.game.qygames.R.id.pri_agree).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity game = AppHost.start(shadowOf(entry).getNextStartedActivity());

        assertTrue(game instanceof GameUi);
        assertEquals(signedInUrl(), page(game).getLastLoadedUrl());
    }

    @Test
    public void signInLoadsGamePageWithSplashAndBridge() {
        GameUi game = AppHost.openGame();
        ImageView bg = game.findViewById(R.id.gameBg);

        // QYSdkManager.init answers onInit(0) at once, so GameUi's first log line is the init
        // result, ahead of any sign-in line.
        assertEquals("init---->0", ShadowLog.getLogsForTag(TAG).get(0).msg);
        assertEquals(signedInUrl(), page(game).getLastLoadedUrl());
        assertEquals(View.VISIBLE, game.findViewById(R.id.root_web_view).getVisibility());
        assertEquals(R.drawable.splash, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertTrue(page(game).getJavascriptInterface("android") instanceof JsModule);
        // The splash hides three seconds after the game screen starts: it is visible at 2900 ms
        // and gone at 3000 ms. The one-second wait inside openGame ran before GameUi existed, so
        // it is not part of this count.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bg.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bg.getVisibility());
    }

    @Test
    public void pageFinishedInjectsMessageScript() {
        GameUi game = AppHost.openGame();
        WebView web = game.findViewById(R.id.root_web_view);

        // Calls onPageFinished directly on the registered client; the page must then have
        // evaluated exactly the script that GameTools.gameJsStr builds.
        page(game).getWebViewClient().onPageFinished(web, page(game).getLastLoadedUrl());
        assertEquals(GameTools.gameJsStr(), page(game).getLastEvaluatedJavascript());
    }

    @Test
    public void gameWithoutConsentAsksThenSignsIn() {
        // Starting GameUi by its action without stored consent must show the consent dialog and
        // load nothing until the user agrees.
        Intent open = new Intent("com.welnovo.game");
        Activity game = AppHost.start(open);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(page(game).getLastLoadedUrl());

        // No looper idling is needed here, because agreeing signs in and loads the page
        // synchronously.
        dialog.findViewById(com.game.qygames.R.id.pri_agree).performClick();
        assertEquals(signedInUrl(), page(game).getLastLoadedUrl());
        assertEquals("isagree", GameTools.getUid(game));

        // Clearing the recorded dialog makes the null check below refer only to the second start,
        // which must skip the dialog because consent is now stored.
        ShadowDialog.reset();
        Activity again = AppHost.start(open);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(signedInUrl(), page(again).getLastLoadedUrl());
    }

    @Test
    public void launchNotAtTaskRootFinishesWithoutStartingSdk() {
        AppHost.storeConsent();
        // With the screen marked as not the task root, onCreate must finish it before the SDK is
        // started, so no "init" line appears under TAG. The destroy call then closes the
        // half-built activity.
        ActivityController<GameUi> again = Robolectric.buildActivity(GameUi.class, new Intent("com.welnovo.game"));
        shadowOf(again.get()).setIsTaskRoot(false);
        again.create();

        assertTrue(again.get().isFinishing());
        assertFalse(ShadowLog.getLogsForTag(TAG).stream().anyMatch(item -> item.msg.startsWith("init")));
        again.destroy();
    }

    @Test
    public void backKeyExitsThroughSdk() {
        GameUi game = AppHost.openGame();

        // The back key must be consumed (true), and the process must be recorded as killed by the
        // time onKeyDown returns, so nothing on the exit path may be posted for later.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sdkLogoutShowsBackgroundAndSignsInAgain() {
        GameUi game = AppHost.openGame();
        ImageView bg = game.findViewById(R.id.gameBg);
        // The three-second idle first hides the splash. A logout from the SDK singleton reaches
        // GameUi's listener directly. GameUi must then show the background again, sign in a second
        // time and reload the page with the new sign-in's values, which is why signedInUrl reads
        // the last log line.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(1, logins());

        QYManager.getInstace().logout();
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(2, logins());
        assertEquals(signedInUrl(), page(game).getLastLoadedUrl());
    }
}
