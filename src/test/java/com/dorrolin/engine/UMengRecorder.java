/*
 * Turns each UMeng call that the code under test makes into one line of text in a shared list, so
 * tests can compare it with expected strings instead of sending anything. Property maps are
 * printed through a TreeMap, so their keys come out sorted and the text does not depend on the
 * order of the map.
 */
package com.dorrolin.engine;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records what reaches the UMeng client instead of sending it: shadows that robolectric.properties
 * names for every test in this package.
 */
public class UMengRecorder {

    /**
     * The list is synchronized, so adds made from threads other than the test's do not interleave
     * badly.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static String properties(Map<String, ?> properties) {
        // A null map adds nothing, while {level=3} adds " {level=3}". An empty map still prints as
        // " {}".
        return properties == null ? "" : " " + new TreeMap<String, Object>(properties);
    }

    @Implements(UMADplus.class)
    public static class ShadowUMADplus {
        @Implementation
        public static void track(Context context, String event, Map<String, Object> properties) {
            calls.add("track " + event + properties(properties));
        }
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        public static void onKillProcess(Context context) {
            calls.add("onKillProcess");
        }

        @Implementation
        public static void reportError(Context context, String error) {
            calls.add("reportError " + error);
        }

        @Implementation
        public static void onEvent(Context context, String event, String label) {
            calls.add("onEvent " + event + " " + label);
        }

        @Implementation
        public static void onEventValue(Context context, String event, Map<String, String> properties, int value) {
            // Gives lines such as "onEventValue d1 {item=sword} 7".
            calls.add("onEventValue " + event + properties(properties) + " " + value);
        }
    }
}
