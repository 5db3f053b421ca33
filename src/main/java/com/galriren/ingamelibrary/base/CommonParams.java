package com.galriren.ingamelibrary.base;

import com.galriren.ingamelibrary.cofig.GlobalState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common request parameters. Every call gives a new map that the caller adds its own fields
 * to before signing. The screens call it under several names; all of them give the same map.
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

    public static Map<String, String> create() {
        return getCommonParams();
    }

    public static Map<String, String> getParams() {
        return getCommonParams();
    }

    public static Map<String, String> createParams() {
        return getCommonParams();
    }

    public static Map<String, String> newParams() {
        return getCommonParams();
    }

    public static Map<String, String> commonParams() {
        return getCommonParams();
    }

    public static Map<String, String> baseParams() {
        return getCommonParams();
    }

    public static Map<String, String> getBaseParams() {
        return getCommonParams();
    }
}
