/*
 * Drives PPush the way the app does: each test calls its public methods by reflection with a JSON
 * argument and reads whatever reaches a Results callback. After every call the main looper is
 * idled, because JPushInterface answers tag and alias calls by broadcast and registers only after
 * a posted delay. Tests that call start() run with a registration ID; tests that skip it see the
 * unregistered answers. Expected formats are "code result keep" strings built by Results.
 */
package com.lt.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job through PPush, as the app calls it; results are read from the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PPushTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with a fresh PPush.
     */
    private final PPush push = new PPush();
    private PluginContext pluginContext;

    /** Keeps every result that reaches it, as "code result keep". */
    private static class Results implements PluginCallback {
        /**
         * Answers in arrival order, formatted, so a whole list can be compared at once.
         */
        final List<String> got = new ArrayList<String>();
        /**
         * The raw last result, kept so a test can check its type and not just its text.
         */
        Object last;

        @Override
        public void onResult(final int code, final Object result, final boolean keepCallback) {
            // Tags come in no set order: they are shown sorted.
            Object shown = result;
            // setTags with sport,news then shows as [news, sport], whatever order the JSONArray
            // holds.
            if (result instanceof JSONArray) {
                final TreeSet<String> sorted = new TreeSet<String>();
                for (int i = 0; i < ((JSONArray) result).length(); i++) {
                    sorted.add(((JSONArray) result).optString(i));
                }
                shown = sorted;
            }
            // A code of 0, an empty result and keep false give "0  false" with two spaces, which
            // the registration and alias tests compare against.
            got.add(code + " " + shown + " " + keepCallback);
            last = result;
        }
    }

    @Before
    public void setUp() {
        pluginContext = new PluginContext(RuntimeEnvironment.getApplication());
    }

    private static void idle(final int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void start() {
        push.init(pluginContext);
        // One second covers the 500 ms delay JPushInterface.init posts before storing a
        // registration ID.
        idle(1);
    }

    private Results call(final String method, final String json) throws Exception {
        final Results results = new Results();
        // getMethod needs the exact (JSONObject, PluginContext, PluginCallback) signature; a
        // missing method throws NoSuchMethodException.
        PPush.class.getMethod(method, JSONObject.class, PluginContext.class, PluginCallback.class)
                .invoke(push, new JSONObject(json), pluginContext, results);
        // Broadcast answers arrive only when the looper runs, never inside the call itself.
        idle(1);
        return results;
    }

    @Test
    public void registrationIdIsSentEmptyAfterTenTriesThenTheDevicesIdOnceStarted() throws Exception {
        final Results unregistered = call("getRegistrationID", "{}");
        // call already idled 1 second, so 9 seconds in total pass with nothing; the next second
        // reaches 10, when the empty ID is sent.
        idle(8);
        assertEquals(0, unregistered.got.size());
        idle(1);
        assertEquals(List.of("0  false"), unregistered.got);

        start();
        final String first = call("getRegistrationID", "{}").got.get(0);
        assertNotEquals("0  false", first);
        // The ID is kept once made, so a second call answers the same text.
        assertEquals(List.of(first), call("getRegistrationID", "{}").got);
    }

    @Test
    public void tagCallsAnswerTheTagsAsTheyStandAfterTheCall() throws Exception {
        start();
        assertEquals(List.of("0 [news, sport] false"), call("setTags", "{\"tags\":[\"sport\",\"news\"]}").got);
        assertEquals(List.of("0 [news, sport] false"), call("getAllTags", "{}").got);
        assertEquals(List.of("0 [news, sport, tech] false"), call("addTags", "{\"tags\":[\"tech\"]}").got);
        assertEquals(List.of("0 [sport, tech] false"), call("deleteTags", "{\"tags\":[\"news\"]}").got);
        assertEquals(List.of("0 [] false"), call("cleanTags", "{}").got);
        // An empty tag list, or none at all, is expected to get no answer.
        assertEquals(List.of(), call("setTags", "{\"tags\":[]}").got);
        assertEquals(List.of(), call("addTags", "{}").got);
        assertEquals(List.of("0 [] false"), call("getAllTags", "{}").got);
    }

    @Test
    public void aliasCallsAnswerTheAlias() throws Exception {
        start();
        assertEquals(List.of("0 reader-1 false"), call("setAlias", "{\"alias\":\"reader-1\"}").got);
        assertEquals(List.of("0 reader-1 false"), call("getAlias", "{}").got);
        call("deleteAlias", "{}");
        assertEquals(List.of("0  false"), call("getAlias", "{}").got);
    }

    @Test
    public void callsBeforeRegistrationAnswerAnError() throws Exception {
        // Without start() there is no registration ID, so JPushInterface answers with
        // ERROR_NOT_REGISTERED rather than 0.
        final String tags = call("setTags", "{\"tags\":[\"news\"]}").got.get(0);
        final String alias = call("getAlias", "{}").got.get(0);
        assertFalse(tags.startsWith("0 "));
        assertFalse(alias.startsWith("0 "));
    }

    @Test
    public void pushCanBeStoppedAndResumed() throws Exception {
        start();
        assertEquals(List.of(), call("stopPush", "{}").got);
        final Results stopped = call("isPushStopped", "{}");
        assertEquals(List.of("0 true false"), stopped.got);
        // A boolean, not its text.
        assertEquals(Boolean.TRUE, stopped.last);
        assertEquals(List.of(), call("resumePush", "{}").got);
        assertEquals(List.of("0 false false"), call("isPushStopped", "{}").got);
    }

    @Test
    public void badgeIsSetAndANegativeOneIgnored() throws Exception {
        start();
        call("setBadge", "{\"b\":3}");
        // Setting -1 must leave the earlier 3 in place; a missing "b" then sets 0.
        call("setBadge", "{\"b\":-1}");
        assertEquals(3, badge());
        call("setBadge", "{}");
        assertEquals(0, badge());
    }

    // The stand-in for JPush keeps the badge number where the real SDK would show it.
    private int badge() {
        // The -1 default tells a badge that was never set apart from one set to 0.
        return pluginContext.getSharedPreferences("jpush", Context.MODE_PRIVATE).getInt("badge", -1);
    }

    @Test
    public void eventsReachTheListenerOnceItIsSet() throws Exception {
        // Sent before any listener exists, so it must not appear later; events after setListener
        // come with keep true.
        push.dispatchEvent("dropped");
        final Results listener = call("setListener", "{}");
        push.dispatchEvent("first");
        push.dispatchEvent("second");
        assertEquals(List.of("0 first true", "0 second true"), listener.got);
    }
}
