package com.lt.plugin;

/**
 * The app's end of one plug-in call.
 */
public interface PluginCallback {
    /**
     * @param code         0 for success
     * @param result       the call's result: a String, Boolean, JSONArray or null
     * @param keepCallback true when more results will follow on this callback
     */
    void onResult(final int code, final Object result, final boolean keepCallback);
}
