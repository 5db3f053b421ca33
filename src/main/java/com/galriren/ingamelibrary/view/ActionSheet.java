/*
 * Keeps one shared set of sheet texts in static fields and builds the sheet from plain views each
 * time it is shown, with no layout file. showSheet fixes three rows answering 100, 200 and 300,
 * while the package-level show takes any matching label and code arrays, which ExitActionSheet
 * also uses for its two-row sheet. Every row is made by row, and dividers are placed by counting
 * the views already in the list.
 */
package com.galriren.ingamelibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.ingamelibrary.R;

/**
 * A sheet at the bottom of the screen with a title and three buttons: the first answers 100,
 * the second 200 and cancel 300 (album, camera, cancel for the photo pickers). The texts are set
 * beforehand with setText. It may be shown from any thread; it appears on the activity's UI
 * thread.
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * The texts are static, so one setText applies to every later showSheet until the next call; a
     * null or empty title leaves out the title row.
     */
    private static String titleText;
    private static String firstText;
    private static String secondText;
    private static String cancelText;

    public static void setText(String title, String first, String second, String cancel) {
        titleText = title;
        firstText = first;
        secondText = second;
        cancelText = cancel;
    }

    public static void showSheet(Activity activity, OnActionSheetSelected actionSheetSelected,
                                 DialogInterface.OnCancelListener cancelListener) {
        // Labels and codes are matched by index: row i answers codes[i], so codes needs at least
        // as many entries as labels.
        show(activity, titleText, new String[]{firstText, secondText, cancelText},
                new int[]{100, 200, 300}, actionSheetSelected, cancelListener);
    }

    /**
     * Builds and shows a bottom sheet: the title (if any) as a label, then one row per label that
     * closes the sheet and answers its code. Nothing is shown without an activity to show it in.
     */
    static void show(Context context, final String title, final String[] labels, final int[] codes,
                     final OnActionSheetSelected actionSheetSelected,
                     final DialogInterface.OnCancelListener cancelListener) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // runOnUiThread runs the block at once when already on the UI thread, otherwise it posts
        // it, so the isFinishing check is made when the dialog is actually built.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No sheet is added to an activity that is already closing.
                if (activity.isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                if (!TextUtils.isEmpty(title)) {
                    TextView titleRow = row(activity, title, Color.GRAY, 14);
                    titleRow.setId(R.id.action_sheet_title);
                    layout.addView(titleRow);
                }
                for (int i = 0; i < labels.length; i++) {
                    // A divider goes above every row except the first view, e.g. a title plus
                    // three labels gives title, divider, row, divider, row, divider, row: seven
                    // views.
                    if (layout.getChildCount() > 0) {
                        View divider = new View(activity);
                        divider.setBackgroundColor(Color.LTGRAY);
                        layout.addView(divider, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    }
                    TextView button = row(activity, labels[i], Color.DKGRAY, 17);
                    button.setId(R.id.action_sheet_button);
                    // Each listener keeps its own row's code through this final local.
                    final int code = codes[i];
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet closes before the callback runs; dismiss does not cancel,
                            // so cancelListener hears only back presses and outside touches, never
                            // a chosen row.
                            dialog.dismiss();
                            actionSheetSelected.onClick(code);
                        }
                    });
                    layout.addView(button);
                }
                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(cancelListener);
                // The window is sized after setContentView and before show, making the sheet full
                // width and only as tall as its rows, at the bottom.
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
            }
        });
    }

    private static TextView row(Context context, String text, int color, int textSizeSp) {
        TextView textView = new TextView(context);
        // 14 dp of padding on each side, e.g. 42 px at density 3.
        int padding = DensityUtil.dip2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        // The size is taken in sp, so 14 for the title and 17 for the buttons follow the user's
        // font scale.
        textView.setTextSize(textSizeSp);
        textView.setText(text);
        return textView;
    }
}
