/*
 * Adapts an Animator listener to a two-method callback: start and end are forwarded to the wrapped
 * interface, while cancel and repeat keep the adapter's empty behavior.
 */
package com.elnevik.xqc.util.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画开始和结束的监听
 */
public class ViewAnimationListener extends AnimatorListenerAdapter {

    private final AnimatorListenerForStartAndEnd listener;

    public ViewAnimationListener(AnimatorListenerForStartAndEnd listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.start(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.end(animation);
    }

    public interface AnimatorListenerForStartAndEnd {
        void start(Animator animator);

        void end(Animator animator);
    }
}
