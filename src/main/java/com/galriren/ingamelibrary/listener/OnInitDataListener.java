package com.galriren.ingamelibrary.listener;

/**
 * Initialization flags callback; each method receives a single boolean value.
 */
public interface OnInitDataListener {
    /**
     * @param message true / false
     */
    void onNotice(boolean message);

    /**
     * @param message true / false
     */
    void onPageType(boolean message);

    /**
     * 交易提示语言切换
     * @param message true / false
     */
    void onLanguage(boolean message);
}
