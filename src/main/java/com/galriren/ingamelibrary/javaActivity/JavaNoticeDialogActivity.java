/*
 * Shows the notices held in GlobalState as a dialog-style screen with two alternative panels, each
 * holding a title, scrolling rich-text content and back, service and Twitter buttons, all styled
 * from GlobalState.sdkInfo. onCreate copies the notices, asks NetUtil for the button links, builds
 * the views and then fills one panel. With two notices, panel 2 shows the first notice, and its
 * back button switches to panel 1 with the second notice. Panel 1's back button closes the screen
 * and opens the login dialog when no usable saved token exists. A static RichTextUtils listener
 * drives the progress bar while content loads.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告页面
 */
public class JavaNoticeDialogActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    /**
     * Kept in a field as well as in the static RichTextUtils slot, so onDestroy can tell whether
     * the slot still holds this screen's listener.
     */
    private RichTextUtils.OnHtmlLoadListener htmlLoadListener;

    /**
     * Panel 1 and panel 2 each have their own title, back button and content view; only one panel
     * is visible at a time, and the other's back button is made unclickable.
     */
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private TextView titleView1;
    private TextView titleView2;
    private ImageView backButton1;
    private ImageView backButton2;
    private TextView contentView1;
    private TextView contentView2;

    /**
     * A private copy of GlobalState.notices taken in onCreate; indexes 0 and 1 are the only ones
     * read.
     */
    private List<NoticeBean> notices = new ArrayList<>();

    private void requestBtnUrl() {
        //获取按钮链接
        NetUtil.getBtnUrl(JavaNoticeDialogActivity.this);
    }

    /**
     * Runs after finish() in onClick; finish only marks the activity to close, so the login screen
     * can still be started from here.
     */
    private void checkLoginToken() {
        //判断token和token失效时间
        // The time is only compared with -1 (free login not chosen) here. A token that had expired
        // by initSdk was already cleared there by IngameSdkManager.checkToken.
        long failureTime = UPreferences.getLong(JavaNoticeDialogActivity.this, "TOKEN_FAILURE_TIME");
        String token = UPreferences.getString(JavaNoticeDialogActivity.this, "TOKEN");
        // Login is required when the free-login option was not chosen or no token is saved; any
        // other state lets the user continue without a dialog.
        if (failureTime == -1 || StringUtils.isEmpty(token)) {
            LogUtils.d("没有token或没勾选免登陆，需要登录");
            Intent intent = new Intent(JavaNoticeDialogActivity.this, JavaLoginDialogActivity.class);
            startActivity(intent);
        } else {
            LogUtils.d("有token或勾选了免登陆");

        }
    }

    private void openServiceActivity() {
        Intent intent = new Intent(this, JavaServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Must run after initViews, because it needs the frame layouts found there, and because
     * setOnClickListener in initViews makes each back button clickable again, which the
     * setClickable calls here then override.
     */
    private void showNotices() {
        RichTextUtils.onHtmlLoadListener = htmlLoadListener = new RichTextUtils.OnHtmlLoadListener() {
            @Override
            public void onStart() {
                showProgressBar(progressBar);
            }

            @Override
            public void onEnd() {
                hideProgressBar(progressBar);
            }
        };
        // With zero notices or more than two, neither branch runs, so the panels keep the
        // visibility and content given by the layout.
        if (notices.size() == 1) {
            frameLayout1.setVisibility(View.VISIBLE);
            frameLayout2.setVisibility(View.GONE);
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(notices.get(0).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeDialogActivity.this, contentView1, notices.get(0).getContent());
        } else if (notices.size() == 2) {
            // For two notices the first one is shown in panel 2; pressing its back button later
            // loads the second notice into panel 1.
            frameLayout1.setVisibility(View.GONE);
            frameLayout2.setVisibility(View.VISIBLE);
            backButton1.setClickable(false);
            backButton2.setClickable(true);
            titleView2.setText(notices.get(0).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeDialogActivity.this, contentView2, notices.get(0).getContent());
        }
    }

    /**
     * Reads colours, images and texts from GlobalState.sdkInfo and GlobalState.appInfo. sdkInfo is
     * used without a null check, while appInfo falls back to empty button text.
     */
    private void initViews() {
        titleView1 = findViewById(R.id.j_notice_title_1);
        titleView2 = findViewById(R.id.j_notice_title_2);
        backButton1 = findViewById(R.id.j_notice_back_1);
        backButton2 = findViewById(R.id.j_notice_back_2);
        contentView1 = findViewById(R.id.j_notice_content_1);
        contentView2 = findViewById(R.id.j_notice_content_2);
        if (GlobalState.noticeBackSwitch.equals("0")) {
            //显示返回按钮
            backButton1.setVisibility(View.VISIBLE);
            backButton2.setVisibility(View.VISIBLE);
        } else {
            //隐藏返回按钮
            backButton1.setVisibility(View.GONE);
            backButton2.setVisibility(View.GONE);
        }
        TextView serviceBtn1 = findViewById(R.id.j_notice_service_1);
        TextView serviceBtn2 = findViewById(R.id.j_notice_service_2);
        TextView twitterBtn1 = findViewById(R.id.j_notice_twitter_1);
        TextView twitterBtn2 = findViewById(R.id.j_notice_twitter_2);
        if (GlobalState.serviceSwitch.equals("0")) {
            //客服
            serviceBtn1.setVisibility(View.VISIBLE);
            serviceBtn2.setVisibility(View.VISIBLE);
        } else {
            //客服
            serviceBtn1.setVisibility(View.GONE);
            serviceBtn2.setVisibility(View.GONE);
        }

        if (GlobalState.serviceSwitch.equals("0")) {
            //推特
            twitterBtn1.setVisibility(View.VISIBLE);
            twitterBtn2.setVisibility(View.VISIBLE);
        } else {
            //推特
            twitterBtn1.setVisibility(View.GONE);
            twitterBtn2.setVisibility(View.GONE);
        }

        RelativeLayout parentLayout = findViewById(R.id.j_notice_parent_rl);
        RelativeLayout noticeLayout = findViewById(R.id.j_notice_border_rl);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // sdkInfo must carry valid colour strings before this screen opens.
        titleView1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        titleView2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        contentView1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        contentView2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));

        serviceBtn1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        serviceBtn2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        twitterBtn1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        twitterBtn2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));

        //缩放父布局尺寸
        if ("2".equals(GlobalState.showType)) {
            // Show type "2" swaps the two scale factors that are passed to scaleViewSize for the
            // parent layout.
            scaleViewSize(parentLayout, 0.72f, 0.8f);
        } else {
            scaleViewSize(parentLayout, 0.8f, 0.72f);
        }

        //设置背景图片
        GlideUtil.setBackgroundWithUrl(JavaNoticeDialogActivity.this,
                GlobalState.sdkInfo.getNoticeBgUrl(), noticeLayout);

        Glide.with(JavaNoticeDialogActivity.this).load(GlobalState.sdkInfo.getBackImgUrl()).into(backButton1);
        Glide.with(JavaNoticeDialogActivity.this).load(GlobalState.sdkInfo.getBackImgUrl()).into(backButton2);

        // Loads the button background once as a bitmap and applies it to all four buttons when it
        // arrives, which can happen after onCreate has returned.
        Glide.with(JavaNoticeDialogActivity.this).asBitmap().load(GlobalState.sdkInfo.getButtonBgUrl()).into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // One BitmapDrawable instance is shared by the four buttons.
                BitmapDrawable drawable = new BitmapDrawable(resource);
                serviceBtn1.setBackground(drawable);
                serviceBtn2.setBackground(drawable);
                twitterBtn1.setBackground(drawable);
                twitterBtn2.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        frameLayout1 = findViewById(R.id.j_notice_fl_1);
        frameLayout2 = findViewById(R.id.j_notice_fl_2);

        serviceBtn1.setText(GlobalState.appInfo != null ? GlobalState.appInfo.getServiceText() : "");
        serviceBtn2.setText(GlobalState.appInfo != null ? GlobalState.appInfo.getServiceText() : "");
        twitterBtn1.setText(GlobalState.appInfo != null ? GlobalState.appInfo.getTwitterText() : "");
        twitterBtn2.setText(GlobalState.appInfo != null ? GlobalState.appInfo.getTwitterText() : "");

        // ScrollingMovementMethod lets the content TextViews scroll through long notices without a
        // ScrollView.
        contentView1.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView2.setMovementMethod(ScrollingMovementMethod.getInstance());

        // This activity is the single click listener for all six buttons; onClick tells them apart
        // by view id.
        backButton1.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        serviceBtn1.setOnClickListener(this);
        serviceBtn2.setOnClickListener(this);
        twitterBtn1.setOnClickListener(this);
        twitterBtn2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_notice_back_1) {
            LogUtils.d("点击了j_notice_back_1");
            // Panel 1's back button is the exit: with one notice it is the only panel, and with
            // two notices it is reached only after the second notice is shown.
            finish();
            checkLoginToken();
        } else if (v.getId() == R.id.j_notice_back_2) {
            LogUtils.d("点击了j_notice_back_2");
            // Reading index 1 relies on back button 2 being clickable only when two notices exist,
            // as set in showNotices.
            frameLayout2.setVisibility(View.GONE);
            frameLayout1.setVisibility(View.VISIBLE);
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(notices.get(1).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeDialogActivity.this, contentView1, notices.get(1).getContent());
        } else if (v.getId() == R.id.j_notice_service_1 || v.getId() == R.id.j_notice_service_2) {
            LogUtils.d("点击了service:" + v.getId());
            openServiceActivity();
        } else if (v.getId() == R.id.j_notice_twitter_1 || v.getId() == R.id.j_notice_twitter_2) {
            // Twitter
            Intent intent = new Intent(this, TwitterBtnActivity.class);
            // The Twitter URL is read from preferences at click time, with an empty string when
            // none is stored, so a value saved after the screen opened is still used.
            intent.putExtra("url", UPreferences.getString(this, "TWITTER_URL", ""));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_notice);
        // The progress bar must be found before showNotices, whose listener shows and hides it.
        progressBar = findViewById(R.id.progress_bar);

        //获取全局拿到的公告内容
        notices.addAll(GlobalState.notices);

        //获取按钮链接
        requestBtnUrl();
        //界面初始化
        initViews();
        //展示公告内容
        showNotices();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key out of Activity's default
        // handling, so the hardware key does not close the notice; leaving goes through the back
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the moment the notice screen becomes visible, as a timing mark for the SDK
        // start-up.
        LogUtils.d("sdk时间 -- 显示公告：" + System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // The static listener goes with this screen, unless another screen has set its own since.
        if (RichTextUtils.onHtmlLoadListener == htmlLoadListener) {
            RichTextUtils.onHtmlLoadListener = null;
        }
        super.onDestroy();
    }
}
