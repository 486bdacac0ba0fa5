package com.welnovo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app's screens as Android does: the launcher that the manifest names, then the screens it is sent to. */
public final class AppHost {
    /**
     * Static helpers only.
     */
    private AppHost() {
    }

    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is the MAIN/LAUNCHER activity the manifest declares, so changing the
        // manifest changes what launch() opens.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the manifest resolves the intent to. */
    public static Activity start(Intent intent) {
        // Null if no activity matches, which then fails at target.activityInfo.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        try {
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start and resume, so all work done in onCreate has happened by
            // the time this returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the consent flag as the entry screen's agree button does. */
    public static void storeConsent() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the screen launched next reads the flag.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("isagree", "true").commit();
    }

    /** A later start: consent is stored, so the entry screen opens the game screen a second later. */
    public static GameUi openGame() {
        storeConsent();
        Activity entry = launch();
        // The entry screen starts the game one second after it opens. With less time the next
        // intent is null and start() fails.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (GameUi) start(shadowOf(entry).getNextStartedActivity());
    }
}
