/*
 * Drives the login, registration and password-reset screens through Robolectric as a user would,
 * with the test backend answering requests and its log serving as the phone's SMS inbox. Each test
 * builds the first screen and types and taps through the UserTestBase helpers. It follows started
 * intents with next and waits on the looper for replies. Results are checked against screen state,
 * toasts, the user preferences singleton and the backend's account records. The countdown tests
 * advance the main looper by simulated seconds and inspect its queue to prove the timers stop.
 */
package com.elnevik.xqc.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.UserTestBase;
import com.elnevik.xqc.tab_my.activity.myDetail.MyDetailActivity;
import com.elnevik.xqc.util.LoginManager;
import com.elnevik.xqc.util.ParseMD5;
import com.elnevik.xqc.util.net.DefailtErrorMsg;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends UserTestBase {

    /**
     * Registers the phone with the backend and stores the password hashed by
     * ParseMD5.parseStrToMd5L32, the same form later compared through passwordMd5.
     */
    private Backend.Account account(String phone, String password) {
        Backend.Account account = backend.newAccount(phone);
        account.passwordMd5 = ParseMD5.parseStrToMd5L32(password);
        return account;
    }

    /**
     * LoginManager on a bare host activity must report that a login is needed, because AppTestBase
     * cleared the stored user. It then starts the SMS code screen, which is built from that
     * started intent.
     */
    private LogVerCodeActivity openSmsLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new LoginManager(host).needToLoginActivity());
        return next(host, LogVerCodeActivity.class);
    }

    /**
     * The screen finishing is the sign of success. After it, the stored phone, id and key must be
     * filled, the user detail JSON must hold the consPhone field, and the latest toast must be the
     * success text.
     */
    private static void assertLoggedIn(Activity screen, String phone) {
        waitFor("the login screen to close", screen::isFinishing);
        UserMsgSharedpreferences prefs = UserMsgSharedpreferences.getInstance();
        assertEquals(phone, prefs.getUserPhone());
        assertFalse(prefs.getUserId().isEmpty());
        assertFalse(prefs.getUserKey().isEmpty());
        assertTrue(prefs.getUserDetail(), prefs.getUserDetail().contains("\"consPhone\":\"" + phone + "\""));
        assertEquals(screen.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeLoginMakesTheAccountAndLogsIn() {
        LogVerCodeActivity screen = openSmsLogin();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_title_back_IV).getVisibility());
        // Ten digits leave the get-code button not clickable; the eleventh digit makes it
        // clickable.
        type(screen, R.id.v_phone_ET, "1380000000");
        assertFalse(screen.findViewById(R.id.v_get_code_BT).isClickable());
        type(screen, R.id.v_phone_ET, "13800000001");
        tap(screen, R.id.v_get_code_BT);
        type(screen, R.id.v_code_ET, smsCode("13800000001"));
        ((EditText) screen.findViewById(R.id.v_code_ET)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Submitting from the keyboard's done action runs the same check as the OK button, so with
        // the agreement box unchecked both show the agreement toast.
        assertEquals("请确认同意勾选注册协议", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts first makes the next assert prove that the OK tap raised its own
        // toast, rather than seeing the earlier one.
        ShadowToast.reset();
        tap(screen, R.id.v_ok_BT);
        assertEquals("请确认同意勾选注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cb_zcxy)).setChecked(true);
        tap(screen, R.id.v_ok_BT);
        assertLoggedIn(screen, "13800000001");
        // No account existed for this phone, so the SMS login must have created it in the backend.
        assertNotNull(backend.accountsByPhone.get("13800000001"));
    }

    /**
     * Requests a code; the countdown ends with the phone cut short, and again while running the
     * screen closes: each time no tick is left on the looper.
     */
    private void countdownFollowsThePhoneAndStops(ActivityController<? extends Activity> controller, String phone) {
        Activity screen = controller.get();
        // Round 0 checks that cutting the phone short ends the countdown. Round 1 restarts it and
        // leaves it running, so destroying the screen must cancel it.
        for (int round = 0; round < 2; round++) {
            type(screen, R.id.v_phone_ET, phone);
            tap(screen, R.id.v_get_code_BT);
            waitFor("the countdown", () -> {
                // Each poll advances the looper one simulated second, until the button's text
                // switches to the counting form.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return text(screen, R.id.v_get_code_BT).startsWith("发送(");
            });
            if (round == 0) {
                type(screen, R.id.v_phone_ET, "1380000");
                // Backdating the shared send time by 60000 ms on both screens makes the next tick
                // treat the wait as over, and the following idle then shows the plain label.
                LogVerCodeActivity.getCodeTime = UtilChePhoActivity.getCodeTime = System.currentTimeMillis() - 60000;
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertEquals(screen.getString(R.string.get_code), text(screen, R.id.v_get_code_BT));
                assertFalse(screen.findViewById(R.id.v_get_code_BT).isClickable());
                // Duration.ZERO here means nothing is scheduled on the main looper, so no tick is
                // pending once the countdown ended.
                assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            }
        }
        // Teardown happens while round 1's countdown still runs. The idle flushes anything posted
        // during teardown before the queue is checked.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void codeCountdownsEndByThePhoneRuleAndStopWithTheScreen() {
        // Both code screens run the same two rounds, each built from an explicit intent carrying
        // its extras.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LogVerCodeActivity.class).putExtra("isHaveBack", true);
        countdownFollowsThePhoneAndStops(Robolectric.buildActivity(LogVerCodeActivity.class, login).setup(), "13800000001");
        Intent check = new Intent(RuntimeEnvironment.getApplication(), UtilChePhoActivity.class).putExtra("tag", 0);
        countdownFollowsThePhoneAndStops(Robolectric.buildActivity(UtilChePhoActivity.class, check).setup(), "13800000003");
    }

    @Test
    public void wrongSmsCodeShowsTheMessage() {
        LogVerCodeActivity screen = openSmsLogin();
        type(screen, R.id.v_phone_ET, "13800000001");
        tap(screen, R.id.v_get_code_BT);
        String code = smsCode("13800000001");
        // Whatever code was sent, the typed one differs from it: 000001 when the real code is
        // 000000, else 000000.
        type(screen, R.id.v_code_ET, code.equals("000000") ? "000001" : "000000");
        ((CheckBox) screen.findViewById(R.id.cb_zcxy)).setChecked(true);
        tap(screen, R.id.v_ok_BT);
        // The expected toast is the text DefailtErrorMsg maps from the backend's error code, and
        // no key may have been stored.
        waitForToast(DefailtErrorMsg.userError.get("30002"));
        assertTrue(UserMsgSharedpreferences.getInstance().getUserKey().isEmpty());
    }

    @Test
    public void aRejectedKeyOpensTheLoginWithoutBack() {
        // login stores one key in the preferences, then the backend account's key is changed, so
        // the profile screen's request is rejected with the stored key.
        login("13800000007").key = "another-key";
        MyDetailActivity profile = Robolectric.buildActivity(MyDetailActivity.class).setup().get();
        waitForToast(profile.getString(R.string.toast_login_time_out));
        LogVerCodeActivity screen = next(profile, LogVerCodeActivity.class);
        // Opened this way, the SMS screen hides its back icon and ignores the back key, so the
        // user cannot leave without logging in.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.v_title_back_IV).getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordLogin() {
        account("13800000002", "secret1");
        LogVerCodeActivity sms = openSmsLogin();
        // The other-login link leads from the SMS screen to the password screen.
        tap(sms, R.id.v_other_login_TV);
        LogPwdActivity screen = next(sms, LogPwdActivity.class);
        type(screen, R.id.v_phone_ET, "13800000002");
        type(screen, R.id.v_pwd_ET, "secret1");
        tap(screen, R.id.v_ok_BT);
        assertLoggedIn(screen, "13800000002");
    }

    @Test
    public void wrongPasswordShowsTheBackendMessage() {
        account("13800000002", "secret1");
        LogPwdActivity screen = Robolectric.buildActivity(LogPwdActivity.class).setup().get();
        type(screen, R.id.v_phone_ET, "13800000002");
        type(screen, R.id.v_pwd_ET, "secret2");
        tap(screen, R.id.v_ok_BT);
        waitForToast(DefailtErrorMsg.userError.get("60001"));
        // On the backend's error the password screen shows the mapped message and stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerFromTheSmsScreenLink() {
        LogVerCodeActivity sms = openSmsLogin();
        tap(sms, R.id.v_regist_TV);
        UtilChePhoActivity check = next(sms, UtilChePhoActivity.class);
        // Reached through the register link, the check-phone screen shows the agreement row;
        // reached from forgot password, the row is GONE.
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_zcxy).getVisibility());
        type(check, R.id.v_phone_ET, "13800000003");
        tap(check, R.id.v_get_code_BT);
        type(check, R.id.v_code_ET, smsCode("13800000003"));
        ((CheckBox) check.findViewById(R.id.cb_zcxy)).setChecked(true);
        tap(check, R.id.v_ok_BT);
        waitFor("the password screen", check::isFinishing);
        UtilResPwdActivity pwd = next(check, UtilResPwdActivity.class);
        assertEquals(pwd.getString(R.string.title_text_regist), ((TextView) pwd.findViewById(R.id.pwd_setting_title_text)).getText().toString());
        type(pwd, R.id.v_pwd_ET, "secret3");
        // Mismatched passwords are refused on the screen with the input-error toast.
        type(pwd, R.id.v_pwd_again_ET, "secret4");
        tap(pwd, R.id.v_ok_BT);
        assertEquals(pwd.getString(R.string.my_pwd_input_excption), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.v_pwd_again_ET, "secret3");
        tap(pwd, R.id.v_ok_BT);
        waitFor("registered", pwd::isFinishing);
        assertEquals(pwd.getString(R.string.toast_regist_success), ShadowToast.getTextOfLatestToast());
        // Registration stores the hash of the confirmed password in the backend account.
        assertEquals(ParseMD5.parseStrToMd5L32("secret3"), backend.accountsByPhone.get("13800000003").passwordMd5);
    }

    @Test
    public void registerScreenChecksTheCodeSentToThePhone() {
        // RegistActivity is opened directly here and must both check the SMS code and register
        // within the one screen.
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(screen, R.id.v_phone_ET, "13800000008");
        tap(screen, R.id.v_get_code_BT);
        type(screen, R.id.v_code_ET, smsCode("13800000008"));
        ((CheckBox) screen.findViewById(R.id.cb_zcxy)).setChecked(true);
        tap(screen, R.id.v_ok_BT);
        waitForToast(screen.getString(R.string.toast_regist_success));
    }

    @Test
    public void registeringARegisteredPhoneIsRefused() {
        account("13800000004", "secret1");
        LogPwdActivity login = Robolectric.buildActivity(LogPwdActivity.class).setup().get();
        tap(login, R.id.v_regist_TV);
        UtilChePhoActivity check = next(login, UtilChePhoActivity.class);
        type(check, R.id.v_phone_ET, "13800000004");
        tap(check, R.id.v_get_code_BT);
        // For an already registered phone the get-code tap is refused with a toast, the phone
        // field is emptied and no SMS appears in the backend log.
        waitForToast(check.getString(R.string.my_replace_phone));
        assertEquals("", ((EditText) check.findViewById(R.id.v_phone_ET)).getText().toString());
        assertFalse(backend.log.stream().anyMatch(l -> l.startsWith("SMS to")));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        account("13800000005", "secret1");
        LogPwdActivity login = Robolectric.buildActivity(LogPwdActivity.class).setup().get();
        tap(login, R.id.v_forget_pwd_TV);
        UtilChePhoActivity check = next(login, UtilChePhoActivity.class);
        assertEquals(View.GONE, check.findViewById(R.id.ll_zcxy).getVisibility());
        type(check, R.id.v_phone_ET, "13800000005");
        tap(check, R.id.v_get_code_BT);
        type(check, R.id.v_code_ET, smsCode("13800000005"));
        tap(check, R.id.v_ok_BT);
        waitFor("the password screen", check::isFinishing);
        UtilResPwdActivity pwd = next(check, UtilResPwdActivity.class);
        // In the reset flow the password screen shows its extra label, and success stores the new
        // password's hash.
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.v_pwd_import_TV).getVisibility());
        type(pwd, R.id.v_pwd_ET, "secret9");
        type(pwd, R.id.v_pwd_again_ET, "secret9");
        tap(pwd, R.id.v_ok_BT);
        waitFor("reset", pwd::isFinishing);
        assertEquals(pwd.getString(R.string.toast_pwd_reset_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ParseMD5.parseStrToMd5L32("secret9"), backend.accountsByPhone.get("13800000005").passwordMd5);
    }

    @Test
    public void forgotPasswordOfAnUnknownPhoneIsRefused() {
        LogPwdActivity login = Robolectric.buildActivity(LogPwdActivity.class).setup().get();
        tap(login, R.id.v_forget_pwd_TV);
        UtilChePhoActivity check = next(login, UtilChePhoActivity.class);
        type(check, R.id.v_phone_ET, "13800000006");
        tap(check, R.id.v_get_code_BT);
        // An unknown phone is refused before any SMS is sent.
        waitForToast(check.getString(R.string.my_account_not_exist));
        assertFalse(backend.log.stream().anyMatch(l -> l.startsWith("SMS to")));
    }

    @Test
    public void longImagesShowTitleImageAndComingSoon() {
        String[] titles = {"注册协议", "充值协议", "成人意外宝", "账户安全宝", "交通意外宝", "积分说明"};
        int[] images = {R.drawable.agreement_zc, R.drawable.agreement_cz, R.drawable.wdbx_crywb,
                R.drawable.wdbx_zhaqb, R.drawable.wdbx_jtywb, R.drawable.myintegral_explain};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each type index from 0 to 5 must show its own title and image, and only types 2 to 4
        // also show the coming-soon view.
        for (int type = 0; type < 6; type++) {
            LongImgActivity.launchActivity(host, type);
            LongImgActivity screen = next(host, LongImgActivity.class);
            assertEquals(titles[type], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            ImageView image = screen.findViewById(R.id.iv_content);
            assertEquals(images[type], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(type >= 2 && type <= 4 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.v_jqqd).getVisibility());
        }
    }
}
