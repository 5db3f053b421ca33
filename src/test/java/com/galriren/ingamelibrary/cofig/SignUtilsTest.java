/*
 * Checks the request signature: the common parameters plus the added ones are joined as key=value
 * pairs in key order with '&', the secret is appended straight after, and the MD5 hex of that
 * string is compared. Here that gives gameId, htmlId, type and userId, followed by the secret. A
 * token already in the map is left out of the signed input.
 */
package com.galriren.ingamelibrary.cofig;

import static org.junit.Assert.assertEquals;

import com.galriren.ingamelibrary.base.CommonParams;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class SignUtilsTest {
    @Test
    public void signsParamsInKeyOrderWithSecretAppendedAndTokenExcluded() throws Exception {
        // Static state read by CommonParams and SignUtils, so it is set before the map is built.
        GlobalState.gameId = "googleGame1";
        GlobalState.secretKey = "secret";
        Map<String, String> params = CommonParams.getCommonParams();
        // A null value is signed as empty: in the expected string, "userId=" is followed directly
        // by the secret.
        params.put("userId", null);
        params.put("htmlId", "7");
        String sign = SignUtils.sign(params);
        params.put("checkParamToken", sign);

        String expected = md5Hex("gameId=googleGame1&htmlId=7&type=android&userId=secret");
        assertEquals(expected, sign);
        // A map that already holds a token signs the same: the token is not part of the input.
        assertEquals(expected, SignUtils.sign(params));
    }

    /**
     * Lower-case hex, two digits per byte, for comparison with the signature.
     */
    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
