package com.elnevik.xqc;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.Backend;

import static org.junit.Assert.fail;

/** Starts the backend stand-in with fresh state and a logged-out app before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.reset();
        // The phone plays any sound file (the scan tab's beep): 200 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The singletons keep the preferences of the first test's application: start them empty.
        UserMsgSharedpreferences.getInstance().clearSetting();
        UserCdStateSharedpreferences.getInstance().clearSetting();
    }

    /** Runs the main looper until the condition holds, as the phone would while requests come back. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Makes an account in the backend and stores its login as the app does after logging in. */
    protected Backend.Account login(String phone) {
        Backend.Account account = backend.newAccount(phone);
        account.key = "key-" + account.consId;
        UserMsgSharedpreferences.getInstance().saveUserId(account.consId);
        UserMsgSharedpreferences.getInstance().saveUserKey(account.key);
        UserMsgSharedpreferences.getInstance().saveUserPhone(phone);
        return account;
    }

}
