/*
 * Shows one notice in full, taking the bar title, the notice title and the rich-text content from
 * the Intent extras "noticeType", "title" and "content". Every part is styled from
 * GlobalState.sdkInfo colours and image URLs. onCreate reads the extras, and initViews does all
 * the setup, registering a progress listener in RichTextUtils' static field before the content
 * load starts. The title-bar back area finishes with no result, while the close button and the
 * top-right image set RESULT_OK first, so the caller can tell them apart. onDestroy removes the
 * listener only if it is still this screen's.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;

public class JavaNoticeDetailActivity extends BaseActivity implements View.OnClickListener{
    private String noticeTitle;
    private String noticeContent;
    private String noticeType;

    private ProgressBar progressBar;
    /**
     * Kept so onDestroy can compare it with the static RichTextUtils listener before clearing it.
     */
    private RichTextUtils.OnHtmlLoadListener htmlLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_notice_detail);
        progressBar = findViewById(R.id.progress_bar);
        // intent
        Intent intent = getIntent();
        // Each extra is null when the caller did not put it; the two plain TextViews then show
        // empty text.
        noticeTitle = intent.getStringExtra("title");
        noticeContent = intent.getStringExtra("content");
        noticeType = intent.getStringExtra("noticeType");

        initViews();

    }

    private void initViews() {
        RelativeLayout parentLayout = findViewById(R.id.j_notice_detail_parent_rl);
        RelativeLayout titleLayout = findViewById(R.id.j_title_rl);
        LinearLayout backLayout = findViewById(R.id.j_title_back_ll);
        TextView titleTextView = findViewById(R.id.j_title_tv);
        TextView rightTv = findViewById(R.id.j_title_right_tv);
        ImageView rightImg = findViewById(R.id.j_title_right_img);
        View titleLine = findViewById(R.id.j_title_line);
        TextView noticeTitleTv = findViewById(R.id.j_notice_detail_title_tv);
        LinearLayout detailLayout = findViewById(R.id.j_notice_detail_content_ll);
        TextView contentTv = findViewById(R.id.j_notice_detail_content_tv);
        RelativeLayout bottomLayout = findViewById(R.id.j_notice_detail_bottom_rl);
        View bottomLine = findViewById(R.id.j_notice_detail_line);
        Button closeBtn = findViewById(R.id.j_notice_detail_close_btn);

        // ui
        if ("2".equals(GlobalState.showType)) {
            // When showType is "2", the right image is shown, the content background is
            // cleared and the views are narrowed. In every other case, the content background is
            // loaded from a URL and the right image keeps its layout visibility.
            rightImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(GlobalState.sdkInfo.getCloseImgUrl()).into(rightImg);
            detailLayout.setBackground(null);
            setViewWidth70Percent(noticeTitleTv);
            setViewWidth70Percent(detailLayout);
        } else {
            GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getListBgUrl(), detailLayout);
        }

        // Every colour string goes through Color.parseColor, which throws IllegalArgumentException
        // on an unknown format and so stops initViews partway through.
        titleTextView.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTitleTextColor()));
        titleLine.setBackgroundColor(Color.parseColor(GlobalState.sdkInfo.getTitleLineColor()));
        bottomLine.setBackgroundColor(Color.parseColor(GlobalState.sdkInfo.getTitleLineColor()));
        noticeTitleTv.setTextColor(Color.parseColor(GlobalState.sdkInfo.getNoticeTitleTextColor()));
        contentTv.setTextColor(Color.parseColor(GlobalState.sdkInfo.getContentTextColor()));
        closeBtn.setTextColor(Color.parseColor(GlobalState.sdkInfo.getCloseTextColor()));

        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getRootBgUrl(), parentLayout);

        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTitleBgUrl(), titleLayout);

        // The text view's own background is cleared in both branches, so only detailLayout's
        // background, whether loaded or cleared above, shows behind the content.
        contentTv.setBackground(null);

        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getBottomBgUrl(), bottomLayout);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getCloseBgUrl(), closeBtn);

        // Without loginInfo, the close button gets empty text.
        closeBtn.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getCloseText() : "");
        // content会超出屏幕，但是可以滑动， 设置一下滑动参数就行了
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // title
        titleTextView.setText(noticeType);
        noticeTitleTv.setText(noticeTitle);
        // content
        RichTextUtils.onHtmlLoadListener = htmlLoadListener = new RichTextUtils.OnHtmlLoadListener() {
            @Override
            public void onStart() {
                showProgressBarWithFlags(progressBar);
            }

            @Override
            public void onEnd() {
                hideProgressBarClearFlags(progressBar);
            }
        };
        RichTextUtils.showRichHtmlWithImageContent(this, contentTv, noticeContent);

        // 点击事件
        rightImg.setOnClickListener(this);
        // 返回键
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no setResult call, a caller waiting for a result gets the default RESULT_CANCELED
        // from this branch.
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (v.getId() == R.id.j_notice_detail_close_btn || v.getId() == R.id.j_title_right_img) {
            setResult(RESULT_OK);
            finish();
        }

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
