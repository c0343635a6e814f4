/*
 * Stand-in for the JPush client SDK, which no registry here serves: records the user's consent to
 * data collection, which JPushInterface.init needs before it registers the device.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(final Context context, final boolean auth) {
        // The same preferences file as JPushInterface, which reads the consent back.
        context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit().putBoolean("auth", auth).apply();
    }
}
