/*
 * Robolectric tests of the profile screen and the screens it opens. They cover editing name, mail,
 * car model, sex, birthday and plate; setting or changing the login and pay passwords through code
 * checks; changing the phone number; code countdowns; and the about and share pages. Most tests
 * log in an account on the backend, seed its profile and open the profile screen, then drive
 * dialogs and follow-on activities, asserting on both the backend account fields and the locally
 * cached user detail. Backend calls finish asynchronously, so results are awaited with polling
 * helpers instead of being asserted right after a click.
 */
package com.elnevik.xqc.tab_my.activity.myDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.UserTestBase;
import com.elnevik.xqc.start.activity.UtilChePhoActivity;
import com.elnevik.xqc.start.activity.UtilResPwdActivity;
import com.elnevik.xqc.tab_my.activity.AboutActivity;
import com.elnevik.xqc.tab_my.activity.MyShareActivity;
import com.elnevik.xqc.tab_my.view.DialogChangeSex;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.net.DefailtErrorMsg;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UserTestBase {

    /**
     * Account of the logged-in user; tests read its profile map, password hashes and phone to see
     * what the screens sent.
     */
    private Backend.Account user;
    /**
     * Controller of the screen opened by openProfile, kept so a test can pause and resume it.
     */
    private ActivityController<MyDetailActivity> controller;

    /**
     * Logs in, seeds name and plate on the account, opens the profile screen, and returns once the
     * fetched name shows. A null password leaves the account with no login password hash.
     */
    private MyDetailActivity openProfile(String password) {
        user = login("13900000001");
        user.passwordMd5 = password == null ? null : ParseMD5.parseStrToMd5L32(password);
        user.profile.put("consName", "张三");
        user.profile.put("carLincense", "苏B12345");
        controller = Robolectric.buildActivity(MyDetailActivity.class).setup();
        MyDetailActivity profile = controller.get();
        waitFor("the profile", () -> "张三".equals(text(profile, R.id.v_my_name_msg_TV)));
        return profile;
    }


    /** Types into the one-field dialog the tap opened and saves. */
    private void editInDialog(Activity profile, int field, String value) {
        tap(profile, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.v_change_ET)).setText(value);
        dialog.findViewById(R.id.v_save_BT).performClick();
    }

    /**
     * Polls the backend account rather than the screen, so it passes once the save request has
     * reached the server side.
     */
    private void waitForProfile(String field, String value) {
        waitFor(field + " = " + value, () -> value.equals(user.profile.get(field)));
    }

    @Test
    public void profileShowsAndEditsNameMailAndCarModel() {
        MyDetailActivity profile = openProfile(null);
        assertEquals("苏B12345", text(profile, R.id.v_my_car_card_msg_TV));
        assertEquals("13900000001", text(profile, R.id.v_my_change_phone_msg_TV));
        // With no password hash, the login-password entry reads as a prompt to set one.
        assertEquals("去设置", text(profile, R.id.v_my_login_pwd_msg_TV));
        editInDialog(profile, R.id.v_my_name_msg_TV, "李四");
        waitForProfile("consName", "李四");
        editInDialog(profile, R.id.v_my_mail_msg_TV, "li.example.com");
        // A mail without an at sign is refused with a toast and the dialog stays up, so the same
        // dialog is refilled and saved again below.
        assertEquals("邮箱格式不正确，请确认邮箱格式", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.v_change_ET)).setText("li@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.v_save_BT).performClick();
        waitForProfile("consEmail", "li@example.com");
        editInDialog(profile, R.id.v_my_car_style_msg_TV, "E5");
        waitForProfile("carModel", "E5");
        // The first car model earns 10 points on the account; saving a second model leaves the
        // points at 10, so they are granted only once.
        waitFor("points for the car model", () -> Integer.valueOf(10).equals(user.extra.get("points")));
        editInDialog(profile, R.id.v_my_car_style_msg_TV, "E6");
        waitForProfile("carModel", "E6");
        assertEquals(10, user.extra.get("points"));
        // The cached detail is a JSON string, so the saved model is checked by its serialized key
        // and value.
        waitFor("the saved profile", () -> UserMsgSharedpreferences.getInstance().getUserDetail().contains("\"carModel\":\"E6\""));
    }

    @Test
    public void entriesAskForTheProfileWhileItIsMissing() {
        login("13900000001");
        // Every profile fetch fails with a server-busy error, so the screen never gets a profile.
        backend.on("GetConsInfo", call -> {
            throw new Backend.Fail("99999", "服务器繁忙");
        });
        MyDetailActivity profile = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
        waitForToast("服务器繁忙");
        int[] entries = {R.id.v_my_name_msg_TV, R.id.v_my_car_card_msg_TV, R.id.v_my_login_pwd_msg_TV};
        for (int i = 0; i < entries.length; i++) {
            // Each tap on an entry leads to one more profile fetch instead of opening its screen.
            // The expected count of GetConsInfo log entries is 3 after the first tap, 4 after the
            // second and 5 after the third.
            long asked = 3 + i;
            tap(profile, entries[i]);
            waitFor("the profile asked again", () -> backend.log.stream().filter(l -> l.startsWith("GetConsInfo")).count() == asked);
        }
        // No entry started an activity while the profile was missing.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void sexAndBirthday() {
        MyDetailActivity profile = openProfile(null);
        tap(profile, R.id.tv_sex);
        // The second row of the sex picker is saved as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        // Advancing the main looper 300 ms lets delayed work posted by the row click run before
        // the save is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForProfile("consSex", "女");
        assertEquals("女", text(profile, R.id.tv_sex));
        tap(profile, R.id.tv_birthday);
        // Idling runs the pending fragment work so the date dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dates = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("date-dialog");
        ((DatePicker) dates.getDialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 3);
        // DatePicker months are zero based, so month 4 is May and the saved value is 1990-5-3,
        // with no zero padding.
        dates.getDialog().findViewById(R.id.v_ok_BT).performClick();
        waitForProfile("consBirthday", "1990-5-3");
        assertEquals("1990-5-3", text(profile, R.id.tv_birthday));
        // The picker hands its listener the row that was tapped.
        DialogChangeSex picker = new DialogChangeSex(profile);
        // A one-element array holds the row because the lambda can capture only effectively final
        // locals.
        View[] picked = new View[1];
        picker.setItem1ClickListener((dialog, row) -> picked[0] = row);
        picker.show();
        picker.findViewById(R.id.item1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(R.id.item1, picked[0].getId());
    }

    @Test
    public void plateIsSavedAndShown() {
        MyDetailActivity profile = openProfile(null);
        tap(profile, R.id.v_my_car_card_msg_TV);
        // The plate screen shows its editor dialog, prefilled with the province character from the
        // stored plate 苏B12345.
        ChaCarCardActivity plate = next(profile, ChaCarCardActivity.class);
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals("苏", ((TextView) editor.findViewById(R.id.v_car_card_start_TV)).getText().toString());
        ((EditText) editor.findViewById(R.id.v_car_card_end_ET)).setText("A88888");
        // Saving joins the prefix and the typed rest, 苏 plus A88888, and the plate screen then
        // closes.
        editor.findViewById(R.id.v_save_BT).performClick();
        waitFor("the plate screen to close", plate::isFinishing);
        assertEquals("苏A88888", user.profile.get("carLincense"));
        // The profile screen is cycled through pause and resume, and after that the new plate is
        // awaited on screen.
        controller.pause().resume();
        waitFor("the new plate", () -> "苏A88888".equals(text(profile, R.id.v_my_car_card_msg_TV)));
    }

    @Test
    public void setALoginPasswordWhenThereIsNone() {
        MyDetailActivity profile = openProfile(null);
        tap(profile, R.id.v_my_login_pwd_msg_TV);
        UtilChePhoActivity check = next(profile, UtilChePhoActivity.class);
        // The check screen starts with the logged-in phone already filled in.
        assertEquals("13900000001", text(check, R.id.v_phone_ET));
        tap(check, R.id.v_get_code_BT);
        type(check, R.id.v_code_ET, smsCode("13900000001"));
        tap(check, R.id.v_ok_BT);
        // Passing the code check closes the check screen and starts the password screen, which is
        // picked up next.
        waitFor("the password screen", check::isFinishing);
        UtilResPwdActivity pwd = next(check, UtilResPwdActivity.class);
        type(pwd, R.id.v_pwd_ET, "newpwd1");
        type(pwd, R.id.v_pwd_again_ET, "newpwd1");
        tap(pwd, R.id.v_ok_BT);
        waitFor("set", pwd::isFinishing);
        // The backend keeps the MD5 of the new password, compared here through the app's own
        // hashing.
        assertEquals(ParseMD5.parseStrToMd5L32("newpwd1"), user.passwordMd5);
        // The cached detail now flags that a login password exists.
        assertTrue(UserMsgSharedpreferences.getInstance().getUserDetail().contains("\"hasLoginPwd\":\"1\""));
    }

    @Test
    public void changeTheLoginPassword() {
        MyDetailActivity profile = openProfile("oldpwd1");
        tap(profile, R.id.v_my_login_pwd_msg_TV);
        // With a password hash on the account, the entry opens the change screen instead of the
        // set flow.
        ChaLogPwdActivity screen = next(profile, ChaLogPwdActivity.class);
        // The first attempt has a wrong old password and mismatched new ones; the mismatch is
        // caught locally with an immediate toast.
        type(screen, R.id.v_old_pwd_ET, "oldpwd2");
        type(screen, R.id.v_pwd_ET, "newpwd1");
        type(screen, R.id.v_pwd_again_ET, "newpwd2");
        tap(screen, R.id.v_ok_BT);
        assertEquals(screen.getString(R.string.my_pwd_input_excption), ShadowToast.getTextOfLatestToast());
        // With matching new passwords the request reaches the backend, which refuses the wrong old
        // password with the 60002 message.
        type(screen, R.id.v_pwd_again_ET, "newpwd1");
        tap(screen, R.id.v_ok_BT);
        waitForToast(DefailtErrorMsg.userError.get("60002"));
        type(screen, R.id.v_old_pwd_ET, "oldpwd1");
        tap(screen, R.id.v_ok_BT);
        // Only after the correct old password does the screen close and the hash change.
        waitFor("changed", screen::isFinishing);
        assertEquals(ParseMD5.parseStrToMd5L32("newpwd1"), user.passwordMd5);
    }

    @Test
    public void changeThePhone() {
        MyDetailActivity profile = openProfile(null);
        // Registering 13900000002 as another account makes it a taken number for the new-phone
        // step.
        backend.newAccount("13900000002");
        tap(profile, R.id.v_my_change_phone_msg_TV);
        ChaPhoCheOldNumActivity old = next(profile, ChaPhoCheOldNumActivity.class);
        assertEquals("13900000001", text(old, R.id.v_phone_TV));
        tap(old, R.id.v_get_code_BT);
        type(old, R.id.v_code_ET, smsCode("13900000001"));
        tap(old, R.id.v_ok_BT);
        waitFor("the new phone screen", old::isFinishing);
        ChaPhoCheNewNumActivity fresh = next(old, ChaPhoCheNewNumActivity.class);
        type(fresh, R.id.v_phone_ET, "13900000002");
        // The keyboard's action asks the same registration check as the button.
        ((EditText) fresh.findViewById(R.id.v_phone_ET)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast(fresh.getString(R.string.toast_phone_exist));
        // Clearing toasts stops the earlier toast from satisfying the next wait.
        ShadowToast.reset();
        tap(fresh, R.id.v_get_code_BT);
        waitForToast(fresh.getString(R.string.toast_phone_exist));
        // The taken number got no code by either path.
        assertFalse(backend.log.stream().anyMatch(l -> l.startsWith("SMS to 13900000002")));
        // An unused number passes the check, gets a code and completes the change on both the
        // backend and the cached phone.
        type(fresh, R.id.v_phone_ET, "13900000003");
        tap(fresh, R.id.v_get_code_BT);
        type(fresh, R.id.v_code_ET, smsCode("13900000003"));
        tap(fresh, R.id.v_ok_BT);
        waitFor("changed", fresh::isFinishing);
        assertEquals(fresh.getString(R.string.toast_update_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000003", user.phone);
        assertEquals("13900000003", UserMsgSharedpreferences.getInstance().getUserPhone());
    }

    /** Each code screen's countdown ends on the get-code label and stops ticking; a screen closed mid-count drops its tick. */
    @Test
    public void codeCountdownsStop() {
        login("13900000001");
        // Both code-check screens receive the current phone as this extra; the new-number screen
        // gets none and has a number typed instead.
        Intent phone = new Intent().putExtra("currentPhone", "13900000001");
        ActivityController<?>[] screens = {Robolectric.buildActivity(ChaPhoCheOldNumActivity.class, phone).setup(),
                Robolectric.buildActivity(SetPayPwdChePhoActivity.class, phone).setup(),
                Robolectric.buildActivity(ChaPhoCheNewNumActivity.class).setup()};
        Activity fresh = screens[2].get();
        // The new-number screen needs a number in its field before it can ask for a code.
        type(fresh, R.id.v_phone_ET, "13900000003");
        for (ActivityController<?> screen : screens) {
            Activity activity = screen.get();
            tap(activity, R.id.v_get_code_BT);
            // Idles in 100 ms steps until the button label starts with the countdown prefix.
            waitFor("the countdown", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return text(activity, R.id.v_get_code_BT).startsWith("倒计时");
            });
        }
        // The pay-password screen is closed while it counts.
        screens[1].pause().stop().destroy();
        // A minute passes (the screens count on the wall clock, the looper on its own).
        ChaPhoCheOldNumActivity.getCodeTime -= 60000;
        // getCodeTime is static, so moving each start back 60000 ms ages every instance of that
        // screen by a minute.
        SetPayPwdChePhoActivity.getCodeTime -= 60000;
        ChaPhoCheNewNumActivity.getCodeTime -= 60000;
        // A minute of looper time lets the remaining ticks see the expired start and restore the
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Activity old = screens[0].get();
        assertEquals(old.getString(R.string.get_code), text(old, R.id.v_get_code_BT));
        assertEquals(old.getString(R.string.get_code), text(fresh, R.id.v_get_code_BT));
        // A zero next-task time means nothing is left queued on the main looper, so no screen
        // still ticks, including the destroyed one.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void setThePayPassword() {
        MyDetailActivity profile = openProfile(null);
        tap(profile, R.id.v_my_pay_pwd_msg_TV);
        SetPayPwdChePhoActivity check = next(profile, SetPayPwdChePhoActivity.class);
        tap(check, R.id.v_get_code_BT);
        type(check, R.id.v_code_ET, smsCode("13900000001"));
        tap(check, R.id.v_ok_BT);
        waitFor("the pay password screen", check::isFinishing);
        SetPayPwdActivity pwd = next(check, SetPayPwdActivity.class);
        type(pwd, R.id.v_pwd_ET, "123456");
        // Mismatched entries are caught locally with an immediate toast, before any request.
        type(pwd, R.id.v_pwd_again_ET, "654321");
        tap(pwd, R.id.v_ok_BT);
        assertEquals(pwd.getString(R.string.my_pwd_input_excption), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.v_pwd_again_ET, "123456");
        tap(pwd, R.id.v_ok_BT);
        waitFor("set", pwd::isFinishing);
        // The backend keeps the MD5 of the six digits.
        assertEquals(ParseMD5.parseStrToMd5L32("123456"), user.payPasswordMd5);
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        // The expected text is the package's versionName formatted into the version string
        // resource.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.my_version_name, version), text(about, R.id.tv_version));
    }

    @Test
    public void shareTheAppWithTheDefaults() {
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        tap(share, R.id.v_share_BT);
        // Sharing starts a chooser whose wrapped send intent carries the subject and a text that
        // contains the share url.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.share_url)));
        // The share screen stays open after launching the chooser.
        assertFalse(share.isFinishing());
    }
}
