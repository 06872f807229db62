/*
 * Checks the ways the host reaches the search module: Bus actions named "search/..." and the React
 * Native plugin registered as "Search". Each test gets a host activity from HostStart.loadModule,
 * calls an action, and then checks the returned value, the intent and animations recorded on the
 * activity's shadow, what HistoryStorage kept, or what the opened search screen shows. One local
 * search server, started for the class, answers the suggestion requests of screens opened here.
 */
package ctrip.android.search;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.manager.CRNReadableMap;
import ctrip.android.search.image.GlobalImageSearchActivity;
import ctrip.android.search.util.HistoryStorage;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's entry points: Bus actions under host "search" and the React Native plugin "Search". */
@RunWith(RobolectricTestRunner.class)
public class SearchBusObjectTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    /**
     * Reads the home screen's search input.
     */
    private static String input(Activity screen) {
        return ((EditText) screen.findViewById(R.id.search_input)).getText().toString();
    }

    @Test
    public void loadingRegistersTheSearchPlugin() throws Exception {
        Field plugins = CRNPluginManager.class.getDeclaredField("plugins"); // the registry outlives a test: start empty
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(CRNPluginManager.get())).clear();
        Activity host = HostStart.loadModule();
        // true means the plugin was found under "Search" and took the call.
        assertTrue(CRNPluginManager.get().call("Search", "handleRNBackString", host, "search",
                new CRNReadableMap(new HashMap<String, Object>()), null));
    }

    @Test
    public void mainActivityClassIsTheHomeScreen() {
        // The action returns the home screen's class itself, not an instance.
        assertEquals(GlobalHomeSearchActivity.class, Bus.callData(HostStart.loadModule(), "search/MainActivityClass"));
    }

    @Test
    public void unknownActionsAndHostsAnswerNull() {
        Activity host = HostStart.loadModule();
        // An unknown action name and an action under another host both give null.
        assertNull(Bus.callData(host, "search/getKeywordResult"));
        assertNull(Bus.callData(host, "hotel/getCheckDate"));
    }

    @Test
    public void handleUrlPrefillsTheInputAndSearchesAtOnce() {
        Activity screen = HostStart.open(HostStart.loadModule(),
                "ctrip://wireless/search_inquire?keyword=%E8%A5%BF%E6%B9%96&voiceValueHomeToSearch=%E5%A4%96%E6%BB%A9&source_from_tag=home");
        assertEquals("外滩", input(screen));                                        // voiceValueHomeToSearch wins over keyword
        assertTrue(HostStart.shownTexts(screen).toString().contains("上海外滩华尔道夫酒店"));    // its suggestions are shown
        assertFalse(screen.getIntent().hasExtra("source_from_tag"));                // passed on only without a word
    }

    @Test
    public void handleUrlOpensTheScreenItNamesWithTheHostsFlags() {
        Activity host = HostStart.loadModule();
        ShadowActivity shadow = shadowOf(host);
        // With no uri the action still returns true and starts the home screen with no extras and
        // no transition.
        assertEquals(true, Bus.callData(host, "search/handleURL"));
        Intent plain = shadow.getNextStartedActivity();
        assertEquals(GlobalHomeSearchActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getExtras());
        assertEquals(-1, shadow.getPendingTransitionEnterAnimationResourceId());    // none

        // A source_from_tag in the uri is passed on as an extra of the same name.
        Bus.callData(host, "search/handleURL", Uri.parse("ctrip://wireless/search_inquire?source_from_tag=home"));
        assertEquals("home", shadow.getNextStartedActivity().getStringExtra("source_from_tag"));

        // disableAnimation sets the enter and exit transitions, and the calling activity stays
        // open.
        Bus.callData(host, "search/handleURL", Uri.parse("ctrip://wireless/search_inquire?disableAnimation=true"));
        assertEquals(0x7f010056, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(0x7f010057, shadow.getPendingTransitionExitAnimationResourceId());
        assertFalse(host.isFinishing());

        // A new host is loaded so the checks below read a clean shadow and this activity can be
        // finished.
        host = HostStart.loadModule();
        shadow = shadowOf(host);
        // page=imageSearch starts the image search screen; noAnim sets the same enter transition;
        // closeCurrentPage finishes the calling activity.
        Bus.callData(host, "search/handleURL", Uri.parse("ctrip://wireless/search_inquire?page=imageSearch&noAnim=true&closeCurrentPage=true"));
        assertEquals(GlobalImageSearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(0x7f010056, shadow.getPendingTransitionEnterAnimationResourceId());
        assertTrue(host.isFinishing());
    }

    @Test
    public void savedHistoryIsShownOnTheHomeScreen() {
        Activity host = HostStart.loadModule();
        Map<String, String> map = new HashMap<>();
        map.put("word", "乌镇");
        map.put("url", "ctrip://wireless/destination?name=wuzhen");
        map.put("type", "district");
        map.put("code", "wz");
        // The map form carries word, url, type and code by name.
        Bus.asyncCallData(host, "search/saveHistory", null, map);
        // The positional form takes word, url, type and code in that order.
        Bus.asyncCallData(host, "search/saveHistory", null, "周庄", "ctrip://wireless/destination?name=zhouzhuang", "district", "zz");
        // Opens the home screen only after both saves, so it shows the entries it reads from the
        // history.
        List<String> shown = HostStart.shownTexts(HostStart.open(host, "ctrip://wireless/search_inquire"));
        assertTrue(shown.toString(), shown.contains("乌镇") && shown.contains("周庄"));
    }

    @Test
    public void saveHistoryKeepsOnlyWhatHasAWordAndAUrl() {
        Activity host = HostStart.loadModule();
        // A word and a url alone are enough for an entry to be kept.
        Map<String, String> noTypeNoCode = new HashMap<>();
        noTypeNoCode.put("word", "乌镇");
        noTypeNoCode.put("url", "ctrip://wireless/destination?name=wuzhen");
        Map<String, String> noUrl = new HashMap<>();
        noUrl.put("word", "周庄");
        Bus.asyncCallData(host, "search/saveHistory", null, noTypeNoCode);
        Bus.asyncCallData(host, "search/saveHistory", null, noUrl);
        // Three positional values, or a code that is not a string, keep nothing; only the map with
        // a word and a url counts.
        Bus.asyncCallData(host, "search/saveHistory", null, "西塘", "ctrip://wireless/destination?name=xitang", "district");
        Bus.asyncCallData(host, "search/saveHistory", null, "西塘", "ctrip://wireless/destination?name=xitang", "district", 7);
        // A call with no arguments adds nothing.
        Bus.asyncCallData(host, "search/saveHistory", null);
        assertEquals(1, HistoryStorage.getHistoryWords(20).size());
        assertEquals("乌镇", HistoryStorage.getHistoryWords(20).get(0).title);
    }

    @Test
    public void listPageTextLandsInTheInputOnTheNextResume() {
        Activity screen = HostStart.open(HostStart.loadModule(), "ctrip://wireless/search_inquire");
        // Drives pause and resume by hand, because the text is applied only when the screen
        // resumes.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

        // the React Native list page hands its text back through the plugin ...
        instrumentation.callActivityOnPause(screen);
        Map<String, Object> params = new HashMap<>();
        params.put("searchText", "外滩");
        // The plugin call comes in while the screen is paused; the input changes only after the
        // resume below.
        CRNPluginManager.get().call("Search", "handleRNBackString", screen, "search", new CRNReadableMap(params), null);
        instrumentation.callActivityOnResume(screen);
        // Lets the resume work run before the input is read.
        HostStart.settle(500);
        assertEquals("外滩", input(screen));

        // ... or through its broadcast
        instrumentation.callActivityOnPause(screen);
        Intent update = new Intent("TAG_UPDATE_NATIVE_PAGE");
        // info is JSON whose jsonStr field is itself a JSON string, escaped twice, holding
        // searchText; pageName names the list page.
        update.putExtra("info", "{\"pageName\":\"global_search_home_list_page\",\"jsonStr\":\"{\\\"searchText\\\":\\\"西湖\\\"}\"}");
        LocalBroadcastManager.getInstance(screen.getApplicationContext()).sendBroadcast(update);
        // The broadcast is delivered while the screen is paused, and its text shows up only after
        // the resume.
        HostStart.settle(100);
        instrumentation.callActivityOnResume(screen);
        HostStart.settle(500);
        assertEquals("西湖", input(screen));
    }
}
