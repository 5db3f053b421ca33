// Replacement of the Android-PickerView library (com.bigkoo.pickerview) written for this project: receives the chosen date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the chosen day, at the time of day the picker was opened
     * @param v    the picker widget
     */
    void onTimeSelect(Date date, View v);
}
