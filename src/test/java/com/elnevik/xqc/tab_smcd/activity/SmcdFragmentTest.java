/*
 * Tests the scan tab inside MainActivity: camera preview and QR decoding, typed gun codes, the
 * torch, pile checks answered by the backend, and the progress view and stop flow of a running
 * charge. start() grants camera and location permissions, builds MainActivity and switches to the
 * tab. It then waits until the fragment's unfinished-charge check has set its flag in
 * UserMsgSharedpreferences. The tests watch intents started on the host activity, the fragment's
 * private camera field, and notice dialogs found by their dialog_text view. BusyCamera replaces
 * Camera.open in one test so the camera can fail and then recover.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import com.elnevik.xqc.start.activity.MainActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.tab_smcd.util.CameraPreview;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import host.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmcdFragmentTest extends ChargeTestBase {

    private MainActivity host;
    private SmcdFragment fragment;

    /** The scan tab on screen, as MainActivity shows it, once its first check is answered. */
    private View start() {
        // Permissions are granted before the activity is built, so the tab can open the camera and
        // location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.v_tab_smcd_IV).performClick();
        // The fragment is taken from the host's container, so the tests see the instance
        // MainActivity actually shows.
        fragment = (SmcdFragment) host.getSupportFragmentManager().findFragmentById(R.id.v_smcd_FM);
        // Waiting for this flag means the check for a running charge has been answered before a
        // test acts on the tab.
        waitFor("the unfinished-charge check", () -> UserMsgSharedpreferences.getInstance().getUserIsQueryNostopCD());
        return fragment.getView();
    }

    private Camera camera() {
        // The private field mCamera is read by reflection, and it stays null when opening the
        // camera failed.
        return ReflectionHelpers.getField(fragment, "mCamera");
    }

    private Intent waitForStarted(Class<?> activity) {
        // peek does not take the intent off the queue, so the wait can poll it; the following get
        // then consumes it.
        waitFor(activity.getSimpleName(), () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the notice on screen ("" while none shows). */
    private String dialogText() {
        // An empty string instead of null lets waitFor compare the result with an expected text on
        // every poll.
        return notice() == null ? "" : ((android.widget.TextView) notice().findViewById(R.id.dialog_text)).getText().toString();
    }

    /** The newest notice dialog on screen (the map tab beside it may show its own dialogs). */
    private Dialog notice() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search goes newest first and only among dialogs still showing, so a dismissed notice
        // or another tab's dialog is skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void scannedCodeOfAnIdleGunOpensTheChargeSettings() throws Exception {
        View root = start();
        FrameLayout preview = root.findViewById(R.id.v_sm_FL);
        CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
        // The preview's SurfaceView is shadowed, and its fake holder lets the test fire surface
        // callbacks that no real display would send.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(cameraPreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Sending the surface size after creation lets the preview start, which isPreviewing
        // confirms.
        holder.emitSurfaceChanged(0, 720, 1280);
        assertTrue(shadowOf(camera()).isPreviewing());

        // Feeding a frame that shows the code through the preview callback runs the fragment's
        // decoding, and the decoded code reaches CDSettingActivity as smResult.
        shadowOf(camera()).invokePreviewCallback(frameShowing("320200101"));
        Intent intent = waitForStarted(CDSettingActivity.class);
        assertEquals("320200101", intent.getStringExtra("smResult"));
        // Preview stops once a code has been found.
        assertFalse(shadowOf(camera()).isPreviewing());
    }

    /** An NV21 preview frame of the camera's size whose picture is the QR code. */
    private byte[] frameShowing(String code) throws Exception {
        Camera.Size size = camera().getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, so a 640 ×
        // 480 frame takes 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xff, so the luminance plane is white wherever the code has no dark
        // module.
        java.util.Arrays.fill(frame, (byte) 0xff);
        // The code is drawn 20 pixels smaller than the shorter side and shifted by 10, leaving a
        // white margin of 10 on each side; with 480 rows the code is 460 square.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Only luminance bytes are darkened, at offset (y + 10) × width + x + 10 row
                    // by row, and the chroma plane keeps its fill.
                    frame[(y + 10) * size.width + x + 10] = 0;
                }
            }
        }
        return frame;
    }

    /** The phone's camera while another app holds it: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * The field is static so the test can set it before start() builds the activity, and the
         * test clears it itself before the camera is tried again.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                // While busy is set, every camera open fails with this exception.
                throw new RuntimeException("Fail to connect to camera service");
            }
            // With busy cleared, the default Robolectric camera is returned.
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraAddsNoPreviewAndOneOnceItIsFree() {
        BusyCamera.busy = true;
        View root = start();
        FrameLayout preview = root.findViewById(R.id.v_sm_FL);
        // Because opening failed, no CameraPreview is added and mCamera stays null.
        assertEquals(0, preview.getChildCount());
        assertEquals(null, camera());
        BusyCamera.busy = false;
        // Switching to the typed-code view and back to scanning tries the camera again; with busy
        // cleared it opens and one preview is added.
        root.findViewById(R.id.v_to_code_IV).performClick();
        root.findViewById(R.id.v_to_sm_IV).performClick();
        assertEquals(1, preview.getChildCount());
        assertTrue(camera() != null);
    }

    @Test
    public void typedCodeGoesTheSameWay() {
        View root = start();
        root.findViewById(R.id.v_to_code_IV).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_in_code_RL).getVisibility());
        root.findViewById(R.id.confirm_IV).performClick();
        // An empty code is refused with a toast.
        waitForToast("请输入枪口编号");

        ((EditText) root.findViewById(R.id.input_id_et)).setText(" 320200101 ");
        root.findViewById(R.id.confirm_IV).performClick();
        assertEquals("320200101", waitForStarted(CDSettingActivity.class).getStringExtra("smResult"));
    }

    @Test
    public void torchTurnsOnAndOff() {
        View root = start();
        Camera.Parameters parameters = camera().getParameters();
        // Flash is forced off first, so the first click starts from a known state.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera().setParameters(parameters);
        // Each click toggles between torch and off.
        root.findViewById(R.id.v_flash_IV).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        root.findViewById(R.id.v_flash_IV).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    private void typeCode(View root, String code) {
        // Goes through the typed-code view, the same path typedCodeGoesTheSameWay checks.
        root.findViewById(R.id.v_to_code_IV).performClick();
        ((EditText) root.findViewById(R.id.input_id_et)).setText(code);
        root.findViewById(R.id.confirm_IV).performClick();
    }

    @Test
    public void occupiedOfflineAndUnknownPilesShowTheirMessage() {
        View root = start();
        Backend.Account other = backend.newAccount("13900000002"); // another user charges on this gun
        other.key = "key-other";
        // params() fills in this user's consId and key first, and the pairs passed here replace
        // them, so StartCharge runs for the other account and holds the gun for 60 minutes.
        backend.answer("StartCharge", params("consId", other.consId, "key", other.key, "qrCode", "320200601", "chargeType", "2", "minutes", "60"));
        typeCode(root, "320200601");
        waitFor("occupied", () -> "充电桩已被占用".equals(dialogText()));
        // Each notice is dismissed so that the next wait reads the next notice and not this one.
        notice().dismiss();
        // From the backend's answers, the test expects 320200301 to be reported offline and 999 to
        // be out of range.
        typeCode(root, "320200301");
        waitFor("offline", () -> "充电桩与服务器连接失败".equals(dialogText()));
        notice().dismiss();
        typeCode(root, "999");
        waitFor("unknown", () -> "超出服务范围".equals(dialogText()));
        // None of the three codes leads to the settings screen.
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void unpaidLastBillLeadsToPayingIt() {
        // The unpaid bill exists before the tab opens, so typing a gun code brings up the notice
        // instead of the settings screen.
        Map<String, Object> bill = unpaidBill(30);
        View root = start();
        typeCode(root, "320200101");
        waitFor("the unpaid notice", () -> "您有未支付的订单，请先完成支付".equals(dialogText()));
        notice().findViewById(R.id.bt_normal_dialog_ok).performClick();
        Intent intent = waitForStarted(Order_Pay_DetailActivity.class);
        assertEquals(bill.get("billPayNo"), intent.getStringExtra("orderNum"));
        assertEquals("order_pay", intent.getStringExtra("mode"));
    }

    @Test
    public void resumeFindsTheRunningChargeAndShowsItsProgress() {
        Map<String, Object> bill = startCharge("320200101", "120");
        chargedFor(bill, 30); // 30 kWh at 60 kW: SOC 20 % + 30/60 of the battery
        View root = start();
        // The tab's check finds the running bill and stores it in shared preferences, though this
        // app session never started it.
        assertTrue(UserCdStateSharedpreferences.getInstance().getIsCzIng());
        assertEquals(bill.get("billPayNo"), UserCdStateSharedpreferences.getInstance().getBillNum());
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_cd_state_RL).getVisibility());
        // Progress arrives by polling, so the wait reads it once it shows 70; the estimate checked
        // below is 30 × (0.80 + 0.60) = 42 yuan, and the duration is 0 h 30 min.
        waitFor("progress", () -> text(root, R.id.v_cd_jindu_num_TV).startsWith("70"));
        assertEquals("%", text(root, R.id.v_cd_jindu_danwei_TV));
        assertTrue(text(root, R.id.v_cd_dianliang_TV).startsWith("30.0"));
        assertTrue(text(root, R.id.v_cd_yuji_feiyong_TV).startsWith("42.0"));
        assertEquals("当前电压: 400V", text(root, R.id.v_dangqian_dianya_TV));
        assertEquals("0", text(root, R.id.v_cd_shichang_h_TV));
        assertEquals("30", text(root, R.id.v_cd_shichang_m_TV));
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_stop_cd_TV).getVisibility());
        // The progress ring is compared by a resource id looked up by name, and the test expects
        // the checkpower_progressround_color14 drawable at 70 %.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier("checkpower_progressround_color14", "drawable", "com.clou.wuxi.xqc"),
                shadowOf(((android.widget.ImageView) root.findViewById(R.id.v_cd_jindu_IV)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stopEndsTheChargeAndOpensTheBill() {
        Map<String, Object> bill = startCharge("320200101", "120");
        chargedFor(bill, 30);
        View root = start();
        waitFor("stop button", () -> root.findViewById(R.id.v_stop_cd_TV).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.v_stop_cd_TV).performClick();
        // Clicking stop first asks for confirmation in a notice.
        assertEquals("确定停止充电吗？", dialogText());
        notice().findViewById(R.id.bt_normal_dialog_ok).performClick();
        Intent intent = waitForStarted(Order_Pay_DetailActivity.class);
        assertEquals(bill.get("billPayNo"), intent.getStringExtra("orderNum"));
        // Stopping leaves the bill unpaid at status 2, clears the running flag and returns the tab
        // to the scan view.
        assertEquals("2", bill.get("billStatus"));
        assertFalse(UserCdStateSharedpreferences.getInstance().getIsCzIng());
        assertEquals(View.VISIBLE, root.findViewById(R.id.v_sm_RL).getVisibility());
    }

    @Test
    public void chargeFinishedMeanwhileLeadsToTheBill() {
        Map<String, Object> bill = startCharge("320200101", "10");
        // The saved values match what the app keeps while a charge runs, with the
        // unfinished-charge check already marked done, so start()'s wait passes at once.
        UserCdStateSharedpreferences.getInstance().saveIsCzIng(true);
        UserCdStateSharedpreferences.getInstance().saveBillNum((String) bill.get("billPayNo"));
        UserMsgSharedpreferences.getInstance().saveUserIsQueryNostopCD(true);
        chargedFor(bill, 15); // the 10 minutes chosen are over
        start();
        waitFor("the finished notice", () -> "充电已结束，请支付订单".equals(dialogText()));
        notice().findViewById(R.id.bt_normal_dialog_ok).performClick();
        assertEquals(bill.get("billPayNo"), waitForStarted(Order_Pay_DetailActivity.class).getStringExtra("orderNum"));
        // Confirming the notice opens the bill and clears the running flag.
        assertFalse(UserCdStateSharedpreferences.getInstance().getIsCzIng());
    }
}
