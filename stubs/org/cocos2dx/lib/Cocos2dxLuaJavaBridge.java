// Stand-in for the Cocos2d-x engine's Lua bridge: each reply to Lua is printed as one line on stdout and kept for tests.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every reply becomes the line "<function id or global name> <data>" (line breaks in the data
 * written as \n), printed and added to the list that getReplies returns. As in the engine, a
 * function id that was released no longer reaches Lua: such a call is reported on stderr,
 * answers -1 and is not kept.
 */
public class Cocos2dxLuaJavaBridge {
    private static final List<String> sReplies = new ArrayList<String>();
    private static final Set<Integer> sReleased = new HashSet<Integer>();
    private static int sLastFunctionId;

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (sReleased.contains(luaFunctionId)) {
            System.err.println("Lua function " + luaFunctionId + " was released, reply dropped: " + value);
            return -1;
        }
        reply(String.valueOf(luaFunctionId), value);
        return 0;
    }

    public static synchronized int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        reply(luaFunctionName, value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        sReleased.add(luaFunctionId);
        return 0;
    }

    /**
     * The replies so far, oldest first, each as printed.
     */
    public static synchronized List<String> getReplies() {
        return new ArrayList<String>(sReplies);
    }

    /**
     * A fresh id for a Lua function handed to Java, as the engine gives when Lua passes a callback.
     * Tests that call the Lua-facing methods themselves take their ids here too.
     */
    public static synchronized int newFunctionId() {
        return ++sLastFunctionId;
    }

    static synchronized void reply(String target, String data) {
        String line = target + " " + String.valueOf(data).replace("\r", "\\r").replace("\n", "\\n");
        sReplies.add(line);
        System.out.println(line);
    }
}
