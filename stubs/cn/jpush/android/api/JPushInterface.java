/*
 * Stand-in for the JPush client SDK, which no registry here serves and whose push server can't be
 * reached. It keeps the device's state (consent, registration ID, tags, alias, stopped flag,
 * badge) in the app's SharedPreferences, and answers tag and alias calls the way the SDK does:
 * later, by a broadcast to the app's own package, which the app's JPushMessageReceiver gets.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_OPERATOR_RESULT = "cn.jpush.android.intent.OPERATOR_RESULT";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_IS_ALIAS = "isAlias";
    // Answered to tag and alias calls before the device has a registration ID.
    public static final int ERROR_NOT_REGISTERED = 1;
    // How long registration with the server takes here.
    private static final long REGISTRATION_DELAY_MS = 500;

    private static SharedPreferences prefs(final Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(final Context context) {
        if (!prefs(context).getBoolean("auth", false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ID, once made, is kept.
                if (getRegistrationID(context).isEmpty()) {
                    prefs(context).edit().putString("registrationId", UUID.randomUUID().toString()).apply();
                }
            }
        }, REGISTRATION_DELAY_MS);
    }

    public static String getRegistrationID(final Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setTags(final Context context, final int sequence, final Set<String> tags) {
        answerTags(context, sequence, new HashSet<String>(tags));
    }

    public static void addTags(final Context context, final int sequence, final Set<String> tags) {
        final Set<String> all = tags(context);
        all.addAll(tags);
        answerTags(context, sequence, all);
    }

    public static void deleteTags(final Context context, final int sequence, final Set<String> tags) {
        final Set<String> all = tags(context);
        all.removeAll(tags);
        answerTags(context, sequence, all);
    }

    public static void cleanTags(final Context context, final int sequence) {
        answerTags(context, sequence, new HashSet<String>());
    }

    public static void getAllTags(final Context context, final int sequence) {
        answerTags(context, sequence, tags(context));
    }

    public static void setAlias(final Context context, final int sequence, final String alias) {
        answerAlias(context, sequence, alias);
    }

    public static void deleteAlias(final Context context, final int sequence) {
        answerAlias(context, sequence, "");
    }

    public static void getAlias(final Context context, final int sequence) {
        answerAlias(context, sequence, prefs(context).getString("alias", ""));
    }

    public static void stopPush(final Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(final Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(final Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setBadgeNumber(final Context context, final int number) {
        prefs(context).edit().putInt("badge", number).apply();
    }

    private static Set<String> tags(final Context context) {
        // A copy: the set that SharedPreferences returns must not be changed.
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    /** Keeps the tags, once registered, and answers with them. */
    private static void answerTags(final Context context, final int sequence, final Set<String> tags) {
        final Intent answer = answer(context, sequence, false);
        if (answer.getIntExtra(EXTRA_ERROR_CODE, 0) == 0) {
            prefs(context).edit().putStringSet("tags", tags).apply();
            answer.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tags));
        }
        context.sendBroadcast(answer);
    }

    /** Keeps the alias, once registered, and answers with it. */
    private static void answerAlias(final Context context, final int sequence, final String alias) {
        final Intent answer = answer(context, sequence, true);
        if (answer.getIntExtra(EXTRA_ERROR_CODE, 0) == 0) {
            prefs(context).edit().putString("alias", alias).apply();
            answer.putExtra(EXTRA_ALIAS, alias);
        }
        context.sendBroadcast(answer);
    }

    // A broadcast is delivered later, not within the call, as the server's answer would be.
    private static Intent answer(final Context context, final int sequence, final boolean isAlias) {
        return new Intent(ACTION_OPERATOR_RESULT).setPackage(context.getPackageName())
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, getRegistrationID(context).isEmpty() ? ERROR_NOT_REGISTERED : 0)
                .putExtra(EXTRA_IS_ALIAS, isAlias);
    }
}
