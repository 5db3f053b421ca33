package com.galriren.ingamelibrary.listener;

/**
 * 游戏内分享进度
 */
public interface OnGameInnerShareListener {
    /**
     * onSharedStatus
     * @param status status
     * @param imageName imageName
     * @param imagePath imagePath
     * @param imageTitle imageTitle
     * @param filePath if share text
     */
    void onSharedStatus(int status, String imageName, String imagePath, String imageTitle, String filePath);
}
