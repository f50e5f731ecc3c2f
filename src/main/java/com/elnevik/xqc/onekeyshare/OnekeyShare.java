/*
 * Collects share content through setters and opens the Android share chooser from show. Only
 * title, titleUrl, text, url and site are stored; every other setter has an empty body, so those
 * values are dropped. show builds a plain-text ACTION_SEND intent from the stored fields, so the
 * setters must be called before it.
 */
package com.elnevik.xqc.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

/**
 * 一键分享: 收集分享的内容, 交给系统的分享列表.
 * 系统的分享列表只用标题, 文字和链接; 图片, 评论, 平台, 地点, 风格等设置没有对应的位置, 不保存
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;

    /**
     * Does nothing; nothing is stored.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setPlatform(String platform) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    /**
     * 打开系统的分享列表: 标题, 文字和链接
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // url wins over titleUrl; e.g. with url empty, titleUrl "T" and text "hi", the shared text
        // is "hi T".
        String link = !TextUtils.isEmpty(url) ? url : titleUrl;
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + " " + link);
        // site becomes the title of the chooser.
        Intent chooser = Intent.createChooser(send, site);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
