/*
 * Builds and opens the one-key share dialog, falling back to string resources for any title, text
 * or link left empty. Before the dialog opens, the launcher icon is written once as a PNG to the
 * path in the share_img resource, and that same path is passed to the dialog as the share image.
 * showShare is a private variant with fixed text that can target one platform and skip the edit
 * page.
 */
package com.elnevik.xqc.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.onekeyshare.OnekeyShare;
import com.elnevik.xqc.onekeyshare.OnekeyShareTheme;
import com.elnevik.xqc.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    /**
     * 显示分享界面
     *
     * @param context 上下文信息
     */
    public static void oneKeyShare(Activity context, String shareTitle,
                                   String shareContent, String shareUrl) {
        LogUtil.i(shareTitle);
        LogUtil.i(shareContent);
        LogUtil.i(shareUrl);
        // 一键分享分享SDK客户端集成类
        OnekeyShare oks = new OnekeyShare();
        // 授权时禁用SSO
        oks.disableSSOWhenAuthorize();
        // 设置标题
        if (!TextUtils.isEmpty(shareTitle)) {
            oks.setTitle(shareTitle);
        } else {
            oks.setTitle(XqcApplication.getInstence().getString(R.string.share_title));
        }
        // 设置分享链接
        if (!TextUtils.isEmpty(shareUrl)) {
            oks.setTitleUrl(shareUrl);
        } else {
            oks.setTitleUrl(XqcApplication.getInstence().getString(R.string.share_url));
        }
        // 设置文本
        if (!TextUtils.isEmpty(shareContent)) {
            oks.setText(shareContent);
        } else {
            oks.setText(XqcApplication.getInstence().getString(R.string.share_content));
        }
        // 保存用于分享的图片到本地
        saveBitmapToFile(context);
        // 图片的本地路径
        oks.setImagePath(XqcApplication.getInstence().getString(R.string.share_img));
        // shareUrl is checked three times because the same link feeds three fields: titleUrl, url
        // and siteUrl.
        if (!TextUtils.isEmpty(shareUrl)) {
            // 用于分享的链接
            oks.setUrl(shareUrl);
        } else {
            oks.setUrl(XqcApplication.getInstence().getString(R.string.share_url));
        }
        // 点击分享后出现的评论界面的标题
        oks.setComment("");
        // 此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 网站地址
        if (!TextUtils.isEmpty(shareUrl)) {
            oks.setSiteUrl(shareUrl);
        } else {
            oks.setSiteUrl(XqcApplication.getInstence().getString(R.string.share_url));
        }
        // Every field is set before show, which hands the settings to the dialog.
        oks.show(context);
    }

    /**
     * ShareSDK 示例分享配置，可指定平台并决定是否显示编辑页面
     */
    private static void showShare(Context context, String platform,
                                  boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        // 不显示编辑页面时直接分享
        oks.setSilent(!showContentEdit);
        // 指定分享平台
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // title标题
        oks.setTitle("ShareSDK--Title");

        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://mob.com");

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode();
        // 去除对sso的依赖
        oks.disableSSOWhenAuthorize();
        // text是分享文本
        oks.setText("ShareSDK--文本");

        oks.setUrl("http://www.mob.com");

        oks.setComment("分享");// 评论
        oks.setSite("ShareSDK");// 网站名称
        oks.setSiteUrl("http://mob.com");// 网站地址

        oks.setVenueName("ShareSDK");
        oks.setVenueDescription("This is a beautiful place!");
        // The launcher icon and the "ShareSDK" label are added as a custom entry in the dialog.
        // Its click listener does nothing.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        String label = "ShareSDK";
        // 自定义图标的点击监听
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(logo, label, listener);

        // 执行图文分享
        oks.show(context);

    }

    /**
     * 分享图片使用，存储在本地
     */
    private static void saveBitmapToFile(Context context) {
        // 分享用图片的保存路径
        String shareImgPath = XqcApplication.getInstence().getString(R.string.share_img);
        try {
            File shareImgFile = new File(shareImgPath);
            // An existing file is kept as it is, so a later change to the icon resource does not
            // reach an image that is already saved.
            if (shareImgFile.exists()) {
                return;
            }
        } catch (Exception e) {
        }

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(shareImgPath);
            // The parent folder is the text before the last separator. For example,
            // "/a/b/share.png" gives "/a/b", which mkdirs creates along with any missing parents.
            String dir = shareImgPath.substring(0, shareImgPath.lastIndexOf(File.separator));
            File dirFile = new File(dir);
            if (!dirFile.exists()) {// 如果目录不存在
                dirFile.mkdirs();//创建目录
            }
            try {
                // If the file already exists, createNewFile returns false, and that result is
                // ignored; the stream below still opens the file.
                file.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        } finally {
            // bos is non-null only once the file stream opened. Closing it here flushes the
            // buffered bytes, so the file is complete even when compress threw.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }
}
