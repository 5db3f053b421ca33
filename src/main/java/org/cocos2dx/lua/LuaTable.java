/*
 * Collects string, number and boolean entries and renders them as the text of a Lua table
 * constructor, which is passed to Lua callbacks. toString writes all strings, then all numbers,
 * then all booleans, each group in HashMap order with a trailing comma, as in
 * {os='android',n=1.0,ok=true,}. An int is stored as a float, so 5 prints as 5.0. A key added
 * under two types appears twice.
 */
package org.cocos2dx.lua;

import java.util.HashMap;

public class LuaTable {
    private HashMap<String, Float> numberMap = new HashMap<>();
    private HashMap<String, String> stringMap = new HashMap<>();
    private HashMap<String, Boolean> boolMap = new HashMap<>();


    public void add(String key, String value) {
        stringMap.put(key, value);
    }

    public void add(String key, int value) {
        add(key,(float)value);
    }

    public void add(String key, float value) {
        numberMap.put(key, value);
    }

    public void add(String key, boolean value) {
        boolMap.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        for (String key : stringMap.keySet()) {
            sb.append(key);
            sb.append("=\'");
            sb.append(stringMap.get(key));
            sb.append("\',");
        }
        for (String key : numberMap.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(numberMap.get(key));
            sb.append(",");
        }
        for (String key : boolMap.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(boolMap.get(key));
            sb.append(",");
        }

        sb.append("}");
        return sb.toString();
    }
}
