/*
 * Feeds a banner carousel with notice images. The base adapter receives the notice list,
 * onCreateHolder builds a bare ImageView holder that fills its slot, and onBindView loads each
 * notice's image URL into that view with Glide.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<NoticeBean, BannerImageAdapter.ImageHolder> {
    public BannerImageAdapter(List<NoticeBean> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the slot in both directions, so the picture's aspect
        // ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, NoticeBean data, int position, int size) {
        Glide.with(holder.itemView).load(data.getImageUrl()).into(holder.imageView);
    }

    /**
     * Holds the single ImageView, which is also the item's root view.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
