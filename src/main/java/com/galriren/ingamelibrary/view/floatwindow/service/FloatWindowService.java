/*
 * Shows the SDK's draggable floating button over the game once the system overlay permission is
 * granted, and otherwise shows a dialog that leads to the permission request. Every start command
 * calls ensureFloatWindow, which checks the permission against the activity recorded in
 * MyActivityManager and then either builds and shows the window or builds and shows the dialog.
 * Tapping the button opens a personal-info screen chosen by GlobalState.pageType. Hiding the
 * button first asks for confirmation through HideFloatSheet. The window lives in a static field,
 * so the process holds at most one instance no matter how often the service starts.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.view.HideFloatReceiver;
import com.galriren.ingamelibrary.view.HideFloatSheet;
import com.galriren.ingamelibrary.view.floating.core.FloatWindowView;
import com.galriren.ingamelibrary.view.floating.core.OnHideListener;
import com.galriren.ingamelibrary.view.floating.core.permission.OverlayPermissionHelper;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

import java.text.DecimalFormat;

public class FloatWindowService extends Service {

    /**
     * Stays null until the first showFloatWindow call and is then reused, so later calls only show
     * it again; the hide-confirmation callback also reaches the window through this field.
     */
    public static FloatWindowView floatWindow = null;
    private HideFloatReceiver hideReceiver;

    private OverlayPermissionHelper overlayHelper;

    /**
     * Created on first need and kept, so repeated start commands reuse the same permission dialog
     * instead of stacking new ones.
     */
    private AlertDialog dialog;

    /**
     * Builds the window only on the first call; each call then shows it only if it is not already
     * visible.
     */
    public void showFloatWindow() {
        if (floatWindow == null) {

            LinearLayout floatLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.float_view, null);
            floatLayout.findViewById(R.id.fm_float_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.d("点击了floatWindow-------------111");

                    // pageType "1" opens PersonalInfoActivity, any other value opens
                    // JavaPersonalInfoActivity, both launched from the activity recorded in
                    // MyActivityManager.
                    if (GlobalState.pageType.equals("1")) {
                        MyActivityManager.getInstance().getCurrentActivity().startActivity(new Intent(FloatWindowService.this, PersonalInfoActivity.class));
                    } else {
                        MyActivityManager.getInstance().getCurrentActivity().startActivity(new Intent(FloatWindowService.this, JavaPersonalInfoActivity.class));
                    }

                }
            });


            // Configured to stay off the desktop, drag freely and snap to a screen edge, starting
            // at x 100 and at 70% of the screen height.
            floatWindow = new FloatWindowView.Builder(this, floatLayout)
                    .showOnDesktop(false)
                    .autoHalfHide(false)
                    .draggable(true)
                    .snapToEdge(true)
                    .position(100, Integer.parseInt(new DecimalFormat("0").format(getScreenHeight(this) * 0.7))).build();
            floatWindow.setOnHideListener(new OnHideListener() {
        @Override
                public void onHide() {
                    // The sheet's texts are read again from loginInfo on every hide, so changed
                    // login data shows up the next time.
                    HideFloatSheet.setText(GlobalState.loginInfo.getHideFloatTitleText(), GlobalState.loginInfo.getHideFloatConfirmText(), GlobalState.loginInfo.getHideFloatCancelText());
                    HideFloatSheet.showHideSheet(MyActivityManager.getInstance().getCurrentActivity(), new HideFloatSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // Only a choice of 100 hides the window; any other value leaves it in
                            // place.
                            if (whichButton == 100) {

                                // The flag is set before dismissing so the hide choice is recorded
                                // in SdkConfig even though the window goes away.
                                SdkConfig.Whethertohide = "1";

                                if (floatWindow != null) {
                                    floatWindow.dismiss();
                                }
                            }
                        }
                    }, null);

                }
            });
        }
        if (!floatWindow.isShowing()) {
            floatWindow.show();
        }
    }

    public FloatWindowService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("FloatWindowService onCreate");

        //注册receiver
        hideReceiver = new HideFloatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galriren.ingamelibrary.hideFloatReceiver");
        // The receiver stays registered for the service's whole life and is removed again in
        // onDestroy.
        registerReceiver(hideReceiver, intentFilter);

        overlayHelper = new OverlayPermissionHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("FloatWindowService onDestroy");
        unregisterReceiver(hideReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //service的生命周期
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("FloatWindowService onStartCommand");
        ensureFloatWindow();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // ensureFloatWindow again; the intent is never read, so a null intent on restart does no
        // harm.
        return START_STICKY;
    }

    //如果关闭了显示悬浮窗那么就显示对话框提示跳转
    private void ensureFloatWindow() {
        // The permission is checked again on every start, so a grant made in settings takes effect
        // on the next start command.
        if (overlayHelper.hasOverlayPermission(MyActivityManager.getInstance().getCurrentActivity())) {
            showFloatWindow();
        } else {
            LogUtils.d("dialog " + dialog);
            if (dialog == null) {
                LogUtils.d("dialog 为空");

                dialog = new AlertDialog.Builder(MyActivityManager.getInstance().getCurrentActivity())
                        .setTitle(GlobalState.texts.permissionDialogTitle())
                        .setMessage(GlobalState.texts.permissionDialogMessage())
                        .setPositiveButton(GlobalState.loginInfo.getDialogOkText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Nothing here shows the window after a grant; that waits for a
                                // later start command or showFloatWindow call.
                                overlayHelper.requestOverlayPermission(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        })
                        .setNegativeButton(GlobalState.loginInfo.getHideFloatCancelText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
            }
            LogUtils.d("dialog.isShowing() " + dialog.isShowing());
            // The isShowing check keeps repeated start commands from showing the same dialog
            // twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Reads the default display's size in pixels and returns its height, used only to place the
     * window vertically.
     */
    public int getScreenHeight(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }

}
