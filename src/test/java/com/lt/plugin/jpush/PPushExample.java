package com.lt.plugin.jpush;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app: starts PPush, then calls its methods by name, one line "method {json}" of the
 * file that -Dcalls names at a time ("dispatchEvent message" hands an event), and prints every
 * answer. Runs under Robolectric, Android's stand-in here:
 * mvn -q test -Dtest=PPushExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PPushExample {
    @Test
    public void run() throws Exception {
        final PluginContext pluginContext = new PluginContext(RuntimeEnvironment.getApplication());
        final PPush push = new PPush();
        push.init(pluginContext);
        final String calls = System.getProperty("calls", "src/test/java/com/lt/plugin/jpush/PPushExample.calls");
        for (final String line : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            final String[] call = line.trim().split("\\s+", 2);
            final String method = call[0];
            final String argument = call.length > 1 ? call[1] : "{}";
            if (method.equals("dispatchEvent")) {
                push.dispatchEvent(argument);
            } else {
                final PluginCallback callback = new PluginCallback() {
                    @Override
                    public void onResult(final int code, final Object result, final boolean keepCallback) {
                        System.out.println(method + " -> code " + code + ", result " + result + ", keep " + keepCallback);
                    }
                };
                PPush.class.getMethod(method, JSONObject.class, PluginContext.class, PluginCallback.class)
                        .invoke(push, new JSONObject(argument), pluginContext, callback);
            }
            // Long enough for getRegistrationID's ten tries and for JPush's answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        }
    }
}
