/*
 * Starts game 1001, logs player1 in on the SDK's login screen, then drives SDKHelper's
 * submmitData, sendEvent and checkWord through call. Each test checks the reply as its printed map
 * string and then what the backend recorded for the user. The user id the login stores under
 * USER_ID_KEY links the login to those records.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.DeviceUtil;
import com.galriren.ingamelibrary.util.UPreferences;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Lua's submmitData, sendEvent and checkWord, reported to the backend by the logged-in user.
 */
public class ReportingTest extends GameTest {

    /**
     * Returns the stored user id so that tests can match it against the backend's records.
     */
    private String logIn() {
        start("1001");
        logInOnScreen("player1", "pass123");
        return UPreferences.getString(game, "USER_ID_KEY");
    }

    @Test
    public void submmitDataReportsTheServerEntryAndCountsAndKeepsTheRoleList() {
        String userId = logIn();

        assertEquals("{success=true,}", reply(call(SDKHelper::submmitData, "{\"serverId\":\"s1\",\"registerNum\":\"10\",\"onlineNum\":\"3\","
                + "\"serverList\":[{\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\"}]}")));

        assertEquals("s1", UPreferences.getString(game, "SERVER_ID_KEY"));
        // Each entry is the user id and the server id joined by a space.
        assertEquals(Collections.singletonList(userId + " s1"), backend.serverEntries());
        // The counts read as "registerNum onlineNum" for that server.
        assertEquals("10 3", backend.serverCounts("s1"));
        assertEquals("One", GlobalState.roleServerList.get(0).getServerName());
    }

    @Test
    public void submmitDataWithoutServerIdReportsNothingAndWithOneCountNoCounts() {
        logIn();

        // With no serverId, neither an entry nor counts are reported.
        call(SDKHelper::submmitData, "{\"registerNum\":\"10\",\"onlineNum\":\"3\"}");
        assertTrue(backend.serverEntries().isEmpty());
        assertNull(backend.serverCounts(""));

        // A serverId without onlineNum still records the entry, but no counts.
        call(SDKHelper::submmitData, "{\"serverId\":\"s2\",\"registerNum\":\"10\"}");
        assertEquals(1, backend.serverEntries().size());
        assertNull(backend.serverCounts("s2"));
    }

    @Test
    public void sendEventAddsTheUserAndDeviceIdsToTheDetails() throws Exception {
        String userId = logIn();

        assertEquals("{success=true,}", reply(call(SDKHelper::sendEvent, "{\"behaviorType\":\"levelup\",\"details\":{\"level\":3}}")));

        // Only the latest behaviour is checked: the type, a space, then the details as JSON.
        String behaviour = backend.behaviours().get(backend.behaviours().size() - 1);
        assertTrue(behaviour, behaviour.startsWith("levelup "));
        JSONObject details = new JSONObject(behaviour.substring("levelup ".length()));
        assertEquals(3, details.getInt("level"));
        assertEquals(userId, details.getString("userId"));
        assertEquals(DeviceUtil.getDeviceIdMerge(game), details.getString("deviceId"));
    }

    @Test
    public void checkWordGivesTheWordMaskedOrRefusesIt() {
        // The word check needs the started SDK but no login.
        start("1001");

        // A flagged word inside the text comes back masked, while a refused word gives
        // success=false and no word.
        assertEquals("{word='you ****',success=true,}", reply(call(SDKHelper::checkWord, "{\"word\":\"you fool\"}")));
        assertEquals("{success=false,}", reply(call(SDKHelper::checkWord, "{\"word\":\"Cheat\"}")));
    }
}
