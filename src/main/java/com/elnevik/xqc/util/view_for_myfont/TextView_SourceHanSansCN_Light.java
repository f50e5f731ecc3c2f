/*
 * A TextView subclass whose three constructors only pass their arguments on to TextView, so it
 * draws exactly like a plain TextView and can be named in layouts by this class.
 */
package com.elnevik.xqc.util.view_for_myfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 思源黑体 Light 的 TextView（字体文件未随工程提供，使用系统字体）
 */
public class TextView_SourceHanSansCN_Light extends TextView {

    public TextView_SourceHanSansCN_Light(Context context) {
        super(context);
    }

    public TextView_SourceHanSansCN_Light(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView_SourceHanSansCN_Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
