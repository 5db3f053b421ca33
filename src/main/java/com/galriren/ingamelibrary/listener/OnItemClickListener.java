package com.galriren.ingamelibrary.listener;

import android.view.View;

/**
 * Item click callback receiving the clicked view and its list position.
 */
public interface OnItemClickListener {
    /**
     * click
     *
     * @param view     view
     * @param position position
     */
    void onItemClick(View view, int position);
}
