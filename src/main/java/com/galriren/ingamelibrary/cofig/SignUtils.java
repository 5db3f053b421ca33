package com.galriren.ingamelibrary.cofig;

import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature, sent as the form field "checkParamToken".
 * <p>
 * Rule (the backend checks it the same way, with the secret it holds for the request's gameId):
 * take every entry of the map except "checkParamToken", in ascending key order (String natural
 * order); write each as key=value, a null value as the empty string; join them with "&amp;";
 * append the secret key (GlobalState.secretKey, empty if null) directly at the end; the
 * signature is the MD5 of the UTF-8 bytes of that text, as lower-case hex.
 * Example: {gameId=g1, type=android} with secret "s" signs "gameId=g1&amp;type=androids".
 */
public class SignUtils {

    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("checkParamToken".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        text.append(GlobalState.secretKey == null ? "" : GlobalState.secretKey);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return FileUtil.byte2hex(md5.digest(text.toString().getBytes(StringUtils.UTF_8)));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
