package com.galriren.ingamelibrary.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The exit sheet at the bottom of the screen: a title, confirm (answers 100) and cancel (answers
 * 300). The texts are set beforehand with setText; it may be shown from any thread.
 */
public class ExitActionSheet {

    public interface OnActionSheetSelected extends ActionSheet.OnActionSheetSelected {
    }

    private static String titleText;
    private static String confirmText;
    private static String cancelText;

    public static void setText(String title, String confirm, String cancel) {
        titleText = title;
        confirmText = confirm;
        cancelText = cancel;
    }

    /**
     * Shows the sheet in the given activity; another context shows nothing.
     */
    public static void showHideSheet(Context context, OnActionSheetSelected actionSheetSelected,
                                     DialogInterface.OnCancelListener cancelListener) {
        ActionSheet.show(context, titleText, new String[]{confirmText, cancelText},
                new int[]{100, 300}, actionSheetSelected, cancelListener);
    }
}
