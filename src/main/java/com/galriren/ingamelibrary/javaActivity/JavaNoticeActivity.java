/*
 * Shows the notices copied from GlobalState when the screen opens, one at a time, in whichever of
 * the two frames fits the count. Every view is styled from GlobalState.sdkInfo colours and image
 * URLs. onCreate copies the list, asks NetUtil for button URLs, builds and styles the views in
 * initViews, and then picks the frame in showNotice. initViews must run first because it assigns
 * the frame and back-button fields that showNotice reads. All clicks go through onClick, and a
 * progress listener sits in RichTextUtils' static field until onDestroy removes it.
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
 * Shows one or two notices from GlobalState.notices, with back, service and twitter buttons in
 * two layouts. Frame 1 holds a single notice. Frame 2 holds the first of two notices, and its back
 * button moves on to the second.
 */
public class JavaNoticeActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private TextView titleView1;
    private TextView titleView2;
    private ImageView backButton1;
    private ImageView backButton2;
    private TextView contentView1;
    private TextView contentView2;
    /**
     * Holds this screen's own copy of the notices; only indices 0 and 1 are ever read.
     */
    private List<NoticeBean> noticeList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Kept so onDestroy can tell whether the static RichTextUtils listener is still this screen's
     * before clearing it.
     */
    private RichTextUtils.OnHtmlLoadListener htmlLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_java_notice);
        progressBar = findViewById(R.id.progress_bar);
        // The list is copied once here, so later changes to GlobalState.notices do not reach this screen.
        noticeList.addAll(GlobalState.notices);
        requestBtnUrl();
        // initViews must come before showNotice: it assigns frameLayout1/2 and attaches the click
        // listeners, and showNotice then sets visibility and clickable state on those same views.
        initViews();

        // 显示公告
        showNotice();

    }

    private void requestBtnUrl() {
        // 获取按钮url
        NetUtil.getBtnUrl(this);
    }

    /**
     * 检测登录状态
     */
    private void checkLoginState() {
        // A stored time of -1 or an empty token sends the user to JavaLoginActivity; with both
        // present it only logs. This runs after finish(), so the login screen opens as this one
        // closes.
        long tokenTime = UPreferences.getLong(this, "TOKEN_FAILURE_TIME");
        String token = UPreferences.getString(this, "TOKEN");
        if (tokenTime != -1 && !StringUtils.isEmpty(token)) {
            LogUtils.d("有token或勾选了免登陆");
        } else {
            LogUtils.d("没有token或没勾选免登陆，需要登录");
            Intent intent = new Intent(this, JavaLoginActivity.class);
            startActivity(intent);
        }
    }

    private void openServiceActivity() {
        Intent intent = new Intent(this, JavaServiceActivity.class);
        startActivity(intent);
    }

    private void showNotice() {
        // The same listener object goes into RichTextUtils' static field, for RichTextUtils to
        // call onStart and onEnd around loading, and into this screen's field for the identity
        // check in onDestroy.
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

        // One notice uses frame 1 and two use frame 2, with notice 0 shown first. Any other size,
        // such as empty or three, leaves both frames as the layout set them, with no title or
        // content filled in and both back buttons clickable from their listeners.
        if (noticeList.size() == 1) {
            frameLayout1.setVisibility(View.VISIBLE);
            frameLayout2.setVisibility(View.GONE);
            // These setClickable calls come after initViews' setOnClickListener, which itself
            // makes a view clickable, so it is this call that turns off the hidden frame's back
            // button.
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(noticeList.get(0).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(this, contentView1, noticeList.get(0).getContent());
        } else if (noticeList.size() == 2) {
            frameLayout1.setVisibility(View.GONE);
            frameLayout2.setVisibility(View.VISIBLE);
            backButton1.setClickable(false);
            backButton2.setClickable(true);
            titleView2.setText(noticeList.get(0).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(this, contentView2, noticeList.get(0).getContent());
        }
    }


    private void initViews() {
        titleView1 = findViewById(R.id.j_notice_title_1);
        titleView2 = findViewById(R.id.j_notice_title_2);
        backButton1 = findViewById(R.id.j_notice_back_1);
        backButton2 = findViewById(R.id.j_notice_back_2);
        contentView1 = findViewById(R.id.j_notice_content_1);
        contentView2 = findViewById(R.id.j_notice_content_2);
        // The back buttons are shown only when noticeBackSwitch is "0"; any other value hides
        // both.
        if (GlobalState.noticeBackSwitch.equals("0")) {
            backButton1.setVisibility(View.VISIBLE);
            backButton2.setVisibility(View.VISIBLE);
        } else {
            backButton1.setVisibility(View.GONE);
            backButton2.setVisibility(View.GONE);
        }
        // 客服和twitter按钮
        TextView serviceButton1 = findViewById(R.id.j_notice_service_1);
        TextView serviceButton2 = findViewById(R.id.j_notice_service_2);
        TextView twitterButton1 = findViewById(R.id.j_notice_twitter_1);
        TextView twitterButton2 = findViewById(R.id.j_notice_twitter_2);
        // 客服按钮控制
        if (GlobalState.serviceSwitch.equals("0")) {
            serviceButton1.setVisibility(View.VISIBLE);
            serviceButton2.setVisibility(View.VISIBLE);
        } else {
            serviceButton1.setVisibility(View.GONE);
            serviceButton2.setVisibility(View.GONE);
        }
        // twitter按钮控制
        if (GlobalState.serviceSwitch.equals("0")) {
            twitterButton1.setVisibility(View.VISIBLE);
            twitterButton2.setVisibility(View.VISIBLE);
        } else {
            twitterButton1.setVisibility(View.GONE);
            twitterButton2.setVisibility(View.GONE);
        }

        RelativeLayout parentLayout = findViewById(R.id.j_notice_parent_rl);
        RelativeLayout noticeLayout = findViewById(R.id.j_notice_border_rl);
        // 设置字体颜色
        titleView1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        titleView2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        contentView1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        contentView2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        serviceButton1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        serviceButton2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        twitterButton1.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        twitterButton2.setTextColor(Color.parseColor(GlobalState.sdkInfo.getButtonTextColor()));
        // 设置ui
        if ("2".equals(GlobalState.showType)) {
            // 固定区域适应背景
            scaleViewSize(noticeLayout, 0.72F, 0.8F);
        } else {
            // 固定区域适应背景
            scaleViewSize(noticeLayout, 0.8F, 0.72F);
        }
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getParentBgUrl(), parentLayout);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getNoticeBgUrl(), noticeLayout);
        Glide.with(this).load(GlobalState.sdkInfo.getBackImgUrl()).into(backButton1);
        Glide.with(this).load(GlobalState.sdkInfo.getBackImgUrl()).into(backButton2);
        // The button background is decoded once as a Bitmap, and the one BitmapDrawable made from
        // it is set on all four service and twitter buttons.
        Glide.with(this).asBitmap().load(GlobalState.sdkInfo.getButtonBgUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(resource);
                serviceButton1.setBackground(drawable);
                serviceButton2.setBackground(drawable);
                twitterButton1.setBackground(drawable);
                twitterButton2.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        // The frame fields are assigned only here, late in initViews, so showNotice and onClick
        // must not run before this point.
        frameLayout1 = findViewById(R.id.j_notice_fl_1);
        frameLayout2 = findViewById(R.id.j_notice_fl_2);
        // 根据数据，加载按钮和按钮文字显示
        serviceButton1.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceText() : "");
        serviceButton2.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceText() : "");
        twitterButton1.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getTwitterText() : "");
        twitterButton2.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getTwitterText() : "");
        // Lets long notice text scroll inside its own TextView.
        contentView1.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView2.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 点击事件
        backButton1.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        serviceButton1.setOnClickListener(this);
        serviceButton2.setOnClickListener(this);
        twitterButton1.setOnClickListener(this);
        twitterButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back 1 is the only click that finishes this screen; it then checks the stored login.
        if (v.getId() == R.id.j_notice_back_1) {
            LogUtils.d("点击了j_notice_back_1");
            finish();
            checkLoginState();
        } else if (v.getId() == R.id.j_notice_back_2) {
            LogUtils.d("点击了j_notice_back_2");
            frameLayout2.setVisibility(View.GONE);
            frameLayout1.setVisibility(View.VISIBLE);
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(noticeList.get(1).getTitle());
            RichTextUtils.showRichHtmlWithImageContent(this, contentView1, noticeList.get(1).getContent());
        } else if (v.getId() == R.id.j_notice_service_1 || v.getId() == R.id.j_notice_service_2) {
            LogUtils.d("点击了service:" + v.getId());
            openServiceActivity();
        } else if (v.getId() == R.id.j_notice_twitter_1 || v.getId() == R.id.j_notice_twitter_2) {
            // The twitter URL is read from preferences at click time, with an empty string when
            // none is stored, and is passed on as the "url" extra.
            Intent intent = new Intent(this, TwitterBtnActivity.class);
            intent.putExtra("url", UPreferences.getString(this, "TWITTER_URL", ""));
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is logged and not passed to super.onKeyDown, so the Activity's default back
        // handling that starts there is skipped; all other keys go through super as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
