// Stand-in for the Cocos2d-x engine's JavaScript local storage: there is none here, so no item
// is ever found.
package org.cocos2dx.lib;

public class Cocos2dxLocalStorage {
    public static String getItem(String key) {
        return null;
    }
}
