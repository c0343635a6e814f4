/*
 * Stand-in for the JPush client SDK, which no registry here serves: the app's subclass, declared
 * in its manifest, gets the answers to tag and alias calls that JPushInterface broadcasts.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
        final JPushMessage message = new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
                tags != null ? new HashSet<String>(tags) : null,
                intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
        if (intent.getBooleanExtra(JPushInterface.EXTRA_IS_ALIAS, false)) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(final Context context, final JPushMessage message) {
    }

    public void onAliasOperatorResult(final Context context, final JPushMessage message) {
    }
}
