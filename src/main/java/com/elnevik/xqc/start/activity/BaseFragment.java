/*
 * Base for fragments. Once the host activity exists, it caches the fragment's root view and the
 * activity as context, then calls the subclass's initView. On destroy it dismisses the dialog held
 * by CustomDialog.
 */
package com.elnevik.xqc.start.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnevik.xqc.util.dialog.CustomDialog;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Context mContext;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        mContext = getActivity();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomDialog.dismisDialog();
    }

    protected abstract void initView();

    /**
     * Valid only after onActivityCreated has set rootView; before that the field is still null.
     */
    protected View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
