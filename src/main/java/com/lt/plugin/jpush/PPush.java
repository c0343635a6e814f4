/*
 * Exposes JPush SDK operations as plugin methods that take a JSON argument object and a callback.
 * Tag and alias requests each take a fresh sequence number from requestSeq and store their
 * callback in the static callbacks map under that number before calling JPushInterface, so the
 * callback can be looked up by sequence. Registration ID, push-stopped state and events go back to
 * callers directly through PluginResults. setListener stores the callback that dispatchEvent later
 * sends events to.
 */
package com.lt.plugin.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.PluginContext;
import com.lt.plugin.PluginInterface;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPush implements PluginInterface {
    // Pending callbacks, keyed by the sequence number passed to JPush
    static final HashMap<Integer, PluginCallback> callbacks = new HashMap<Integer, PluginCallback>(1);
    /**
     * Shared by every instance and advanced on each request, so the first request uses 1, the next
     * 2, and so on.
     */
    private static int requestSeq = 1;
    private PluginCallback listener = null;

    @Override
    public void init(final Context context) {
        // Collection authorization is granted before JPushInterface.init runs.
        JCollectionAuth.setAuth(context, true);
        JPushInterface.init(context);
    }

    @Override
    public void dispatchEvent(String message) {
        // Until setListener has been called, listener is still null here.
        PluginResults.sendEvent(0, message, listener, true);
    }

    public void addTags(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final Set<String> tags = parseTags(json);
        // With no usable tags, nothing is sent, no sequence number is taken and the callback is
        // never invoked; the same holds in deleteTags and setTags.
        if (tags != null && tags.size() > 0) {
            final int seq = requestSeq++;
            callbacks.put(seq, callback);
            JPushInterface.addTags(pluginContext, seq, tags);
        }
    }

    public void cleanTags(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final int seq = requestSeq++;
        callbacks.put(seq, callback);
        JPushInterface.cleanTags(pluginContext, seq);
    }

    public void deleteAlias(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final int seq = requestSeq++;
        callbacks.put(seq, callback);
        JPushInterface.deleteAlias(pluginContext, seq);
    }

    public void deleteTags(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final Set<String> tags = parseTags(json);
        if (tags != null && tags.size() > 0) {
            final int seq = requestSeq++;
            callbacks.put(seq, callback);
            JPushInterface.deleteTags(pluginContext, seq, tags);
        }
    }

    public void getAlias(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final int seq = requestSeq++;
        callbacks.put(seq, callback);
        JPushInterface.getAlias(pluginContext, seq);
    }

    public void getAllTags(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final int seq = requestSeq++;
        callbacks.put(seq, callback);
        JPushInterface.getAllTags(pluginContext, seq);
    }

    public void getRegistrationID(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retries once a second, up to 10 times, until an ID is available
        handler.post(new Runnable() {
            private int retryCount = 0;

            @Override
            public void run() {
                String id = JPushInterface.getRegistrationID(pluginContext);
                if (!TextUtils.isEmpty(id) || retryCount >= 10) {
                    PluginResults.sendString(id, callback);
                } else {
                    retryCount++;
                    handler.postDelayed(this, 1000L);
                }
            }
        });
    }

    public void isPushStopped(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        PluginResults.sendBoolean(JPushInterface.isPushStopped(pluginContext), callback);
    }

    public void resumePush(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        JPushInterface.resumePush(pluginContext);
    }

    public void setAlias(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final int seq = requestSeq++;
        callbacks.put(seq, callback);
        // A missing "alias" key becomes an empty string through optString.
        JPushInterface.setAlias(pluginContext, seq, json.optString("alias"));
    }

    public void setBadge(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        // optInt returns 0 when "b" is missing, so a call without it sets the badge to 0; negative
        // values are ignored.
        final int badge = json.optInt("b");
        if (badge >= 0) {
            JPushInterface.setBadgeNumber(pluginContext, badge);
        }
    }

    public void setListener(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        listener = callback;
    }

    public void setTags(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        final Set<String> tags = parseTags(json);
        if (tags != null && tags.size() > 0) {
            final int seq = requestSeq++;
            callbacks.put(seq, callback);
            JPushInterface.setTags(pluginContext, seq, tags);
        }
    }

    public void stopPush(final JSONObject json, final PluginContext pluginContext, final PluginCallback callback) {
        JPushInterface.stopPush(pluginContext);
    }

    private Set<String> parseTags(final JSONObject json) {
        // Returns null when "tags" is missing, is not an array or is empty. Each entry is read
        // with optString, and the set drops repeats, so ["a","a","b"] gives two tags.
        final JSONArray tagsJson = json.optJSONArray("tags");
        if (tagsJson != null && tagsJson.length() > 0) {
            final Set<String> tags = new HashSet<String>(tagsJson.length());
            for (int i = 0; i < tagsJson.length(); i++) {
                tags.add(tagsJson.optString(i));
            }
            return tags;
        }
        return null;
    }
}
