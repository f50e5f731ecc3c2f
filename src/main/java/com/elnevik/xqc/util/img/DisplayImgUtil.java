/*
 * Loads images with Glide from a URL or path string, a resource id or a file. The three short
 * overloads use the loading drawable for both the placeholder and the error image. The long
 * overloads all build the same request: placeholder, zero-length cross-fade, fitCenter scaling,
 * disk caching of the source data only, error image, then display in the view.
 */
package com.elnevik.xqc.util.img;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.clou.wuxi.xqc.R;

import java.io.File;

public class DisplayImgUtil {

    public static void displayImg(Context context, ImageView iv, String imgSrc) {
        displayImg(context, iv, imgSrc, R.drawable.loading, R.drawable.loading);
    }

    public static void displayImg(Context context, ImageView iv, int imgSrc) {
        displayImg(context, iv, imgSrc, R.drawable.loading, R.drawable.loading);
    }

    public static void displayImg(Context context, ImageView iv, File imgSrc) {
        displayImg(context, iv, imgSrc, R.drawable.loading, R.drawable.loading);
    }

    public static void displayImg(Context context, ImageView iv, String imgSrc,int loadingImgSrcID,int errorImgSrcID){
        // Glide.with binds the request to the given context's lifecycle, so with an Activity the
        // load is paused and cleared along with that activity.
        Glide.with(context).load(imgSrc).placeholder(loadingImgSrcID).crossFade(0).
                fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(errorImgSrcID).into(iv);
    }

    public static void displayImg(Context context, ImageView iv, int imgSrc,int loadingImgSrcID,int errorImgSrcID){
        Glide.with(context).load(imgSrc).placeholder(loadingImgSrcID).crossFade(0).
                fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(errorImgSrcID).into(iv);
    }

    public static void displayImg(Context context, ImageView iv, File imgSrc,int loadingImgSrcID,int errorImgSrcID){
        Glide.with(context).load(imgSrc).placeholder(loadingImgSrcID).crossFade(0).
                fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(errorImgSrcID).into(iv);
    }

}
