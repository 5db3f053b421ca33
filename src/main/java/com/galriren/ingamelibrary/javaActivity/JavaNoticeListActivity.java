/*
 * Shows the SDK's in-game notice screen: five type tabs, a vertical list of notices and a banner
 * carousel, all styled from GlobalState.sdkInfo colors and image URLs and labeled from
 * GlobalState.loginInfo. onCreate fires the first request for tab "1" and then builds the views;
 * requestNotices posts a signed form, parseNotices fills noticeList and, once per screen,
 * slideList, and the UI is updated through numbered handler messages that dispatchMessage turns
 * into list and banner changes. currentType and lastType carry the tab selection between onClick,
 * updateTabBackground and the response callback, which drops replies for tabs no longer selected.
 * Tapping a notice or a banner slide opens JavaNoticeDetailActivity with request code 1, and an OK
 * result from it closes this screen as well.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.javaActivity.adapter.BannerImageAdapter;
import com.galriren.ingamelibrary.javaActivity.adapter.NoticeAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaNoticeListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bannerLayout;
    private Banner bannerView;
    private TextView newTab;
    private TextView newsTab;
    private TextView eventTab;
    private TextView updateTab;
    private TextView mainteTab;
    private NoticeAdapter noticeAdapter;
    /**
     * Tab whose notices should be on screen, "1" to "5" in the order new, news, event, update,
     * mainte; onResponse compares the request's listType against it to discard stale replies.
     */
    private String currentType = "1";
    /**
     * Tab currently painted as selected; updateTabBackground uses it to find the tab that must go
     * back to the normal background.
     */
    private String lastType = "1";
    /**
     * Shared between parseNotices, which clears and refills it, message 2, which clears it, and
     * the item click handler, which indexes it by adapter position, so it must match what the
     * adapter shows.
     */
    private List<NoticeBean> noticeList = new ArrayList<>();
    private List<NoticeBean> slideList = new ArrayList<>();
    /**
     * Becomes true after the first "200" reply whose slideshow array parses, so later tab switches
     * reuse the banner instead of rebuilding it.
     */
    private boolean slideshowLoaded = false;
    private ProgressBar progressBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_title_right_tv || v.getId() == R.id.j_title_right_img) {
            // Handle title right click
            finish();
        } else if (v.getId() == R.id.j_notice_list_new_tv) {
            currentType = "1";
            updateTabBackground(currentType, lastType);
            lastType = currentType;
            requestNotices(lastType);
        } else if (v.getId() == R.id.j_notice_list_news_tv) {
            currentType = "2";
            updateTabBackground(currentType, lastType);
            lastType = currentType;
            requestNotices(lastType);
        } else if (v.getId() == R.id.j_notice_list_event_tv) {
            currentType = "3";
            updateTabBackground(currentType, lastType);
            lastType = currentType;
            requestNotices(lastType);
        } else if (v.getId() == R.id.j_notice_list_update_tv) {
            currentType = "4";
            updateTabBackground(currentType, lastType);
            lastType = currentType;
            requestNotices(lastType);
        } else if (v.getId() == R.id.j_notice_list_mainte_tv) {
            currentType = "5";
            updateTabBackground(currentType, lastType);
            lastType = currentType;
            requestNotices(lastType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_notice_list);

        // The progress bar is looked up before anything else because requestNotices, called next,
        // shows it immediately.
        progressBar = findViewById(R.id.progress_bar);

        // The request starts before initViews, but the reply arrives asynchronously, and the
        // adapter and banner views it touches through dispatchMessage are created in initViews.
        requestNotices(currentType);

        initViews();
    }

    /**
     * Maps each type string to its tab and swaps the two backgrounds; equal types change nothing,
     * and a string outside "1" to "5" leaves that side null so it is skipped.
     */
    private void updateTabBackground(String currentType, String lastType) {
        LogUtils.d("current:" + currentType + ",last:" + lastType);
        if (!currentType.equals(lastType)) {
            TextView currentTab = null;
            TextView lastTab = null;

            if (currentType.equals("1")) {
                currentTab = newTab;
            } else if (currentType.equals("2")) {
                currentTab = newsTab;
            } else if (currentType.equals("3")) {
                currentTab = eventTab;
            } else if (currentType.equals("4")) {
                currentTab = updateTab;
            } else if (currentType.equals("5")) {
                currentTab = mainteTab;
            }

            if (lastType.equals("1")) {
                lastTab = newTab;
            } else if (lastType.equals("2")) {
                lastTab = newsTab;
            } else if (lastType.equals("3")) {
                lastTab = eventTab;
            } else if (lastType.equals("4")) {
                lastTab = updateTab;
            } else if (lastType.equals("5")) {
                lastTab = mainteTab;
            }

            if (currentTab != null) {
                GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabSelectedBgUrl(), currentTab);
            }

            if (lastTab != null) {
                GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabNormalBgUrl(), lastTab);
            }
        }
    }

    /**
     * Looks up every view, applies the server-provided theme, sets labels, wires clicks and
     * attaches the adapter; the tab fields assigned here are the ones onClick and
     * updateTabBackground compare against.
     */
    private void initViews() {
        RelativeLayout rootLayout = findViewById(R.id.j_notice_list_root_rl);
        RelativeLayout titleLayout = findViewById(R.id.j_title_rl);
        TextView titleView = findViewById(R.id.j_title_tv);
        TextView rightTitleView = findViewById(R.id.j_title_right_tv);
        ImageView rightTitleImg = findViewById(R.id.j_title_right_img);
        View titleLine = findViewById(R.id.j_title_line);
        RelativeLayout noticeListRoot = findViewById(R.id.j_notice_list_content_rl);
        bannerLayout = findViewById(R.id.j_notice_banner_ll);
        LinearLayout noticeListLayout = findViewById(R.id.j_notice_list_ll);
        bannerView = findViewById(R.id.j_notice_banner);
        newTab = findViewById(R.id.j_notice_list_new_tv);
        newsTab = findViewById(R.id.j_notice_list_news_tv);
        eventTab = findViewById(R.id.j_notice_list_event_tv);
        updateTab = findViewById(R.id.j_notice_list_update_tv);
        mainteTab = findViewById(R.id.j_notice_list_mainte_tv);
        RecyclerView recyclerView = findViewById(R.id.j_notice_list_recycler);

        // showType 为 2 时调整布局尺寸
        if ("2".equals(GlobalState.showType)) {
            setViewWH7to2(bannerLayout);
            setViewWidth70Percent(noticeListLayout);
            setViewWidth70Percent(recyclerView);
            // In this layout mode the list has no background image of its own; the other mode
            // loads the list background from sdkInfo instead.
            recyclerView.setBackground(null);
        } else {
            GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getListBgUrl(), recyclerView);
        }

        // Set text color
        titleView.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTitleTextColor()));
        titleLine.setBackgroundColor(Color.parseColor(GlobalState.sdkInfo.getTitleLineColor()));
        newTab.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTabTextColor()));
        newsTab.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTabTextColor()));
        eventTab.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTabTextColor()));
        updateTab.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTabTextColor()));
        mainteTab.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTabTextColor()));

        // Set background
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTitleBgUrl(), titleLayout);
        rightTitleImg.setVisibility(View.VISIBLE);
        Glide.with(this).load(GlobalState.sdkInfo.getCloseImgUrl()).into(rightTitleImg);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getRootBgUrl(), rootLayout);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getBannerBgUrl(), bannerLayout);
        // The starting selection paints newTab selected and the rest normal, matching the initial
        // currentType and lastType of "1"; if these diverged, the first tab switch would reset the
        // wrong tab.
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabSelectedBgUrl(), newTab);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabNormalBgUrl(), newsTab);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabNormalBgUrl(), eventTab);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabNormalBgUrl(), updateTab);
        GlideUtil.setBackgroundWithUrl(this, GlobalState.sdkInfo.getTabNormalBgUrl(), mainteTab);

        // Set text
        titleView.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNoticeListTitle() : "");
        newTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewTabText() : "");
        newsTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewsTabText() : "");
        eventTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEventTabText() : "");
        updateTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUpdateTabText() : "");
        mainteTab.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getMainteTabText() : "");

        // Set click listeners
        rightTitleView.setOnClickListener(this);
        rightTitleImg.setOnClickListener(this);
        newTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        eventTab.setOnClickListener(this);
        updateTab.setOnClickListener(this);
        mainteTab.setOnClickListener(this);

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        noticeAdapter = new NoticeAdapter(this);
        // Opens the detail screen for the tapped row, reading title and content from noticeList at
        // the adapter position.
        noticeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("点击了第" + position + "项");
                Intent intent  = new Intent(JavaNoticeListActivity.this, JavaNoticeDetailActivity.class);
                intent.putExtra("title", noticeList.get(position).getNoticeTitle());
                intent.putExtra("content", noticeList.get(position).getNoticeContent());
                // The label mapping is shifted against the tab ids: noticeType "1" shows the news
                // tab text, "2" event, "3" update, "4" mainte; any other value puts no noticeType
                // extra at all.
                if (noticeList.get(position).getNoticeType().equals("1")) {
                    intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewsTabText() : "");
                } else if (noticeList.get(position).getNoticeType().equals("2")) {
                    intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getEventTabText() : "");
                } else if (noticeList.get(position).getNoticeType().equals("3")) {
                    intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getUpdateTabText() : "");
                } else if (noticeList.get(position).getNoticeType().equals("4")) {
                    intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getMainteTabText() : "");
                }
                // Request code 1 ties this launch to onActivityResult, which closes the list when
                // the detail returns RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setAdapter(noticeAdapter);
    }

    /**
     * 获取公告列表
     */
    private void requestNotices(String listType) {
        showProgressBarWithFlags(progressBar);

        // Starts from the shared common parameters and adds the list type; serverId is sent only
        // when a non-empty value is stored under SERVER_ID_KEY.
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("listType", listType);
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        }
        // SignUtils.sign receives the map only after listType and serverId are in it, and its
        // result is added under checkParamToken before posting.
        params.put("checkParamToken", SignUtils.sign(params));
        OkHttpUtils.post()
                .url("https://notice-service.example/api/sdk/getNoticeList")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are not checked against currentType, so an error from any
                        // request clears the list through message 2 and hides the banner through
                        // message 4.
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);

                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);

                        // An empty body, or the reply to a tab no longer selected, only hides the
                        // spinner; the list keeps whatever it showed before.
                        if (!StringUtils.isEmpty(response) && listType.equals(currentType)) {
                            // Parsing runs inside the network callback; all view updates it
                            // triggers go through handler messages.
                            parseNotices(response);
                        }
                    }
                });
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 添加公告列表数据
                LogUtils.d("noticeList:" + noticeList.size());
                // 更新列表适配器
                noticeAdapter.setNotices(noticeList);
                break;

            case 2:
                noticeList.clear();
                noticeAdapter.setNotices(noticeList);
                break;

            case 3:
                LogUtils.d("slideBeanList:" + slideList.size());
                // An empty slide list hides the whole banner area instead of showing an empty
                // carousel.
                if (slideList.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Builds an auto-looping carousel with rounded corners and a right-aligned
                    // circle indicator, white for the selected dot and trans_white for the others,
                    // tied to this activity's lifecycle.
                    bannerView.setAdapter(new BannerImageAdapter(slideList))
                            .addBannerLifecycleObserver(this)
                            .setIndicator(new CircleIndicator(this))
                            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                            .setIndicatorNormalColor(getResources().getColor(R.color.trans_white))
                            .setIndicatorSelectedColor(getResources().getColor(R.color.white))
                            .setIndicatorWidth(14, 14)
                            .setBannerRound(10f)
                            .setBannerRound2(10f)
                            .isAutoLoop(true)
                            .start();
                    // Same detail launch as the list click, but indexed into slideList with the
                    // banner position and using the same shifted noticeType label mapping.
                    bannerView.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            LogUtils.d("点击了banner " + position);
                            Intent intent  = new Intent(JavaNoticeListActivity.this, JavaNoticeDetailActivity.class);
                            intent.putExtra("title", slideList.get(position).getNoticeTitle());
                            intent.putExtra("content", slideList.get(position).getNoticeContent());
                            if (slideList.get(position).getNoticeType().equals("1")) {
                                intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getNewsTabText() : "");
                            } else if (slideList.get(position).getNoticeType().equals("2")) {
                                intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getEventTabText() : "");
                            } else if (slideList.get(position).getNoticeType().equals("3")) {
                                intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getUpdateTabText() : "");
                            } else if (slideList.get(position).getNoticeType().equals("4")) {
                                intent.putExtra("noticeType", GlobalState.loginInfo != null ? GlobalState.loginInfo.getMainteTabText() : "");
                            }
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
                break;

            case 4:
                bannerLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds noticeList from a reply and, on the first successful parse, slideList; a code other
     * than "200" leaves both lists and the screen unchanged.
     */
    synchronized void parseNotices(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                // org.json throws JSONException when "data" or "noticelist" is absent or of the
                // wrong type; the catch below then ends parsing with earlier state left as it was.
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONArray noticeArray = data.getJSONArray("noticelist");
                    // The list is cleared before the loop, so an empty "noticelist" array still
                    // replaces the previous tab's rows with an empty list.
                    this.noticeList.clear();
                    if (noticeArray != null && noticeArray.length() > 0) {
                        for (int i = 0; i < noticeArray.length(); i++) {
                            JSONObject item = noticeArray.getJSONObject(i);
                            NoticeBean noticeBean = new NoticeBean();
                            // Each field is read with an empty-string default, so a missing key
                            // yields "" rather than an exception.
                            noticeBean.setNoticeId(StringUtils.tryGetString(item, "notice_id", ""));
                            noticeBean.setNoticeTitle(StringUtils.tryGetString(item, "notice_title", ""));
                            noticeBean.setNoticeContent(StringUtils.tryGetString(item, "notice_content", ""));
                            noticeBean.setType(StringUtils.tryGetString(item, "type", ""));
                            noticeBean.setGameId(StringUtils.tryGetString(item, "gameid", ""));
                            noticeBean.setNoticeTypeValue(StringUtils.tryGetString(item, "noticetype", ""));
                            noticeBean.setServerId(StringUtils.tryGetString(item, "serverid", ""));
                            noticeBean.setIsTop(StringUtils.tryGetString(item, "is_top", ""));
                            noticeBean.setGenre(StringUtils.tryGetString(item, "genre", ""));
                            noticeBean.setAddTime(StringUtils.tryGetString(item, "addtime", ""));
                            noticeBean.setIsIndex(StringUtils.tryGetString(item, "is_index", ""));
                            noticeBean.setStartTime(StringUtils.tryGetString(item, "start_time", ""));
                            noticeBean.setEndTime(StringUtils.tryGetString(item, "end_time", ""));
                            noticeBean.setStatus(StringUtils.tryGetString(item, "status", ""));
                            noticeBean.setCclinkId(StringUtils.tryGetString(item, "cclinkid", ""));
                            noticeBean.setIsRecommend(StringUtils.tryGetString(item, "is_recommend", ""));
                            noticeBean.setImgUrl(StringUtils.tryGetString(item, "imgurl", ""));
                            this.noticeList.add(noticeBean);
                        }
                    }

                    // Sent even when no notices were added, which is how an empty tab reaches the
                    // adapter.
                    handler.sendEmptyMessage(1);

                    // 轮播只取一次的
                    if (!slideshowLoaded) {
                        // A missing "slideshowlist" throws here after message 1 was already sent:
                        // the list still updates, slideshowLoaded stays false, and the banner is
                        // tried again on the next successful reply.
                        JSONArray slideshowList = data.getJSONArray("slideshowlist");
                        this.slideList.clear();
                        if (slideshowList != null && slideshowList.length() > 0) {
                            for (int i = 0; i < slideshowList.length(); i++) {
                                JSONObject item = slideshowList.getJSONObject(i);
                                NoticeBean noticeBean = new NoticeBean();
                                noticeBean.setNoticeId(StringUtils.tryGetString(item, "notice_id", ""));
                                noticeBean.setNoticeTitle(StringUtils.tryGetString(item, "notice_title", ""));
                                noticeBean.setNoticeContent(StringUtils.tryGetString(item, "notice_content", ""));
                                noticeBean.setType(StringUtils.tryGetString(item, "type", ""));
                                noticeBean.setGameId(StringUtils.tryGetString(item, "gameid", ""));
                                noticeBean.setNoticeTypeValue(StringUtils.tryGetString(item, "noticetype", ""));
                                noticeBean.setServerId(StringUtils.tryGetString(item, "serverid", ""));
                                noticeBean.setIsTop(StringUtils.tryGetString(item, "is_top", ""));
                                noticeBean.setGenre(StringUtils.tryGetString(item, "genre", ""));
                                noticeBean.setAddTime(StringUtils.tryGetString(item, "addtime", ""));
                                noticeBean.setIsIndex(StringUtils.tryGetString(item, "is_index", ""));
                                noticeBean.setStartTime(StringUtils.tryGetString(item, "start_time", ""));
                                noticeBean.setEndTime(StringUtils.tryGetString(item, "end_time", ""));
                                noticeBean.setStatus(StringUtils.tryGetString(item, "status", ""));
                                noticeBean.setCclinkId(StringUtils.tryGetString(item, "cclinkid", ""));
                                noticeBean.setIsRecommend(StringUtils.tryGetString(item, "is_recommend", ""));
                                noticeBean.setImgUrl(StringUtils.tryGetString(item, "imgurl", ""));
                                this.slideList.add(noticeBean);
                            }
                        }

                        // The flag is set before message 3 is sent, so even an empty slide array
                        // counts as loaded and the banner stays hidden for this screen.
                        slideshowLoaded = true;
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the progress bar was already hidden in onResponse, so
            // the screen keeps its previous content.
            e.printStackTrace();
        }
    }

}
