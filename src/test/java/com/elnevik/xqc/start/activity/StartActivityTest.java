/*
 * Tests the splash screen's start-up work against the test backend. This covers the version check,
 * which either goes on to MainActivity or shows an update dialog. It also covers the download
 * started from that dialog and the upload of trip times saved in the app preferences. StartApi's
 * version reply is edited and its recorded trip times read directly, and each test waits on the
 * looper for the asynchronous replies.
 */
package com.elnevik.xqc.start.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.util.net.HttpTripTimeBean;
import com.elnevik.xqc.util.sharedpreferences.AppMsgSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void startsToMainWhenNoNewerVersion() {
        StartActivity activity = start();
        waitFor("the main screen", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerOptionalVersionOffersConfirmAndCancel() {
        // With versionCode 2 in the version reply the update dialog appears, and its cancel button
        // still leads on to MainActivity.
        StartApi.version.addProperty("versionCode", "2");
        StartActivity activity = start();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().length() > 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedVersionHasNoCancel() {
        StartApi.version.addProperty("versionCode", "2");
        // Adding isMust 1 hides the cancel button and no next activity is started, so the update
        // cannot be skipped.
        StartApi.version.addProperty("isMust", "1");
        StartActivity activity = start();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmDownloadsTheUpdateAndRefusesOneNotSignedLikeThisApp() {
        StartApi.version.addProperty("versionCode", "2");
        // The served file is 4096 zero bytes: a download that completes but is not a package
        // signed like the app.
        backend.serve("/download/xqc.apk", new byte[4096]);
        StartActivity activity = start();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the download to end", () -> activity.isFinishing());
        // Progress 100 shows the whole file arrived before it was refused. The activity finishes
        // with the failure toast and MainActivity is not started.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertEquals("更新失败、请确保在稳定的网络环境中重新启动app更新", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedTripTimesAreSentAndCleared() {
        HttpTripTimeBean trip = new HttpTripTimeBean();
        trip.funName = "QueryStationList";
        // A trip record saved before start must be posted by the start screen, and the saved JSON
        // must be emptied afterwards.
        AppMsgSharedpreferences.getInstance().saveTripTime(trip);
        start();
        waitFor("the trip times", () -> !StartApi.tripTimes.isEmpty());
        assertTrue(StartApi.tripTimes.get(0).contains("QueryStationList"));
        waitFor("the saved trip times to clear", () -> AppMsgSharedpreferences.getInstance().getTripTimeJson().isEmpty());
    }
}
