/*
 * Date picker dialog fragment that takes its starting date as a "year-month-day" string and
 * reports the chosen date through a listener. Callers set showDate and the listener before the
 * dialog builds its view, because onCreateView reads showDate once to position the picker. The OK
 * button converts the picker's zero-based month back to one-based, calls the listener and then
 * dismisses.
 */
package com.elnevik.xqc.tab_my.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.clou.wuxi.xqc.R;

/**
 * 选择日期的对话框, 日期格式 "年-月-日", 月份从1开始
 */
public class DateDialog extends DialogFragment {

    private String showDate;
    private OnButtonConfirmListener onButtonConfirmListener;

    /**
     * 初始显示的日期, 如 "1990-5-3"
     */
    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public void setOnButtonConfirmListener(OnButtonConfirmListener onButtonConfirmListener) {
        this.onButtonConfirmListener = onButtonConfirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date, container, false);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        if (!TextUtils.isEmpty(showDate)) {
            // Splitting on "-" gives year, month and day, so "1990-5-3" becomes 1990, 4 and 3,
            // since DatePicker months start at 0. Fewer than three parts or a non-number throws,
            // the exception is swallowed below, and the picker keeps its default date.
            String[] date = showDate.split("-");
            try {
                datePicker.updateDate(Integer.parseInt(date[0].trim()), Integer.parseInt(date[1].trim()) - 1,
                        Integer.parseInt(date[2].trim()));
            } catch (RuntimeException e) {
                // 不是日期就显示今天
            }
        }
        view.findViewById(R.id.v_ok_BT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonConfirmListener != null) {
                    // Adds 1 back so the listener gets months 1 to 12. The dialog is dismissed
                    // even when no listener was set.
                    onButtonConfirmListener.onButtonConfirm(datePicker.getYear(), datePicker.getMonth() + 1,
                            datePicker.getDayOfMonth());
                }
                dismiss();
            }
        });
        return view;
    }

    public interface OnButtonConfirmListener {
        void onButtonConfirm(int year, int month, int day);
    }
}
