/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.io.File;
import java.net.HttpURLConnection;

/** A GET whose body is written to folder/fileName. */
public class DownloadRequest extends Request<String> {

    final File file;
    final boolean deleteOld;

    public DownloadRequest(String url, String folder, String fileName, boolean deleteOld) {
        super(url, RequestMethod.GET);
        this.file = new File(folder, fileName);
        this.deleteOld = deleteOld;
    }

    HttpURLConnection open() throws Exception {
        return connect();
    }
}
