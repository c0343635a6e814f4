package com.lt.plugin;

/**
 * Sends results to a callback. A null callback gets nothing: plug-ins may send before the app
 * has handed one in.
 */
public final class PluginResults {
    private PluginResults() {
    }

    public static void sendEvent(final int code, final String message, final PluginCallback callback,
                                 final boolean keepCallback) {
        send(code, message, callback, keepCallback);
    }

    public static void sendString(final String result, final PluginCallback callback) {
        send(0, result, callback, false);
    }

    public static void sendBoolean(final boolean result, final PluginCallback callback) {
        send(0, result, callback, false);
    }

    private static void send(final int code, final Object result, final PluginCallback callback,
                             final boolean keepCallback) {
        if (callback != null) {
            callback.onResult(code, result, keepCallback);
        }
    }
}
