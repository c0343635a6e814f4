package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lt.plugin.PluginCallback;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Declared in the manifest: JPush answers PPush's tag and alias calls here, each under the
 * sequence number that PPush stored its callback with.
 */
public class PPushReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(final Context context, final JPushMessage message) {
        final Set<String> tags = message.getTags();
        answer(message, new JSONArray(tags != null ? tags : new HashSet<String>()));
    }

    @Override
    public void onAliasOperatorResult(final Context context, final JPushMessage message) {
        answer(message, message.getAlias());
    }

    private static void answer(final JPushMessage message, final Object result) {
        // Each callback answers once; an answer for an unknown sequence is ignored.
        final PluginCallback callback = PPush.callbacks.remove(message.getSequence());
        if (callback != null) {
            callback.onResult(message.getErrorCode(), result, false);
        }
    }
}
