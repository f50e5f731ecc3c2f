/* Stand-in for NoHttp (com.yolanda.nohttp, not served): only the members the app calls. */
package com.yolanda.nohttp;

import java.util.LinkedHashMap;

/** Response headers, name to value. */
public class Headers extends LinkedHashMap<String, String> {
}
