/*
 * Checks which analytics calls PlayerAnalyzer passes on to the UMeng client by comparing the lines
 * that UMengRecorder's shadows append with an expected sequence. Each test calls Host.reset,
 * builds a fresh GameApp activity and clears the recorded calls, so only calls made by the test
 * itself are counted. Marks that must outlive a restart, such as once-per-install events and the
 * entered-game-scene flag, are read back from the "analyze" properties file in the app's files
 * folder.
 */
package com.dorrolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrolin.pfsupdate.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerAnalyzerTest {

    private GameApp app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        // Clearing after setup drops whatever the activity recorded while starting, so the first
        // sent() in a test sees only that test's calls.
        UMengRecorder.calls.clear();
    }

    /**
     * Asserts that the recorded calls equal exactly these lines in this order, then clears them,
     * so a later sent() checks only newer calls. With no arguments it asserts that nothing was
     * recorded.
     */
    private static void sent(String... calls) {
        assertEquals(Arrays.asList(calls), UMengRecorder.calls);
        UMengRecorder.calls.clear();
    }

    @Test
    public void nothingGoesOutWithTheSwitchOff() {
        PlayerAnalyzer.setAnalyzerEnable(false);
        PlayerAnalyzer.RecordEventMultiTimeOnePlay("multi");
        PlayerAnalyzer.RecordEventOneTimeOnePlay("once");
        PlayerAnalyzer.SendLuaCrashMessage("crash");
        sent();
    }

    @Test
    public void oneTimeEventsGoOutOnceAndMultiTimeEventsEveryTime() {
        PlayerAnalyzer.RecordEventOneTimeOnePlay("once");
        PlayerAnalyzer.RecordEventOneTimeOnePlay("once");
        PlayerAnalyzer.RecordEventMultiTimeOnePlay("multi");
        PlayerAnalyzer.RecordEventMultiTimeOnePlay("multi");
        // The expected list has no line for "other": the OTHER_ONLY call reaches no UMeng shadow,
        // yet it still uses up the one time for this play, so the plain call after it sends
        // nothing either.
        PlayerAnalyzer.RecordEventOneTimeOnePlay("other", PlayerAnalyzer.OTHER_ONLY);
        PlayerAnalyzer.RecordEventOneTimeOnePlay("other");
        sent("track once", "track multi", "track multi");
    }

    @Test
    public void oncePerInstallEventsAreMarkedAndNotSentAfterARestart() throws Exception {
        PlayerAnalyzer.RecordEventOneTimeOneInstall("install");
        sent("track install");
        // The once-per-install mark is stored as "yes" under the event's own name.
        assertEquals("yes", Utils.loadConfig(app.getFilesDir() + "/analyze").getProperty("install"));

        // A second start over the same files folder must read the stored mark. Only the absence of
        // this one line is checked, because calls recorded during the restart are not cleared.
        Host.reset();
        Robolectric.buildActivity(GameApp.class).setup();
        PlayerAnalyzer.RecordEventOneTimeOneInstall("install");
        assertFalse(UMengRecorder.calls.contains("track install"));
    }

    @Test
    public void tilEnterSceneEventsStopOnceTheGameSceneWasEntered() {
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene("before");
        PlayerAnalyzer.setHasEnterGameSceneCurInstall(true);
        PlayerAnalyzer.RecordEventOneTimeOnePlayTilEnterScene("after");
        sent("track before");
        // Setting the flag also persists it, as "true" under enter_gamescene.
        assertEquals("true", Utils.loadConfig(app.getFilesDir() + "/analyze").getProperty("enter_gamescene"));
    }

    @Test
    public void propertyEventsFollowTheirRecordTimeType() {
        // A value of false means this is not the first play, so p3, which is one_fplay_oneins,
        // must send nothing.
        PlayerAnalyzer.setFristPlayGameCurInstall(false);
        // Keys other than recordtimetype and eventtag become the tracked properties, which is why
        // the line reads "track p1 {level=3}".
        String once = "{'recordtimetype':'one_oneplay','eventtag':'p1','level':3}";
        PlayerAnalyzer.RecordEventWithProperty(once);
        PlayerAnalyzer.RecordEventWithProperty(once);
        assertTrue(PlayerAnalyzer.IsEventRecorded("p1"));
        String multi = "{'recordtimetype':'multi_oneplay','eventtag':'p2','level':4}";
        PlayerAnalyzer.RecordEventWithProperty(multi);
        PlayerAnalyzer.RecordEventWithProperty(multi);
        PlayerAnalyzer.RecordEventWithProperty("{'recordtimetype':'one_fplay_oneins','eventtag':'p3','level':5}");
        // p4 has no key besides its type and tag, and the expected list shows no call for it.
        PlayerAnalyzer.RecordEventWithProperty("{'recordtimetype':'multi_oneplay','eventtag':'p4'}");
        sent("track p1 {level=3}", "track p2 {level=4}", "track p2 {level=4}");

        // eventnumdata is removed from the properties and sent as the integer value: for d1 this
        // gives the map {item=sword} and the value 7.
        String data = "{'recordtimetype':'one_oneplay','eventtag':'d1','eventnumdata':'7','item':'sword'}";
        PlayerAnalyzer.RecordEventWithPropertyAndData(data);
        PlayerAnalyzer.RecordEventWithPropertyAndData(data);
        // Only the first d1 call appears. The call with '1.5', the one with no eventtag and the
        // text that is not JSON all produce no line, and none of them may throw.
        PlayerAnalyzer.RecordEventWithPropertyAndData("{'recordtimetype':'multi_oneplay','eventtag':'d2','eventnumdata':'1.5'}");
        PlayerAnalyzer.RecordEventWithPropertyAndData("{'recordtimetype':'multi_oneplay','eventnumdata':'2'}");
        PlayerAnalyzer.RecordEventWithPropertyAndData("not json");
        sent("onEventValue d1 {item=sword} 7");
    }

    @Test
    public void firstPlayPropertyEventsGoOutOnlyOnTheFirstPlay() {
        PlayerAnalyzer.setFristPlayGameCurInstall(true);
        PlayerAnalyzer.RecordEventWithProperty("{'recordtimetype':'one_fplay_oneins','eventtag':'f','level':1}");
        PlayerAnalyzer.RecordEventWithPropertyAndData("{'recordtimetype':'one_fplay_oneins','eventtag':'g','eventnumdata':'2'}");
        // g has no key beyond type, tag and eventnumdata, so its map prints as {}.
        sent("track f {level=1}", "onEventValue g {} 2");
    }

    @Test
    public void luaCrashesAndUserMessagesReachTheClient() {
        PlayerAnalyzer.SendLuaCrashMessage("attempt to index a nil value");
        PlayerAnalyzer.SendUserDefinedMessage("login", "slow server");
        // A Lua crash goes out as reportError, and a user message goes out as onEvent with its
        // event name and label.
        sent("reportError attempt to index a nil value", "onEvent login slow server");
    }
}
