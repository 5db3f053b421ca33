// Replacement of the Android-PickerView library (com.bigkoo.pickerview) written for this project: receives the chosen option indexes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * @param options1 index of the chosen item (0 when the list is empty)
     * @param options2 always 0: the pickers have one column
     * @param options3 always 0: the pickers have one column
     * @param v        the picker widget, or null when the list is empty
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
