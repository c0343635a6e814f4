package com.lt.plugin;

import android.content.Context;

/**
 * What the app calls on every plug-in. Other methods are found by name and called with
 * (JSONObject, PluginContext, PluginCallback).
 */
public interface PluginInterface {
    void init(final Context context);

    void dispatchEvent(final String message);
}
