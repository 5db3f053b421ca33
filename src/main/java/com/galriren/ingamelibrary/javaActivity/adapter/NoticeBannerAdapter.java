package com.galriren.ingamelibrary.javaActivity.adapter;

import com.galriren.ingamelibrary.bean.NoticeBean;

import java.util.List;

/**
 * The banner adapter of the notice list: one full-page image per slide notice, as
 * BannerImageAdapter binds them.
 */
public class NoticeBannerAdapter extends BannerImageAdapter {
    public NoticeBannerAdapter(List<NoticeBean> mDatas) {
        super(mDatas);
    }
}
