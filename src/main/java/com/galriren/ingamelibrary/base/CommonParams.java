package com.galriren.ingamelibrary.base;

import com.galriren.ingamelibrary.cofig.GlobalState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common request parameters. Every call gives a new map that the caller adds its own fields
 * to before signing.
 */
public class CommonParams {

    /**
     * gameId (GlobalState.gameId) and type "android".
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("gameId", GlobalState.gameId);
        params.put("type", "android");
        return params;
    }

    /**
     * getCommonParams under the names the purchase checks call it by.
     */
    public static Map<String, String> getParams() {
        return getCommonParams();
    }

    public static Map<String, String> commonParams() {
        return getCommonParams();
    }
}
