/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp;

/** A file part of a multipart request. */
public interface Binary {
    String getFileName();

    byte[] getBytes() throws java.io.IOException;
}
