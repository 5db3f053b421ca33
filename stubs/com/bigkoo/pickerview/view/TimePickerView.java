// Replacement of the Android-PickerView library (com.bigkoo.pickerview) written for this project: a date picker dialog.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Shows a {@link DatePickerDialog} opened on today; submitting hands the chosen day to the listener.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final String submitText;
    private final String cancelText;

    public TimePickerView(Context context, OnTimeSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void show() {
        Calendar today = Calendar.getInstance();
        // Android's date dialog stands in for the library's wheels, so hours, minutes and date
        // ranges cannot be picked here.
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            // Only year, month and day are set, so the result keeps the current time of day.
            chosen.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onTimeSelect(chosen.getTime(), picker);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                TextUtils.isEmpty(submitText) ? context.getString(android.R.string.ok) : submitText, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, dialog);
        dialog.show();
    }
}
