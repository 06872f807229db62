/*
 * Robolectric tests that open the search home screen through the host stub, against a local stub
 * search server, then check the texts shown, the URLs routed and the stored history. One server
 * runs for the whole class. Before each test, location permission is granted, the device is fixed
 * in city 1 and the routed-URL record is cleared; afterwards the location state is reset. Helpers
 * open the screen and wait for its recommend row, click views by text or id and let the loopers
 * settle, and read the history and the last routed URL. Tests that stop the server start it again
 * in finally.
 */
package ctrip.android.search;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.search.image.GlobalImageSearchActivity;
import ctrip.android.search.model.GlobalSearchResult;
import ctrip.android.search.util.HistoryItem;
import ctrip.android.search.util.HistoryStorage;
import ctrip.business.schema.HostRouter;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's body as the host opens it: hot words and recommendations, history, and where their clicks go. */
@RunWith(RobolectricTestRunner.class)
public class HomeBodyTest {

    /**
     * One server for the whole class, so a test that stops it must start it again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    @Before
    public void inBeijing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locateIn("1", "北京");
        // Cleared so that lastOpened and the size checks see only this test's routes.
        HostRouter.openedUrls.clear();
    }

    @After
    public void noFixLeftForOtherTests() {
        // Resets the static location state so that one test's fix cannot reach the next.
        CTLocationManager.setDeviceLocation(null, null, null, null);
        CTLocationUtil.clear();
    }

    private static void locateIn(String cityId, String name) {
        CTCtripCity city = new CTCtripCity();
        // The coordinate is the same in every call; only the city entity and name change.
        city.CityEntities.add(new CTCtripCity.CityEntity(cityId, name));
        CTLocationManager.setDeviceLocation(new CTCoordinate2D(31.2, 121.4, 30), city, name, CTCountryType.Domestic);
    }

    private static Activity home() {
        // Loads the module and opens the screen by its route on every call, so each call gives a
        // new activity.
        Activity screen = HostStart.open(HostStart.loadModule(), "ctrip://wireless/search_inquire");
        waitFor(() -> HostStart.shownTexts(screen).contains("拍照搜索")); // the recommend row is filled
        return screen;
    }

    private static void waitFor(BooleanSupplier shown) {
        // Settles up to 100 times while the condition is unmet, then once more so that work posted
        // by the last change also runs. An unmet condition does not fail here; the assertion that
        // follows reports it.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) settle();
        settle();
    }

    /** Lets replies come back, runs the screen's delayed posts (urls open 30 ms later) and outlasts the double-click guard. */
    private static void settle() {
        HostStart.settle(600);
        // Moves the main looper clock on by 100 ms so that delayed posts come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the first view showing the text (or its nearest clickable parent). */
    private static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    private static View find(View view, String text) {
        // Searches depth-first, the first match wins, and the whole text must be equal.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> history() {
        List<String> words = new ArrayList<>();
        // Keywords in stored order, which the assertions expect to be newest first.
        for (HistoryItem item : HistoryStorage.loadHistory()) words.add(item.keyword);
        return words;
    }

    private static String lastOpened() {
        // Throws when nothing has been routed yet.
        return HostRouter.openedUrls.get(HostRouter.openedUrls.size() - 1);
    }

    @Test
    public void hotWordsAndRecommendationsOfTheCitySentAreShown() {
        Activity screen = home();
        List<String> shown = HostStart.shownTexts(screen);
        assertTrue(shown.contains("故宫夜场门票"));   // 北京's recommendations
        assertTrue(shown.contains("北京国贸大酒店")); // 北京's hot hotel list
        assertTrue(shown.contains("大家都在搜的景点")); // the sight list's tab description
        assertFalse(shown.contains("外滩"));
        // rank 1 is the indicator's first row: no empty band between the card's title and it
        View card = (View) find(screen.getWindow().getDecorView(), "热门景点榜").getParent().getParent();
        ViewGroup ranks = card.findViewById(R.id.id_search_indicateLine);
        // Equal values mean the first rank starts right at the list's top padding, with no margin
        // or spacer above it.
        assertEquals(ranks.getPaddingTop(), ranks.getChildAt(0).getTop());
    }

    @Test
    public void aTabOrReferralWithoutItemsLeavesTheOtherTabs() {
        // Parses a reply directly, without the screen; the referral and the first tab have no item
        // list.
        GlobalSearchResult result = GlobalSearchResult.parse("{\"respInfo\": {\"searchReferral\": {\"title\": \"猜你想搜\"},"
                + " \"tabList\": [{\"title\": \"热门景点榜\"}, {\"title\": \"热门酒店榜\", \"itemList\": [{\"text\": \"北京国贸大酒店\"}]}]}}");
        // Both tabs are kept in reply order, so the filled tab stays at index 1 with its text read
        // into title.
        assertEquals(2, result.tabs.subItems.size());
        assertEquals("北京国贸大酒店", result.tabs.subItems.get(1).subItems.get(0).title);
    }

    @Test
    public void theCachedCopyIsShownWhenTheServiceIsDown() throws Exception {
        // Order of steps: open with no server to get the built-in list, open once with the server
        // so the reply is cached, then stop it and move to city 2. The screen must then show city
        // 1's cached recommendations rather than the built-in list.
        SearchServer.stop();
        try {
            assertTrue(HostStart.shownTexts(home()).contains("攻略")); // nothing cached yet: the built-in list
            SearchServer.start();
            home();
            SearchServer.stop();
            locateIn("2", "上海");
            List<String> shown = HostStart.shownTexts(home());
            assertTrue(shown.contains("故宫夜场门票"));
            assertFalse(shown.contains("攻略"));
        } finally {
            // Started again in finally, so a failed assertion does not leave later tests without a
            // server.
            SearchServer.start();
        }
    }

    @Test
    public void recommendationAndHotWordClicksOpenTheirUrlAndStoreIt_recHotIsNotStored() {
        Activity screen = home();
        // Each click is checked against the latest routed URL, so the order of clicks matters.
        click(screen, "CA1858");
        assertEquals("ctrip://wireless/flight_inland_singlelist?dcity=BJS&acity=SHA&flightNo=CA1858", lastOpened());
        click(screen, "北京国贸大酒店");
        assertEquals("ctrip://wireless/hotel_inland_detail?hotelId=102", lastOpened());
        click(screen, "故宫夜场门票");
        assertEquals("https://m.travel.example/webapp/activity/palace-night", lastOpened());
        // The recommendation clicked last is not stored, and the two stored words come newest
        // first.
        assertEquals(List.of("北京国贸大酒店", "CA1858"), history());
    }

    @Test
    public void aHistoryWordWithUrlHashFillsTheInput() {
        // A stored url of "#" makes the click fill the input instead of routing anything.
        HistoryStorage.addHistory(null, "外滩", "#", "sight", "s201", null, null, null, null, null);
        Activity screen = home();
        click(screen, "外滩");
        assertEquals("外滩", ((EditText) screen.findViewById(R.id.search_input)).getText().toString());
        assertTrue(HostRouter.openedUrls.isEmpty());
    }

    @Test
    public void historyClicksOpenTheStoredUrlOrTheOneTheServiceMakesFromTheTemplate() {
        HistoryStorage.addHistory(null, "拙政园", "ctrip://wireless/sight?id=103", "sight", "s103", null, null, null, null, null);
        // The second entry also carries a template with keyword and cityid placeholders.
        HistoryStorage.addHistoryItem(null, "王府井", "ctrip://wireless/hotel?id=101", "hotel", "h101", false,
                "ctrip://wireless/hotel?kw={keyword}&city={cityid}", null, null, null, null, null);
        Activity screen = home();
        click(screen, "拙政园");
        assertEquals("ctrip://wireless/sight?id=103", lastOpened());
        click(screen, "王府井");
        // Waits for the second route, which comes back from the service rather than directly from
        // the click.
        waitFor(() -> HostRouter.openedUrls.size() == 2);
        // The template with the keyword URI-encoded and city id 1 from the device fix.
        assertEquals("ctrip://wireless/hotel?kw=" + Uri.encode("王府井") + "&city=1", lastOpened());
        assertEquals("王府井", history().get(0));
        // With the service down, the same click falls back to the stored url.
        SearchServer.stop();
        try {
            click(screen, "王府井");
            waitFor(() -> HostRouter.openedUrls.size() == 3);
            assertEquals("ctrip://wireless/hotel?id=101", lastOpened());
        } finally {
            try {
                SearchServer.start();
            } catch (Exception e) {
                // Wrapped because this test method declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void clearHistoryEmptiesIt() {
        HistoryStorage.addHistory(null, "拙政园", "ctrip://wireless/sight?id=103", "sight", "s103", null, null, null, null, null);
        Activity screen = home();
        assertTrue(HostStart.shownTexts(screen).contains("拙政园"));
        // In this test, the history header's more button clears the history.
        click(screen, R.id.id_history_more);
        assertFalse(HostStart.shownTexts(screen).contains("拙政园"));
        assertTrue(history().isEmpty());
    }

    @Test
    public void moreOpensPhotoSearchAndTheActionButtonOpensTheAiRoute() {
        Activity screen = home();
        click(screen, R.id.search_result_rec_header_more);
        // Photo search starts an activity instead of routing a url.
        assertEquals(GlobalImageSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.voice_input_btn);
        Uri opened = Uri.parse(lastOpened());
        // Only scheme, host and path are compared. The target is Base64 text in the url query
        // parameter and is checked only by its prefix.
        assertEquals("ctrip://wireless/h5", opened.getScheme() + "://" + opened.getHost() + opened.getPath());
        assertTrue(new String(Base64.decode(opened.getQueryParameter("url"), Base64.DEFAULT)).startsWith("/rn_ai_route_planning/"));
    }

    @Test
    public void theBackButtonAndALeftEdgeSwipeCloseTheScreen() {
        Activity screen = home();
        click(screen, R.id.search_activity_back_btn);
        assertTrue(screen.isFinishing());

        Activity other = home();
        // Multiplying by the system density turns dp into pixels, so the gesture scales with the
        // screen.
        float dp = Resources.getSystem().getDisplayMetrics().density;
        swipe(other, 60 * dp);
        // A start 60 dp from the edge must not close the screen, while the start at 2 pixels below
        // must.
        assertFalse(other.isFinishing()); // not from the edge
        swipe(other, 2);
        assertTrue(other.isFinishing());
    }

    private static void swipe(Activity screen, float fromX) {
        // Moves 150 dp to the right in one step. The down, move and up events span 150 ms, all at
        // a height of 400 pixels.
        float to = fromX + 150 * Resources.getSystem().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 400, 0));
    }
}
