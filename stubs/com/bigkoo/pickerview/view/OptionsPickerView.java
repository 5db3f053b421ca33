// Replacement of the Android-PickerView library (com.bigkoo.pickerview) written for this project: a one-column option picker dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items (by their toString) in a {@link NumberPicker} inside a dialog; submitting hands the
 * index of the chosen item to the listener.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String submitText;
    private final String cancelText;
    private final List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setPicker(List<T> options1Items) {
        items.clear();
        if (options1Items != null) {
            items.addAll(options1Items);
        }
    }

    public void show() {
        NumberPicker picker = null;
        if (!items.isEmpty()) {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(items.get(i));
            }
            picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        final NumberPicker chosen = picker;
        new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(TextUtils.isEmpty(submitText) ? context.getString(android.R.string.ok) : submitText,
                        (dialog, which) -> {
                            if (listener != null) {
                                listener.onOptionsSelect(chosen == null ? 0 : chosen.getValue(), 0, 0, chosen);
                            }
                        })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, null)
                .show();
    }
}
