/*
 * Adds file downloads to a NoHttp download queue that this object creates, each saved under the
 * given folder and file name. Every download is added with what = 0, and the listener receives the
 * start, progress, finish, error and cancel callbacks.
 */
package com.elnevik.xqc.util.net;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;

/**
 * 下载文件, 回调在主线程
 */
public class NoHttpDownload {

    private DownloadQueue downloadQueue = NoHttp.newDownloadQueue();

    public void downloadFile(String url, String fileName, String folder, DownloadFileListener listener) {
        downloadQueue.add(0, NoHttp.createDownloadRequest(url, folder, fileName, false, true), listener);
    }

    /**
     * onStart, onProgress(0-100), onFinish(文件路径), onDownloadError, onCancel
     */
    public interface DownloadFileListener extends DownloadListener {
    }
}
