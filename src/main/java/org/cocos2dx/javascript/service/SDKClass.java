package org.cocos2dx.javascript.service;

import android.content.Context;

/**
 * Base of the SDK helpers that the activity sets up with its context.
 */
public class SDKClass {
    protected Context mainActive;

    /**
     * Subclasses read mainActive, so init must run before they use it.
     */
    public void init(Context context) {
        mainActive = context;
    }
}
