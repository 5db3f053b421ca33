// Replacement of the Android-PickerView library (com.bigkoo.pickerview) written for this project: a one-column option picker dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items (by their toString) as a column of radio buttons (id {@code android.R.id.text1}) inside
 * a dialog, the first one chosen; submitting hands the index of the chosen item to the listener.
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
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final List<RadioButton> options = new ArrayList<>();
        final int[] chosen = {0};
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            RadioButton option = new RadioButton(context);
            option.setId(android.R.id.text1);
            option.setText(String.valueOf(items.get(i)));
            option.setChecked(i == 0);
            option.setOnClickListener(v -> {
                chosen[0] = index;
                for (RadioButton other : options) {
                    other.setChecked(other == v);
                }
            });
            options.add(option);
            list.addView(option);
        }
        // Android's plain dialog of radio buttons stands in for the library's scrolling wheel
        // columns.
        new AlertDialog.Builder(context)
                .setView(list)
                .setPositiveButton(TextUtils.isEmpty(submitText) ? context.getString(android.R.string.ok) : submitText,
                        (dialog, which) -> {
                            if (listener != null) {
                                // One column exists here, so the second and third indexes are
                                // fixed at 0, and the view passed on is this list of buttons.
                                listener.onOptionsSelect(chosen[0], 0, 0, list);
                            }
                        })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, null)
                .show();
    }
}
