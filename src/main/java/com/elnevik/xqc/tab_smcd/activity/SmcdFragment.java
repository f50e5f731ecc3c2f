/*
 * Runs the charging tab's three panels (camera scanning, manual code entry and charging status) by
 * toggling their visibility, and keeps the camera open only while the scan panel is in use. A
 * decoded or typed code is stored in smResult and goes through getLastOneOrder and then checkCode.
 * Every reply arrives in the one HttpResultWithTag callback, keyed by request tags 0 to 4. An
 * active charge is kept in UserCdStateSharedpreferences as an in-progress flag, a bill number and
 * a device code; while the flag is set, getCdState replies refresh CdStateViewHoder and schedule
 * the next poll 20000 ms later. Each request also records its send, receive and end times in an
 * HttpTripTimeBean that is saved to AppMsgSharedpreferences.
 */
package com.elnevik.xqc.tab_smcd.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elnevik.xqc.start.activity.BaseFragment;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.tab_my.activity.myWallet.MyWalletActivity;
import com.elnevik.xqc.tab_my.bean.MyOrderDetailBean;
import com.elnevik.xqc.tab_my.bean.MyOrderListBean;
import com.elnevik.xqc.tab_smcd.bean.LoopChargeInfoBean;
import com.elnevik.xqc.tab_smcd.bean.NoStopOrderBean;
import com.elnevik.xqc.tab_smcd.bean.ScanCodeStartBean;
import com.elnevik.xqc.tab_smcd.util.CameraPreview;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.UtilMethod;
import com.elnevik.xqc.util.dialog.CustomDialog;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.dialog.NoticeDialog;
import com.elnevik.xqc.util.net.HttpTripTimeBean;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.elnevik.xqc.util.sharedpreferences.AppMsgSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserCdStateSharedpreferences;
import com.elnevik.xqc.util.sharedpreferences.UserMsgSharedpreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class SmcdFragment extends BaseFragment {
    private static final String TAG = SmcdFragment.class.getSimpleName();
    static {
        // Runs once when the class is initialized, so the native iconv library is loaded before
        // initSm creates the ZBar ImageScanner.
        System.loadLibrary("iconv");
    }

    /**
     * Preview surface built in initCamera and removed from the v_sm_FL container in releaseCamera;
     * it is replaced on every reopen.
     */
    private CameraPreview mPreview;
    /**
     * Null whenever the camera is closed; initCamera, releaseCamera and handFlash all use this
     * null check to decide whether a device is held.
     */
    private Camera mCamera;
    private ImageScanner scanner;

    /**
     * Schedules doAutoFocus 500 ms after each focus completes, which forms a continuous focus loop
     * while previewing is true.
     */
    private Handler autoFocusHandler;

    /**
     * Cleared in initSm when the ringer mode is not normal; when it is false the beep player is
     * never created, but the scan still vibrates.
     */
    private boolean playBeep = true;
    /**
     * Set true when a camera is opened and false on decode or release; doAutoFocus checks it, so
     * clearing it ends the focus loop.
     */
    private boolean previewing = true;
    private MediaPlayer mediaPlayer;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private SmViewHoder smViewHoder = new SmViewHoder();
    private InputCodeHoder inputCodeHoder = new InputCodeHoder();
    private CdStateViewHoder cdStateViewHoder = new CdStateViewHoder();
    private RelativeLayout v_in_sm_RL, v_in_code_RL, v_cd_state_RL;
    private NoHttpRequest noHttpRequest = new NoHttpRequest();
    /**
     * Shared by the preview callback, the manual-entry button and the request callbacks: the code
     * set here is the one that tags 0 and 1 later send to the server.
     */
    private String smResult;
    /**
     * Lower bound for the preview width; verifyPreViewSize picks a larger supported size when the
     * camera's current preview is narrower than this.
     */
    private static final int minPreViewSizeWidth = 1280;
    private TextView title_text;

    /**
     * Registered with MainActivity in onAttach so the activity can ask this fragment to close or
     * reopen the camera; both actions are ignored unless the scan panel is visible.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MainActivity.HANDLER_WHAT_CLOSE_FLASH_AND_CAMARE:
                    if (v_in_sm_RL.getVisibility() == View.VISIBLE) {
                        releaseCamera();
                    }
                    break;
                case MainActivity.HANDLER_WHAT_OPEN_CAMARE:
                    if (v_in_sm_RL.getVisibility() == View.VISIBLE) {
                        showSmView();
                        // The permission check runs after showSmView; if permission is still
                        // missing, the grant callback refreshes the camera later.
                        insertCameraPerssion();
                    }
                    break;
            }
        }
    };

    /**
     * One timing record per request kind; each is created when its request is sent and set to null
     * after it is saved in the matching response branch.
     */
    private HttpTripTimeBean lastOrderTripTime, checkCodeTripTime, cdStateTripTime, stopTripTime, noStopOrderTripTime;

    @Override
    protected void initView() {
        // Runs before the views are looked up because it only builds the scanner and the beep
        // player and does not touch the layout.
        initSm();

        v_in_sm_RL = (RelativeLayout) findViewById(R.id.v_sm_RL);
        v_in_code_RL = (RelativeLayout) findViewById(R.id.v_in_code_RL);
        v_cd_state_RL = (RelativeLayout) findViewById(R.id.v_cd_state_RL);
        title_text = (TextView) findViewById(R.id.title_text);
        smViewHoder.initView();
        inputCodeHoder.initView();
        cdStateViewHoder.initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the handler only when the host is MainActivity; with any other host the cast
        // throws and the exception is swallowed, so no camera messages arrive.
        try {
            ((MainActivity) context).setHandler_smcd(mHandler);
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smcd, container, false);
    }

    /**
     * The empty body never calls super, so the fragment writes nothing into the saved-state
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Public entry point that shows the scan panel and asks for camera permission, the same pair
     * of steps as the open-camera message.
     */
    public void showSm() {
        showSmView();
        insertCameraPerssion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query for an unfinished charge runs at most until one reply of either kind comes
        // back, because tag 4 sets the queried flag on both success and failure; it also needs a
        // stored user id.
        if (!UserMsgSharedpreferences.getInstance().getUserIsQueryNostopCD() && !TextUtils.isEmpty(UserMsgSharedpreferences.getInstance().getUserId())) {
            checkIsHaveNoStopCD();
        } else {
            // A charge recorded as in progress takes priority: the status panel is shown and
            // polling starts with the stored bill number.
            if (UserCdStateSharedpreferences.getInstance().getIsCzIng()) {
                showCdStateView();
                getCdState(UserCdStateSharedpreferences.getInstance().getBillNum());
            } else if (v_in_code_RL.getVisibility() == View.VISIBLE) {
                showInputCodeView();
            } else {
                showSmView();
                if (v_in_sm_RL.getVisibility() != View.VISIBLE) {
                    releaseCamera();
                }
            }
        }
    }

    /**
     * The confirm action checks the network first; when it is down, no stop request is sent and
     * the dialog's listener does nothing more.
     */
    private void showStopElectricizeDialog(final String billPayNo) {
        CustomDialog.showStopElectricizeDialog(getActivity(), getString(R.string.stop_echarge_msg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtils.checkNetwork(getActivity())) {
                    stopElectricize(billPayNo);
                }
            }
        });
    }

    /**
     * Request tag 0: fetches one pay record (pageSize 1). The response handler treats its first
     * item as the latest order and decides whether charging may go ahead.
     */
    private void getLastOneOrder() {
        lastOrderTripTime = new HttpTripTimeBean();
        lastOrderTripTime.sendTime = System.currentTimeMillis() + "";
        lastOrderTripTime.funName = HttpDefaultUrl.PAY_RECORD;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("pageSize", "1");
        maps.put("lastId", "-1");
        // The first argument is the request tag that selects the responseSuccess and responseFail
        // branch.
        noHttpRequest.postFileOrStringRequest(0, HttpDefaultUrl.PAY_RECORD, maps, new LoadingDialogForHttp(getActivity()), getResultTag());
    }

    /**
     * Request tag 1: sends the scanned or typed code to look up the charging point's status before
     * charging is set up.
     */
    private void checkCode(String smResult) {
        checkCodeTripTime = new HttpTripTimeBean();
        checkCodeTripTime.sendTime = System.currentTimeMillis() + "";
        checkCodeTripTime.funName = HttpDefaultUrl.SCAN_CODE_QUERY_REQUEST_URL;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("qrCode", smResult);
        noHttpRequest.postFileOrStringRequest(1, HttpDefaultUrl.SCAN_CODE_QUERY_REQUEST_URL, maps, new LoadingDialogForHttp(getActivity()), getResultTag());
    }

    /**
     * Request tag 2: one poll of the charge status. The timing record is created even when
     * billPayNo is empty, but the request is only posted when a bill number exists.
     */
    private void getCdState(String billPayNo) {
        cdStateTripTime = new HttpTripTimeBean();
        cdStateTripTime.sendTime = System.currentTimeMillis() + "";
        cdStateTripTime.funName = HttpDefaultUrl.LOOP_QUERY_CHARGE_INFO_URL;
        if (!TextUtils.isEmpty(billPayNo)) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("billPayNo", billPayNo);
            noHttpRequest.postFileOrStringRequest(2, HttpDefaultUrl.LOOP_QUERY_CHARGE_INFO_URL, maps, new LoadingDialogForHttp(getActivity()), getResultTag());
        }
    }

    /**
     * Request tag 3: asks the server to stop the charge, sending the bill number and the device
     * code stored when the charge was recorded.
     */
    private void stopElectricize(String billPayNo) {
        stopTripTime = new HttpTripTimeBean();
        stopTripTime.sendTime = System.currentTimeMillis() + "";
        stopTripTime.funName = HttpDefaultUrl.STOP_CHARGE_URL;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("billPayNo", billPayNo);
        maps.put("qrCode", UserCdStateSharedpreferences.getInstance().getDeviceCode());
        noHttpRequest.postFileOrStringRequest(3, HttpDefaultUrl.STOP_CHARGE_URL, maps, new LoadingDialogForHttp(getActivity()), getResultTag());
    }

    /**
     * Request tag 4: asks for any current charge order, with no parameters; the reply decides
     * between the status panel and the scan panel.
     */
    private void checkIsHaveNoStopCD() {
        noStopOrderTripTime = new HttpTripTimeBean();
        noStopOrderTripTime.sendTime = System.currentTimeMillis() + "";
        noStopOrderTripTime.funName = HttpDefaultUrl.CURR_CHARGE_ORDER;
        noHttpRequest.postFileOrStringRequest(4, HttpDefaultUrl.CURR_CHARGE_ORDER, null, new LoadingDialogForHttp(getActivity()), getResultTag());
    }

    /**
     * Builds a new callback per request. Tags match the request helpers above (0 last order, 1
     * code check, 2 status poll, 3 stop, 4 current order).
     */
    private NoHttpRequest.HttpResultWithTag getResultTag() {
        return noHttpRequest.new HttpResultWithTag(getActivity()) {
            @Override
            public void responseSuccess(int requestTag, String responseStr) {
                switch (requestTag) {
                    case 0:
                        lastOrderTripTime.receiveTime = System.currentTimeMillis() + "";
                        MyOrderListBean orderListBean = new Gson().fromJson(responseStr, MyOrderListBean.class);
                        // An empty order list means there is nothing pending, so the code check
                        // follows at once.
                        if (orderListBean.data == null || orderListBean.data.size() == 0) {
                            //没有订单直接走充电
                            checkCode(smResult);
                        } else {
                            MyOrderListBean.MyOrderListItemBean lastOrderBean = orderListBean.data.get(0);
                            // When the latest order has a group name and group pay model "01", its
                            // bill status is not checked and the code check goes ahead.
                            if (!TextUtils.isEmpty(lastOrderBean.groupName) && "01".equals(lastOrderBean.groupPayModel)) {
                                checkCode(smResult);
                            } else {
                                // Bill status "2" opens a dialog that leads to paying that order,
                                // "1" shows a blocking notice whose OK restarts scanning, and "3"
                                // or "4" goes on to the code check; any other status takes no
                                // further step.
                                if ("2".equals(lastOrderBean.billStatus)) {
                                    showInfoDialog(lastOrderBean, getString(R.string.not_complete_order));
                                } else if ("1".equals(lastOrderBean.billStatus)) {
                                    showErrorDialog("您有待结算订单");
                                } else if ("3".equals(lastOrderBean.billStatus) || "4".equals(lastOrderBean.billStatus)) {
                                    checkCode(smResult);
                                }
                                lastOrderTripTime.endTime = System.currentTimeMillis() + "";
                                AppMsgSharedpreferences.getInstance().saveTripTime(lastOrderTripTime);
                                lastOrderTripTime = null;
                            }
                        }
                        break;
                    case 1:
                        checkCodeTripTime.receiveTime = System.currentTimeMillis() + "";
                        ScanCodeStartBean scBean = new Gson().fromJson(responseStr, ScanCodeStartBean.class);
                        // When gunStatus contains the first marker text, the point is free and
                        // charging setup opens; the second marker shows an occupied error;
                        // anything else, including an empty status, shows a connection error. Both
                        // error paths restart scanning.
                        if (!TextUtils.isEmpty(scBean.data.gunStatus) && scBean.data.gunStatus.contains("空闲")) {
                            // qrCodeType "0" shows the progress ring and its background in the
                            // status panel, and any other type hides them, so the ring only
                            // appears for that code type.
                            if (scBean.data.qrCodeType.equals("0")) {
                                findViewById(R.id.iv_cdjd_bg).setVisibility(View.VISIBLE);
                                cdStateViewHoder.v_cd_jindu_IV.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.iv_cdjd_bg).setVisibility(View.INVISIBLE);
                                cdStateViewHoder.v_cd_jindu_IV.setVisibility(View.INVISIBLE);
                            }
                            // Passes the code kept in smResult together with the returned data to
                            // the setup screen.
                            CDSettingActivity.launchActivity(getActivity(), smResult, scBean.data);
                        } else if (!TextUtils.isEmpty(scBean.data.gunStatus) && scBean.data.gunStatus.contains("充电")) {
                            CustomDialog.errorInfoDialog(getActivity(), "充电桩已被占用", true);
                            refreshCamera();
                        } else {
                            CustomDialog.errorInfoDialog(getActivity(), "充电桩与服务器连接失败", true);
                            refreshCamera();
                        }
                        checkCodeTripTime.endTime = System.currentTimeMillis() + "";
                        AppMsgSharedpreferences.getInstance().saveTripTime(checkCodeTripTime);
                        checkCodeTripTime = null;
                        break;
                    case 2:
                        cdStateTripTime.receiveTime = System.currentTimeMillis() + "";
                        LoopChargeInfoBean loopData = new Gson().fromJson(responseStr, LoopChargeInfoBean.class);
                        // setValue returns false only when the server reports the start failed
                        // (orderStatus "-1"). In that case, or once the in-progress flag is
                        // cleared, the next poll is not scheduled.
                        boolean refreshSuccess = cdStateViewHoder.setValue(loopData);
                        if (refreshSuccess && UserCdStateSharedpreferences.getInstance().getIsCzIng()) {
                            // Schedules the next poll 20000 ms later through cxCdRunable; onPause
                            // removes it while the flag is set, and onResume starts polling again.
                            cxCdHandler.postDelayed(cxCdRunable, 20000);
                        }
                        cdStateTripTime.endTime = System.currentTimeMillis() + "";
                        AppMsgSharedpreferences.getInstance().saveTripTime(cdStateTripTime);
                        cdStateTripTime = null;
                        break;
                    case 3:
                        stopTripTime.receiveTime = System.currentTimeMillis() + "";
                        try {
                            // A reply that fails to parse and one with null data both show the
                            // same closing-account toast; only parsed data opens the order payment
                            // screen.
                            MyOrderDetailBean detailBean = new Gson().fromJson(responseStr, MyOrderDetailBean.class);
                            if (detailBean.data == null) {
                                ToastUtil.showToast(getContext(), getString(R.string.order_close_an_account));
                            } else {
                                ToastUtil.showToast(getContext(), getString(R.string.service_stop_order));
                                // The bill number is read here, before clearSetting below erases
                                // it.
                                Order_Pay_DetailActivity.launchActivity(getActivity(), UserCdStateSharedpreferences.getInstance().getBillNum(), "order_pay");
                            }
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showToast(getContext(), getString(R.string.order_close_an_account));
                        }
                        // On every success path the stored charge state is cleared and the scan
                        // panel returns, whatever the toast said.
                        UserCdStateSharedpreferences.getInstance().clearSetting();
                        showSmView();
                        stopTripTime.endTime = System.currentTimeMillis() + "";
                        AppMsgSharedpreferences.getInstance().saveTripTime(stopTripTime);
                        stopTripTime = null;
                        break;
                    case 4:
                        noStopOrderTripTime.receiveTime = System.currentTimeMillis() + "";
                        // Marks the query as done before parsing, so onResume will not issue it
                        // again even if the reply shows no order.
                        UserMsgSharedpreferences.getInstance().saveUserIsQueryNostopCD(true);
                        NoStopOrderBean noStopOrderBean = new Gson().fromJson(responseStr, NoStopOrderBean.class);
                        // An order counts as running only when both billPayNo and qrCode are
                        // present; otherwise the scan panel is shown.
                        if (noStopOrderBean.data == null || TextUtils.isEmpty(noStopOrderBean.data.billPayNo) || TextUtils.isEmpty(noStopOrderBean.data.qrCode)) {
                            showSmView();
                        } else {
                            // Saves the flag, the bill number and the device code first, because
                            // getCdState and the stop request read them back from storage.
                            UserCdStateSharedpreferences.getInstance().saveIsCzIng(true);
                            UserCdStateSharedpreferences.getInstance().saveBillNum(noStopOrderBean.data.billPayNo);
                            UserCdStateSharedpreferences.getInstance().saveDeviceCode(noStopOrderBean.data.qrCode);
                            showCdStateView();
                            getCdState(UserCdStateSharedpreferences.getInstance().getBillNum());
                        }
                        noStopOrderTripTime.endTime = System.currentTimeMillis() + "";
                        AppMsgSharedpreferences.getInstance().saveTripTime(noStopOrderTripTime);
                        noStopOrderTripTime = null;
                        break;
                }
            }

            @Override
            public void responseFail(int requestTag, BaseBean errorBean) {
                switch (requestTag) {
                    case 0:
                        // Result code "10006" on the last-order query is treated like having no
                        // orders, so the code check still runs; other failures show the message
                        // and restart scanning.
                        if ("10006".equals(errorBean.resultCode)) {
                            checkCode(smResult);
                        } else {
                            ToastUtil.showToast(getContext(), errorBean.errorMsg);
                            refreshCamera();
                        }
                        break;
                    case 1:
                        // Every failure of the code check restarts scanning; only result code
                        // "10006" also shows an error dialog first.
                        if ("10006".equals(errorBean.resultCode)) {
                            CustomDialog.errorInfoDialog(getActivity(), "超出服务范围", true);
                        }
                        refreshCamera();
                        break;
                    case 2:
                        // Result code "40008" on a status poll opens the pay dialog for the stored
                        // bill. Polling is not rescheduled on any failure, because only the
                        // success branch posts the next poll.
                        if ("40008".equals(errorBean.resultCode)) {
                            showDialogToPay(getString(R.string.service_stop_order));
                        } else {
                            ToastUtil.showToast(getContext(), errorBean.errorMsg);
                        }
                        break;
                    case 3:
                        ToastUtil.showToast(getContext(), errorBean.errorMsg);
                        break;
                    case 4:
                        // Set on failure as well, so a failed query is not retried on later
                        // resumes; only result code "10006" switches to the scan panel.
                        UserMsgSharedpreferences.getInstance().saveUserIsQueryNostopCD(true);
                        if ("10006".equals(errorBean.resultCode)) {
                            showSmView();
                        }
                        break;
                }
            }

        };
    }

    /**
     * Notice with a single OK button; the boolean passed to createDialog is left as the helper
     * defines it.
     */
    private void showErrorDialog( String message) {
        final Dialog dialog = CustomDialog.createDialog(R.layout.notice_dialog, getActivity(), false);
        TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
        dialog_text.setText(message);

        Button button = (Button) dialog.findViewById(R.id.bt_normal_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Restarts scanning, because the preview was stopped when the code was decoded.
                refreshCamera();
            }
        });
        dialog.show();
    }

    /**
     * Closes any open camera and opens a new one with a fresh preview. When no camera is held, the
     * release step does nothing.
     */
    private void refreshCamera() {
        releaseCamera();
        initCamera();
    }

    /**
     * Each run sends one status poll; the next one is scheduled only from the tag 2 success
     * branch.
     */
    private Runnable cxCdRunable = new Runnable() {
        @Override
        public void run() {
            getCdState(UserCdStateSharedpreferences.getInstance().getBillNum());
        }
    };

    /**
     * Created with no looper argument, so it posts to the thread that built the fragment, the same
     * thread the views are used on.
     */
    private Handler cxCdHandler = new Handler();

    private void showDialogToPay(String msg) {
        CustomDialog.showInfoDialog(getActivity(), msg, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen opens with the stored bill number before clearSetting removes
                // it; swapping these two lines would pass the cleared value.
                Order_Pay_DetailActivity.launchActivity(getActivity(), UserCdStateSharedpreferences.getInstance().getBillNum(), "order_pay");
                UserCdStateSharedpreferences.getInstance().clearSetting();
            }
        });
    }

    /**
     * Shows an info dialog whose button opens MyWalletActivity.
     */
    private void startMyWalletActivity(String msg) {
        CustomDialog.showInfoDialog(getActivity(), msg, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletActivity.launchActivity(getActivity());
            }
        });
    }

    /**
     * orderBean is captured so the dialog button can open payment for that specific order, not for
     * the stored charge.
     */
    private void showInfoDialog(final MyOrderListBean.MyOrderListItemBean orderBean, String msg) {
        CustomDialog.showInfoDialog(getActivity(), msg, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckPayAcity(orderBean);
            }
        });
    }

    private void startCheckPayAcity(MyOrderListBean.MyOrderListItemBean orderBean) {
        // Hides the status panel before the payment screen opens for the order's own billPayNo.
        v_cd_state_RL.setVisibility(View.GONE);
        Order_Pay_DetailActivity.launchActivity(getActivity(), orderBean.billPayNo, "order_pay");
    }

    /**
     * Click handler for the scan panel: one view toggles the torch and the other switches to
     * manual entry.
     */
    class SmViewHoder implements View.OnClickListener {
        ImageView v_flash_IV;
        FrameLayout v_to_code_IV;

        void initView() {
            v_flash_IV = (ImageView) findViewById(R.id.v_flash_IV);
            v_to_code_IV = ((FrameLayout) findViewById(R.id.v_to_code_IV));

            v_flash_IV.setOnClickListener(this);
            v_to_code_IV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_flash_IV:
                    handFlash();
                    break;
                case R.id.v_to_code_IV:
                    // Releases the camera before the manual panel is shown; showInputCodeView
                    // releases again, which does nothing because mCamera is already null.
                    releaseCamera();
                    showInputCodeView();
                    break;
            }
        }
    }

    /**
     * Click handler for the manual-entry panel; a confirmed code follows the same path as a
     * scanned one.
     */
    class InputCodeHoder implements View.OnClickListener {
        EditText input_id_et;
        Button confirm_IV;
        FrameLayout v_to_sm_IV;

        void initView() {
            input_id_et = (EditText) findViewById(R.id.input_id_et);
            confirm_IV = (Button) findViewById(R.id.confirm_IV);
            v_to_sm_IV = (FrameLayout) findViewById(R.id.v_to_sm_IV);

            confirm_IV.setOnClickListener(this);
            v_to_sm_IV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_IV:
                    // Writes the trimmed text into the shared smResult, so the request callbacks
                    // use it just like a scanned code.
                    smResult = input_id_et.getText().toString().trim();
                    if (!"".equals(smResult)) {
                        if (HttpUtils.checkNetwork(getActivity())) {
                            getLastOneOrder();
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.please_input_id));
                    }
                    break;
                case R.id.v_to_sm_IV:
                    // showSmView also reopens the camera through initCamera.
                    showSmView();
                    break;
            }
        }
    }

    /**
     * Holds the status panel's views; resetValue fills them with placeholders and setValue fills
     * them from each poll reply.
     */
    class CdStateViewHoder implements View.OnClickListener {
        ImageView v_cd_jindu_IV;
        TextView v_cd_jindu_num_TV, v_cd_jindu_danwei_TV, v_dangqian_dianya_TV, v_dangqian_dianliu_TV,
                v_cd_shichang_h_TV, v_cd_shichang_m_TV, v_cd_dianliang_TV, v_weichaqiang_TV, v_stop_cd_TV, v_cd_yuji_feiyong_TV;

        /**
         * Called by showCdStateView before the panel becomes visible, so values from an earlier
         * charge are replaced by placeholders until the first poll arrives.
         */
        void resetValue() {
            v_cd_jindu_num_TV.setText("--.--");
            v_cd_jindu_danwei_TV.setText("");
            v_dangqian_dianya_TV.setText("当前电压: --V");
            v_dangqian_dianliu_TV.setText("当前电流: --A");
            v_cd_shichang_h_TV.setText("--");
            v_cd_shichang_m_TV.setText("--");
            v_cd_dianliang_TV.setText("--.--");
            v_cd_yuji_feiyong_TV.setText("--.--");
            v_weichaqiang_TV.setVisibility(View.VISIBLE);
            v_stop_cd_TV.setVisibility(View.GONE);
        }

        void initView() {
            v_cd_jindu_IV = (ImageView) findViewById(R.id.v_cd_jindu_IV);
            v_cd_jindu_num_TV = (TextView) findViewById(R.id.v_cd_jindu_num_TV);
            v_cd_jindu_danwei_TV = (TextView) findViewById(R.id.v_cd_jindu_danwei_TV);
            v_dangqian_dianya_TV = (TextView) findViewById(R.id.v_dangqian_dianya_TV);
            v_dangqian_dianliu_TV = (TextView) findViewById(R.id.v_dangqian_dianliu_TV);
            v_cd_shichang_h_TV = (TextView) findViewById(R.id.v_cd_shichang_h_TV);
            v_cd_shichang_m_TV = (TextView) findViewById(R.id.v_cd_shichang_m_TV);
            v_cd_dianliang_TV = (TextView) findViewById(R.id.v_cd_dianliang_TV);
            v_weichaqiang_TV = (TextView) findViewById(R.id.v_weichaqiang_TV);
            v_stop_cd_TV = (TextView) findViewById(R.id.v_stop_cd_TV);
            v_cd_yuji_feiyong_TV = (TextView) findViewById(R.id.v_cd_yuji_feiyong_TV);

            v_stop_cd_TV.setOnClickListener(this);
        }

        /**
         * 刷新充电状态视图，启动充电失败时返回 false
         */
        boolean setValue(LoopChargeInfoBean loopData) {
            // With no data object the method leaves every view unchanged and returns true, so
            // polling continues.
            LoopChargeInfoBean.LoopChargeInfoBeanData cdData = loopData.data;
            if (cdData == null) return true;
            if (!TextUtils.isEmpty(cdData.batterySoc)) {//显示百分比数据
                v_cd_jindu_IV.setVisibility(View.VISIBLE);

                // The ring image index is batterySoc/5, rounded up when the fraction is above 0.5.
                // Example: 47 gives 9.4, so color9; 48 gives 9.6, so color10; 3 gives 0.6, so
                // color1; 2 gives 0.4 with integer part 0, so the ring is hidden.
                double baifenbi = Double.parseDouble(cdData.batterySoc);
                if ((baifenbi / 5.0 - (int) (baifenbi / 5.0)) > 0.5) {
                    v_cd_jindu_IV.setImageResource(UtilMethod.getResID(getActivity(), "checkpower_progressround_color" + ((int) (baifenbi / 5.0) + 1)));
                } else if ((int) (baifenbi / 5.0) == 0) {
                    v_cd_jindu_IV.setVisibility(View.GONE);
                } else {
                    v_cd_jindu_IV.setImageResource(UtilMethod.getResID(getActivity(), "checkpower_progressround_color" + ((int) (baifenbi / 5.0))));
                }
                // Text longer than 5 characters is cut to its first 4. Example: "45.678" becomes
                // "45.6", while "45.67" is shown unchanged.
                v_cd_jindu_num_TV.setText(cdData.batterySoc.length() > 5 ? cdData.batterySoc.substring(0, 4) : cdData.batterySoc);
                v_cd_jindu_danwei_TV.setText("%");
            } else if (!TextUtils.isEmpty(cdData.chargePower)) {//显示充电量数据
                v_cd_jindu_IV.setVisibility(View.GONE);
                v_cd_jindu_num_TV.setText(cdData.chargePower);
                v_cd_jindu_danwei_TV.setText("kWh");
            } else {
                v_cd_jindu_num_TV.setText("--");
                v_cd_jindu_danwei_TV.setText("");
            }
            if (TextUtils.isEmpty(cdData.chargePower)) {
                v_cd_dianliang_TV.setText("--.--");
            } else {
                v_cd_dianliang_TV.setText(cdData.chargePower);
            }
            v_dangqian_dianya_TV.setText(TextUtils.isEmpty(cdData.voltage) ? "当前电压: --" : "当前电压: " + cdData.voltage + "V");
            v_dangqian_dianliu_TV.setText(TextUtils.isEmpty(cdData.ACurrent) ? "当前电流: --" : "当前电流: " + cdData.ACurrent + "A");
            v_cd_yuji_feiyong_TV.setText(TextUtils.isEmpty(cdData.costMoney) ? "--.--" : cdData.costMoney);

            // The hour and minute texts are both derived from the reply's dataTime and startTime
            // by UtilMethod.
            v_cd_shichang_h_TV.setText(UtilMethod.getHourTime(loopData.data.dataTime, loopData.data.startTime));
            v_cd_shichang_m_TV.setText(UtilMethod.getMinuteTime(loopData.data.dataTime, loopData.data.startTime));

            // orderStatus "0" shows the not-plugged-in text, "1" shows the stop button, and "-1"
            // ends the session. Other values leave both views as they were and return true.
            if ("0".equals(cdData.orderStatus)) {
                v_weichaqiang_TV.setVisibility(View.VISIBLE);
                v_stop_cd_TV.setVisibility(View.GONE);
            } else if ("1".equals(cdData.orderStatus)) {
                v_weichaqiang_TV.setVisibility(View.GONE);
                v_stop_cd_TV.setVisibility(View.VISIBLE);
            } else if ("-1".equals(cdData.orderStatus)) {
                ToastUtil.showToast(getContext(), "启动充电失败");
                showSmView();
                // Clears the stored charge state after switching to the scan panel; the false
                // return then stops the next poll.
                UserCdStateSharedpreferences.getInstance().clearSetting();
                return false;
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_stop_cd_TV:
                    // Passes the stored bill number; the confirm dialog sends the stop request.
                    showStopElectricizeDialog(UserCdStateSharedpreferences.getInstance().getBillNum());
                    break;
            }
        }
    }

    /**
     * Only switches between torch and off. Any other flash mode, such as auto or none, is written
     * back unchanged, so the button has no effect on that camera.
     */
    private void handFlash() {
        if (mCamera != null) {
            Camera.Parameters parameter = mCamera.getParameters();
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameter.getFlashMode())) {
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(parameter.getFlashMode())) {
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            mCamera.setParameters(parameter);
        }
    }

    private void initSm() {
        autoFocusHandler = new Handler();
        scanner = new ImageScanner();
        // Symbol type 0 applies the setting to all symbologies; a density of 3 scans every third
        // row and column, which trades some accuracy for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        AudioManager audioService = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        // A silent or vibrate ringer turns off the beep for this fragment instance before the
        // player would be built.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera whenever the fragment leaves the foreground, so other apps can open it.
        releaseCamera();

        // Removes the pending poll; onResume posts a fresh one through getCdState when a charge is
        // still recorded.
        if (UserCdStateSharedpreferences.getInstance().getIsCzIng()) {
            cxCdHandler.removeCallbacks(cxCdRunable);
        }
    }

    /**
     * Runs for every preview frame until a code decodes; it then stops the preview and clears the
     * callback so no later frame is scanned.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // The Y800 format reads width times height bytes of 8-bit luminance, which matches the
            // leading Y plane of the camera's default NV21 preview frame.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // A non-zero result means at least one symbol was found in this frame.
            int result = scanner.scanImage(barcode);
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                SymbolSet syms = scanner.getResults();
                playBeepSoundAndVibrate();

                // When several symbols decode in one frame, the loop keeps the last one's data.
                for (Symbol sym : syms) {
                    smResult = sym.getData();
                }
                // A non-empty code with network starts the last-order check; without network the
                // camera is refreshed. An empty code only shows a toast and leaves the preview
                // stopped.
                if (!"".equals(smResult)) {
                    if (HttpUtils.checkNetwork(getActivity())) {
                        getLastOneOrder();
                    } else {
                        refreshCamera();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.sm_not_find_deivce_msg));
                }
            }
        }
    };

    /**
     * Always opens camera id 0. getParameters is called inside the try, so a camera whose
     * parameters cannot be read also returns null and shows the notice dialog.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        int cameraid = 0;
        try {
            insertCameraPerssion();
            c = Camera.open(cameraid);
            c.getParameters();
        } catch (Exception e) {
            c = null;
            showNoticeDialog(getString(R.string.camera_settins_tishi));
        }
        return c;
    }

    /**
     * Shows the permission-type notice as a DialogFragment tagged "notice" on the fragment
     * manager.
     */
    private void showNoticeDialog(String message) {
        NoticeDialog dialog = new NoticeDialog();
        dialog.setNotice(message);
        dialog.setPerssionType(true);
        dialog.show(getFragmentManager(), "notice");
    }

    /**
     * Request code 100 is the code onRequestPermissionsResult checks; when permission is already
     * granted, nothing is requested.
     */
    private void insertCameraPerssion() {
        int hasCameraPerssion = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasCameraPerssion != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for request code 100 reopens the camera; a denial leaves the
        // scan panel without a preview.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshCamera();
        }
    }

    /**
     * Does nothing when no camera is held. The preview callback is detached before release so no
     * frame reaches a freed device, and clearing previewing ends the autofocus loop.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            FrameLayout preview = (FrameLayout) findViewById(R.id.v_sm_FL);
            preview.removeView(mPreview);
        }
    }

    /**
     * Shows only the scan panel and opens the camera if none is open.
     */
    private void showSmView() {
        v_in_sm_RL.setVisibility(View.VISIBLE);
        v_in_code_RL.setVisibility(View.GONE);
        v_cd_state_RL.setVisibility(View.GONE);
        initCamera();
    }

    /**
     * Releases the camera before switching, so the device is not held while the manual panel is
     * showing.
     */
    private void showInputCodeView() {
        releaseCamera();
        v_in_sm_RL.setVisibility(View.GONE);
        v_in_code_RL.setVisibility(View.VISIBLE);
        v_cd_state_RL.setVisibility(View.GONE);
    }

    /**
     * Releases the camera, then resets the status values before making the panel visible.
     */
    private void showCdStateView() {
        releaseCamera();
        v_in_sm_RL.setVisibility(View.GONE);
        v_in_code_RL.setVisibility(View.GONE);
        cdStateViewHoder.resetValue();
        v_cd_state_RL.setVisibility(View.VISIBLE);
    }

    private void initCamera() {
        // When a camera is already held, the method does nothing; refreshCamera releases first to
        // force a rebuild.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
            // The preview size must be chosen before CameraPreview is built, because the preview
            // callback reads the size from the camera's parameters on each frame.
            verifyPreViewSize();
            previewing = true;
            mPreview = new CameraPreview(mContext, mCamera, previewCb, autoFocusCB);
            FrameLayout preview = (FrameLayout) findViewById(R.id.v_sm_FL);

            ViewGroup.LayoutParams mPam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPreview.setLayoutParams(mPam);
            preview.addView(mPreview);

            ImageView mQrLineView = (ImageView) findViewById(R.id.v_sm_IV);
            // Scales the scan-line image vertically from 0 to full height in 1200 ms, restarting
            // forever at a constant speed.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1200);
            mQrLineView.startAnimation(animation);
        }
    }

    /**
     * Rewinds the beep after each play so the next start on a decode plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void initBeepSound() {
        // The player is built once per fragment, and only when beeps are allowed. If loading or
        // preparing the raw beep fails with an IOException, the player stays null and only
        // vibration is used.
        if (playBeep && mediaPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibrates for VIBRATE_DURATION on every decode; the sound plays only when a prepared player
     * exists.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        Vibrator vibrator = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * 判断设备的预览尺寸是否满足大部分设备的像素要求
     */
    private void verifyPreViewSize() {
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            return;
        }

        // Only acts when the current width is below 1280. It keeps the widest size seen (ties go
        // to the later entry) and stops at the first size at least 1280 wide. Example: [640, 800,
        // 1280, 1920] stops at 1280; [1920, 1280] picks 1920 at once; [640, 800] ends with 800.
        if (parameters != null && parameters.getPreviewSize().width < minPreViewSizeWidth) {
            List<Size> previewsizelist = parameters.getSupportedPreviewSizes();
            if (previewsizelist != null && previewsizelist.size() > 0) {
                int maxIndex = 0;
                int maxWidth = 0;
                for (int i = 0; i < previewsizelist.size(); i++) {
                    if (previewsizelist.get(i).width >= maxWidth) {
                        maxWidth = previewsizelist.get(i).width;
                        maxIndex = i;
                    }
                    if (previewsizelist.get(i).width >= minPreViewSizeWidth) {//宽度达到最小预览宽度即停止查找
                        break;
                    }
                }
                Size verifySize = previewsizelist.get(maxIndex);
                parameters.setPreviewSize(verifySize.width, verifySize.height);
                mCamera.setParameters(parameters);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this fragment's pending requests so their callbacks do not run after the views
        // are gone, then frees the beep player.
        if (noHttpRequest != null) {
            noHttpRequest.cancelRequest();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Requests focus again only while previewing; each completion reschedules this runnable
     * through autoFocusCB.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Posts the next focus attempt 500 ms later whether or not focusing succeeded, so
            // focus keeps cycling during the scan.
            autoFocusHandler.postDelayed(doAutoFocus, 500);
        }
    };
}
