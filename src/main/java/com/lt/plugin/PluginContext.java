package com.lt.plugin;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Handed to each plug-in call; plug-ins pass it on wherever a Context is wanted.
 */
public class PluginContext extends ContextWrapper {
    public PluginContext(final Context base) {
        super(base);
    }
}
