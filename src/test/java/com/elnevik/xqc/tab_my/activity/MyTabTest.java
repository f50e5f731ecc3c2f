/*
 * Robolectric tests of the "my" tab inside the main screen. They check which entries open which
 * screens for a logged-in or logged-out user, and how logging out from the profile screen clears
 * stored state and takes the main screen back to its map tab. Each test builds a fresh main
 * activity, taps views by id and checks the next started activity with the shared base helpers.
 */
package com.elnevik.xqc.tab_my.activity;

import android.app.Dialog;
import android.view.View;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.UserTestBase;
import com.elnevik.xqc.start.activity.LogVerCodeActivity;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.tab_my.activity.myDetail.MyDetailActivity;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyTabTest extends UserTestBase {

    @Test
    public void theMyTabFetchesTheProfileAndOpensItsEntries() {
        // The account's profile name is set before the screen is built, so the fetched profile can
        // be recognised in the stored detail.
        login("13700000001").profile.put("consName", "王五");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.v_tab_ymy_IV);
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_my_RL).getVisibility());
        // The tab fetches the profile asynchronously, so the test polls the cached user detail
        // instead of asserting at once.
        waitFor("the profile", () -> UserMsgSharedpreferences.getInstance().getUserDetail().contains("王五"));
        tap(main, R.id.v_my_icon_IV);
        next(main, MyDetailActivity.class);
        tap(main, R.id.v_about_IV);
        next(main, AboutActivity.class);
        tap(main, R.id.v_my_share_RL);
        next(main, MyShareActivity.class);
    }

    @Test
    public void loggedOutEntriesAskForALoginExceptInsurance() {
        // With no login, the points entry leads to the code-login screen, while the insurance
        // entry opens its own screen directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.v_tab_ymy_IV);
        tap(main, R.id.integral);
        next(main, LogVerCodeActivity.class);
        tap(main, R.id.rl_wdbx);
        next(main, WdbxActivity.class);
    }

    @Test
    public void logoutClearsUserAndChargeStateAndGoesBackToTheMapTab() {
        login("13700000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main, R.id.v_tab_ymy_IV);
        tap(main, R.id.v_my_icon_IV);
        // Pausing the main activity here pairs with the resume() after logout, and the final
        // visibility checks observe that resume path.
        controller.pause();
        MyDetailActivity profile = next(main, MyDetailActivity.class);
        // A stored bill number gives logout something to clear in the charge-state preferences.
        UserCdStateSharedpreferences.getInstance().saveBillNum("B1");
        tap(profile, R.id.v_logout_BT);
        // The logout button only asks first; the state is cleared once the dialog's confirm view
        // is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.v_ok_TV).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("", UserMsgSharedpreferences.getInstance().getUserKey());
        assertTrue(UserCdStateSharedpreferences.getInstance().getBillNum().isEmpty());
        controller.resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_czdh_RL).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_my_RL).getVisibility());
    }
}
