/*
 * Share screen styles; OnekeyShare.setTheme accepts a value but ignores it.
 */
package com.elnevik.xqc.onekeyshare;

/**
 * 分享界面的风格
 */
public enum OnekeyShareTheme {
    CLASSIC
}
