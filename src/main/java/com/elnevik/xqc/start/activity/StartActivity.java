/*
 * Works as a splash screen that decides whether to offer an update before opening MainActivity. It
 * reads the installed versionCode and starts a trip-time sample on a background thread. With a
 * network it posts the version code to the version query; a newer server versionCode brings up an
 * optional or forced update dialog, and any other outcome opens MainActivity. Confirming downloads
 * the package to external storage with a progress dialog. The package reaches the system installer
 * only if its package name and signatures match this app; otherwise the file is deleted and the
 * screen finishes.
 */
package com.elnevik.xqc.start.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.clou.wuxi.xqc.R;
import com.google.gson.Gson;
import com.elnevik.xqc.start.bean.BaseBean;
import com.elnevik.xqc.start.bean.CheckUpdateBean;
import com.elnevik.xqc.util.LogUtil;
import com.elnevik.xqc.util.ToastUtil;
import com.elnevik.xqc.util.dialog.LoadingDialogForHttp;
import com.elnevik.xqc.util.net.HttpDefaultUrl;
import com.elnevik.xqc.util.net.HttpTripTimeUtil;
import com.elnevik.xqc.util.net.HttpUtils;
import com.elnevik.xqc.util.net.NoHttpDownload;
import com.elnevik.xqc.util.net.NoHttpRequest;
import com.yolanda.nohttp.Headers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class StartActivity extends BaseActivity {

    private NoHttpRequest request = new NoHttpRequest();
    /**
     * Stays 0 if the package lookup fails, which makes responseSuccess skip the update check and
     * go straight on.
     */
    int versionCode = 0;
    private ProgressDialog mProgress;
    /**
     * Kept as a field because the confirm button later reads downloadUrl and apkName from it,
     * after responseSuccess has returned.
     */
    private CheckUpdateBean bean;

    NoHttpRequest.HttpResultWithTag resultWithTag = request.new HttpResultWithTag(this) {
        @Override
        public void responseSuccess(int requestTag, String renponseStr) {
            switch (requestTag) {
                case 0:
                    bean = new Gson().fromJson(renponseStr, CheckUpdateBean.class);
                    // Example: with 12 installed, a server value of "13" prompts, while "12" or
                    // "11" continues to MainActivity. parseInt throws on a non-numeric versionCode
                    // string.
                    if (versionCode != 0 && Integer.parseInt(bean.data.versionCode) > versionCode) {
                        //可以不更新
                        if (bean.data.isMust.equals("0")) {
                            // isMust "0" passes canCancel as true, which adds a cancel button.
                            showUpdateDialog(bean.data.versionName, bean.data.versionInfo, true);
                        }
                        //这是必须更新的
                        else if (bean.data.isMust.equals("1")) {
                            // For "1" there is no cancel button, and the dialog is not cancelable,
                            // so the user can only confirm. Any other isMust value shows nothing
                            // and does not leave this screen.
                            showUpdateDialog(bean.data.versionName, bean.data.versionInfo, false);
                        }
                    } else {
                        launchActivity();
                    }
                    break;
            }
        }

        @Override
        public void responseFail(int requestTag, BaseBean errorBean) {
            // Any failure of the version query still continues to MainActivity.
            launchActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // Flag 0 asks getPackageInfo for no extra details; only versionCode is read.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //联网采样！
        new Thread() {
            // The trip-time sample runs on its own thread, independent of the version query and of
            // navigation.
            @Override
            public void run() {
                super.run();
                HttpTripTimeUtil tripTimeUtil = new HttpTripTimeUtil();
                tripTimeUtil.sendTripTime();
            }
        }.start();

        // Without a network the version query is skipped and MainActivity opens at once.
        if (HttpUtils.checkNetwork(this)) {
            HashMap<String, Object> map = new HashMap<>();
            // Sent as a string; the server's versionCode is parsed back to int when the response
            // arrives.
            map.put("versionCode", versionCode + "");
            //首先是进行版本信息对比，如果版本无更新则进行页面跳转！
            request.postFileOrStringRequest(0, HttpDefaultUrl.QUERY_NEW_VERSION, map, new LoadingDialogForHttp(this), resultWithTag);
        } else {
            launchActivity();
        }
    }

    /*
     * 对话框的实现
     */
    private void showUpdateDialog(String versionName, String versionInfo, boolean canCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(versionInfo);
        builder.setTitle(versionName);
        // Back presses and outside touches cannot dismiss the dialog, so the user must press one
        // of its buttons.
        builder.setCancelable(false);
        //点击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mProgress must exist before the download starts, because every download callback
                // calls it directly.
                initProgressDialog(StartActivity.this);
                dialog.dismiss();
                // Prefixing the current time in milliseconds gives repeated downloads distinct
                // file names.
                downLoadApk(bean.data.downloadUrl, System.currentTimeMillis() + bean.data.apkName);
            }

        });

        //判断是否强制更新
        if (canCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel does the same as launchActivity: it opens MainActivity and then
                    // finishes the splash.
                    MainActivity.launchActivity(StartActivity.this);
                    finish();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();//显示对话框

    }

    //待弹出的进度条
    private void initProgressDialog(Context context) {
        mProgress = new ProgressDialog(context);                //创建下载进度对话框
        mProgress.setIcon(-1);
        mProgress.setTitle("正在下载更新，请稍候...");
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cannot be dismissed by the user, so it stays until the download finishes or fails.
        mProgress.setCancelable(false);
        mProgress.show();
    }


    /**
     * 下载的方法！
     *
     * @param downloadUrl
     * @param apkName
     */
    private void downLoadApk(String downloadUrl, String apkName) {
        NoHttpDownload downLoadUtil = new NoHttpDownload();
        // The file goes to the root of external storage under apkName. The callbacks below drive
        // mProgress and decide whether to install.
        downLoadUtil.downloadFile(downloadUrl, apkName, Environment.getExternalStorageDirectory().getAbsolutePath(), new NoHttpDownload.DownloadFileListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                LogUtil.i("下载错误:" + exception.getMessage());
                mProgress.dismiss();
                ToastUtil.showToast(StartActivity.this, "更新失败、请确保在稳定的网络环境中重新启动app更新");
                finish();
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                LogUtil.i("下载开始");

            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                LogUtil.i("下载中" + what + ":" + progress + ":" + fileCount);
                // progress goes straight to the bar, whose default maximum is 100.
                mProgress.setProgress(progress);

            }

            @Override
            public void onFinish(int what, String filePath) {
                LogUtil.i("下载结束");
                mProgress.setProgress(100);
                mProgress.dismiss();
                // The archive must match the installed app before it is installed. On a mismatch
                // the file is deleted, a failure toast is shown and the activity finishes.
                if (!isSignedLikeThisApp(filePath)) {
                    new File(filePath).delete();
                    ToastUtil.showToast(StartActivity.this, "更新失败、请确保在稳定的网络环境中重新启动app更新");
                    finish();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands a file Uri to the installer with the package-archive MIME type; the
                // activity finishes right after starting it.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel(int what) {
                LogUtil.i("下载取消");
            }
        });
    }


    /**
     * Shared exit for the no-update, no-network and failed-query cases. Finishing after the launch
     * keeps the splash out of the back stack.
     */
    public void launchActivity() {
        MainActivity.launchActivity(this);
        finish();
    }

    /**
     * 校验下载的安装包与当前应用的包名和签名是否一致
     */
    private boolean isSignedLikeThisApp(String filePath) {
        // Returns false if the archive cannot be parsed, has no signatures or names a different
        // package, or if this app's own signatures are null. Otherwise it compares the two
        // signature arrays element by element, in order.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


}
