/*
 * Single callback invoked when a reward element is clicked.
 */
package com.galriren.ingamelibrary.listener;

public interface OnRewardClickListener {
    void onRewardClick();
}
