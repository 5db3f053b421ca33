/*
 * Thin static wrappers that pass cache clearing, either everything or one named store, to
 * UPreferences.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;

/**
 * 数据缓存工具
 */
public class ClearCacheUtil {

    public static void clearAllCache(Context context) {
        UPreferences.clearAll(context);
    }

    public static void clearSpecificCache(Context context,String spFlag){
        UPreferences.clearSpecific(context,spFlag);
    }

}
