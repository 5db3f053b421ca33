/*
 * Checks LuaTable's text form: strings single-quoted, integers rendered as doubles such as 5.0,
 * booleans bare, and every entry followed by a comma.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LuaTableTest {
    @Test
    public void rendersStringsQuotedNumbersAsFloatsAndBooleans() {
        LuaTable table = new LuaTable();
        table.add("token", "abc");
        table.add("code", 5);
        table.add("ok", true);
        assertEquals("{token='abc',code=5.0,ok=true,}", table.toString());
    }
}
