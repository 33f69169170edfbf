/*
 * Stand-in for the Cocos2d-x engine's local storage: keeps the game's key-value items in memory.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLocalStorage {
    private static final Map<String, String> items = new HashMap<String, String>();

    public static void setItem(String key, String value) {
        items.put(key, value);
    }

    public static String getItem(String key) {
        return items.get(key);
    }
}
