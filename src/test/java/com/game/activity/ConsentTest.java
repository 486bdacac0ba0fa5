/*
 * Robolectric tests of the consent flow on the screen that the launcher intent resolves to. Each
 * test starts that screen through AppHost.launch and then drives the latest dialog. Agreeing
 * stores the string "true" under "isagree" in the preferences file named after the package, and
 * about a second later starts an implicit intent that the manifest resolves to GameUi. Disagreeing
 * ends the process, and the message's two links start view intents. A start with consent already
 * stored skips the dialog and takes the same timed path to the game.
 */
package com.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.game.qygames.R;
import com.welnovo.game.App;
import com.welnovo.game.AppHost;
import com.welnovo.game.GameUi;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Casts the found view to TextView, so an id that names no view, or names another widget,
     * fails the test with an exception rather than an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Asserts that the entry screen opens, through the package-name action, what the manifest resolves to GameUi. */
    private static void assertOpensGameAfterOneSecond(Activity entry) {
        // The two idle steps pin the delay: after 900 ms nothing has started, and after 1000 ms in
        // total the intent has, so the entry screen must post the start more than 900 ms and at
        // most 1000 ms after setup.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(entry).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(entry).getNextStartedActivity();
        // A null component means an implicit intent; it is then resolved with MATCH_DEFAULT_ONLY,
        // so GameUi's manifest filter must carry the default category for this check to pass.
        assertNull(next.getComponent());
        assertEquals(GameUi.class.getName(), entry.getPackageManager()
                .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void startShowsConsentDialog() {
        Activity entry = AppHost.launch();

        // The application object must be App, and the first line logged under the SDK tag must be
        // the initApp record naming App, so App hands itself to RequestInctence before anything
        // else logs under that tag.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("initApp " + App.class.getName(), ShadowLog.getLogsForTag("QYSdk").get(0).msg);
        assertEquals(PrivacyActivity.class, entry.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("服务协议和隐私政策", text(dialog, R.id.pri_title));
        assertTrue(text(dialog, R.id.pri_message).startsWith("为了保护您的隐私和使用安全"));
        assertEquals("不同意", text(dialog, R.id.pri_disagree));
        assertEquals("同意", text(dialog, R.id.pri_agree));

        // Back and a touch at (-100, -100), outside the dialog window, must both leave the dialog
        // showing, so it can be closed only through its two buttons.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeStoresConsentAndOpensGame() {
        Activity entry = AppHost.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.pri_agree).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The flag is read with getString, so storing it as a boolean instead of the string "true"
        // would make SharedPreferences throw ClassCastException here.
        assertEquals("true", entry.getSharedPreferences(entry.getPackageName(), Activity.MODE_PRIVATE).getString("isagree", null));
        assertOpensGameAfterOneSecond(entry);
    }

    @Test
    public void disagreeEndsTheProcess() {
        AppHost.launch();
        Button disagree = ShadowDialog.getLatestDialog().findViewById(R.id.pri_disagree);
        // System.exit would stop the test JVM, so this SecurityManager turns the exit into a
        // SecurityException that carries the status. Its checkPermission does nothing, so that the
        // later setSecurityManager(previous) and other calls stay allowed. The finally block
        // restores the old manager even when an assertion fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            disagree.performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            // The disagree path must exit with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Because the exit throws here, nothing after System.exit runs; the recorded kill of the
        // own pid therefore shows that the process kill is requested before the exit call.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void linksOpenTheAddressesOrShowAnError() {
        Activity entry = AppHost.launch();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.pri_message);
        Spanned text = (Spanned) message.getText();
        // The message must hold exactly two clickable spans, the first covering words[0] and the
        // second covering words[1]. Each click must start an ACTION_VIEW intent carrying the
        // matching address from PrivacyActivity.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {"用户协议", "隐私政策"};
        String[] addresses = {PrivacyActivity.agreement, PrivacyActivity.privacy};
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            Intent view = shadowOf(entry).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(addresses[i]), view.getData());
        }

        // The span was built before this field is blanked, yet the change takes effect, so the
        // link reads PrivacyDialog.agreement_url at click time; once the field is blanked, the
        // link shows the error toast and starts nothing.
        PrivacyDialog.agreement_url = "";
        links[0].onClick(message);
        assertEquals("出错了，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsDialogAndOpensGame() {
        // Writing the consent flag before launch models a later start: no dialog is created at
        // all, and the screen still opens the game after the same one-second wait.
        AppHost.storeConsent();
        Activity entry = AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensGameAfterOneSecond(entry);
    }
}
