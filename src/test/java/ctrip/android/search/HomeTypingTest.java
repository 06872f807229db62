/*
 * Drives the home search screen as a user would: a local search server answers suggestion
 * requests, HostStart opens the screen by url, and each test types into the input, lets simulated
 * time pass and then checks what is shown, which urls HostRouter recorded and what HistoryStorage
 * kept. Before every test the url log and the history are emptied and the device has no location,
 * so every expected url carries cityId=0. The helpers all read the screen, input and list fields
 * that openScreen sets. Each action must be followed by pass, or replies and delayed posts will
 * not have run when the test asserts.
 */
package ctrip.android.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import ctrip.android.search.api.SearchResult;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.HistoryStorage;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.schema.HostRouter;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Typing on the home search screen, opened from the host's start: suggestions, search action, no result, no network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTypingTest {
    /**
     * Set again before every test by openScreen, so each test gets a new screen and the helpers
     * always read the current one.
     */
    private Activity screen;
    private EditText input;
    private ListView suggestions;

    /**
     * One server serves the whole class; the no-network test stops it and restarts it in a finally
     * block so later tests still reach it.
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
    public void openScreen() {
        // The url log and the history are static and outlive a test, so they are emptied before
        // every screen opens; otherwise lastOpened and lastStored could return a previous test's
        // values.
        HostRouter.openedUrls.clear();
        HistoryStorage.clearHistory();
        CTLocationManager.setDeviceLocation(null, null, null, null); // not located: the default city
        CTLocationUtil.clear();
        // The module is loaded first and handed to open, which starts the search screen from its
        // url.
        screen = HostStart.open(HostStart.loadModule(), "ctrip://wireless/search_inquire");
        pass(200); // the screen's own delayed start (input reset, keyboard) runs before the user types
        input = screen.findViewById(R.id.search_input);
        suggestions = screen.findViewById(R.id.autocom_list);
    }

    /** Lets time pass: background replies come back and delayed posts (e.g. opening a url) run. */
    private static void pass(long ms) {
        // Background work is settled first and the main looper is idled afterwards, because
        // replies arrive as posts to the main looper and only run once it moves forward.
        HostStart.settle(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void type(String text) {
        input.setText(text);
        // 1500 ms is enough for the suggestion request to go out and for its reply to be drawn
        // before the test reads the list.
        pass(1500);
    }

    private int row(String word) {
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Each adapter item is cast to SearchResult.Product, and the first row whose word
            // equals the given word exactly is returned.
            if (word.equals(((SearchResult.Product) suggestions.getItemAtPosition(i)).word)) return i;
        }
        // Throwing instead of returning -1 makes a missing suggestion fail with its word, not with
        // a wrong index later.
        throw new AssertionError("no suggestion " + word);
    }

    private void clickRow(ListView list, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // position 5 with position 3 first on screen clicks child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        pass(600);
    }

    private static TextView textView(View root, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text, or null when no view in the tree matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String lastOpened() {
        // Returns null on an empty log, so assertEquals reports a null instead of the test failing
        // on an index error.
        return HostRouter.openedUrls.isEmpty() ? null : HostRouter.openedUrls.get(HostRouter.openedUrls.size() - 1);
    }

    private static SearchItem lastStored() {
        // Entry 0 is taken as the newest save, which every test relies on when it checks what the
        // latest click stored; on empty history null is returned.
        List<SearchItem> history = HistoryStorage.getHistoryWords(20);
        return history.isEmpty() ? null : history.get(0);
    }

    private boolean shown(int id) {
        // isShown is false if this view or any ancestor is not visible, so it reports what the
        // user can actually see.
        return screen.findViewById(id).isShown();
    }

    @Test
    public void typingShowsTheServicesSuggestionsWithTheTypedWordHighlighted() {
        type("外滩");
        assertTrue(shown(R.id.autocom_list));
        assertEquals(0, row("外滩"));
        TextView title = suggestions.getChildAt(0).findViewById(R.id.search_result_item_line1);
        assertTrue(title.getText().toString().startsWith("外滩"));
        // getSpans(0, 2) finds spans that overlap the two typed characters; if there are none,
        // spans[0] throws and the test fails.
        ForegroundColorSpan[] spans = ((Spanned) title.getText()).getSpans(0, 2, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#0086f6"), spans[0].getForegroundColor());
        // For the two-character input the span must run from 0 to 2, so it colours exactly the
        // typed part of the title.
        assertEquals(0, ((Spanned) title.getText()).getSpanStart(spans[0]));
        assertEquals(2, ((Spanned) title.getText()).getSpanEnd(spans[0]));
    }

    @Test
    public void aSuggestionClickOpensItsUrlAndStoresIt() {
        type("故宫");
        clickRow(suggestions, row("故宫博物院"));
        assertEquals("https://m.travel.example/webapp/you/sight/1/101.html", lastOpened());
        assertEquals("故宫博物院", lastStored().title);
    }

    @Test
    public void aPoiAddRowOpensNothingButItsAddButtonOpensTheAddUrl() {
        // A one-character word brings back a row whose word equals the input; clicking that row
        // itself must open nothing and store nothing.
        type("外");
        int add = row("外");
        clickRow(suggestions, add);
        assertTrue(HostRouter.openedUrls.isEmpty());
        assertTrue(HistoryStorage.getHistoryWords(20).isEmpty());

        // getChildAt(add) equals the list position here because the list has not scrolled.
        suggestions.getChildAt(add).findViewById(R.id.search_result_item_poi_action).performClick();
        pass(100);
        // The name carries the typed word percent-encoded, and cityId is 0 because no location is
        // set.
        assertEquals("ctrip://wireless/poi_add?name=%E5%A4%96&cityId=0", lastOpened());
    }

    @Test
    public void aTagOfASuggestionOpensItsUrlAndStoresItsWord() {
        type("北京");
        // The tag is found inside the row by its text, so the test does not depend on where the
        // row places it.
        textView(suggestions.getChildAt(row("北京")), "颐和园").performClick();
        pass(100);
        assertEquals("https://m.travel.example/webapp/you/sight/1/103.html", lastOpened());
        assertEquals("颐和园", lastStored().title);
    }

    @Test
    public void theSearchActionOpensTheResultPageAndStoresTheInput() throws Exception {
        type("外滩");
        // Calling onEditorAction with IME_ACTION_SEARCH has the same effect as the keyboard's
        // search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(100);
        // The expected keyword is built with URLEncoder in UTF-8, so the page url must carry the
        // input encoded the same way.
        assertEquals("https://m.travel.example/webapp/search/result?keyword=" + URLEncoder.encode("外滩", "UTF-8") + "&cityId=0", lastOpened());
        assertEquals("外滩", lastStored().title);
        // fromInput marks an entry saved from typed text, as opposed to one saved from a clicked
        // suggestion or tag.
        assertTrue(lastStored().fromInput);
    }

    @Test
    public void enterOnAnEmptyInputOpensTheTipShownAsHint() {
        assertEquals("上海", input.getHint().toString()); // the first tip of the stand-in's city-less list
        // Only the key-down event is sent; with the input empty, enter opens the url of the tip
        // shown as the hint.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pass(100);
        assertEquals("ctrip://wireless/destination?districtId=2", lastOpened());
        assertEquals("上海", lastStored().title);
    }

    @Test
    public void noProductsShowsTheShortcutsWhoseRowsOpenTheirUrlAndStoreTheWord() {
        // A word the server has no products for switches the screen to the shortcut list and the
        // apology text.
        type("xyzq");
        assertTrue(shown(R.id.autocom_rec_list));
        assertTrue(HostStart.shownTexts(screen).contains("抱歉，没有找到相关结果"));
        ListView shortcuts = screen.findViewById(R.id.autocom_rec_list);
        // Position 2 is the third shortcut; the url it opens and the title it stores belong to
        // that row.
        clickRow(shortcuts, 2);
        assertEquals("ctrip://wireless/hotel_inquire?c1=20141126&c2=20141127&c3=2", lastOpened());
        assertEquals("酒店", lastStored().title);
    }

    @Test
    public void aFailedRequestShowsTheNoNetworkFooterWhoseRefreshSearchesAgain() throws Exception {
        // With the server stopped, every request fails.
        SearchServer.stop();
        try {
            type("   "); // whitespace is cleared and nothing is sent: a request would fail and show the footer
            assertEquals("", input.getText().toString());
            assertFalse(shown(R.id.autocom_history_footer));
            assertTrue(shown(R.id.rec_flow));

            // A real word sends a request, and the failure shows the footer in place of the
            // suggestion list.
            type("外滩");
            assertTrue(shown(R.id.autocom_history_footer));
            assertFalse(shown(R.id.autocom_list));
        } finally {
            SearchServer.start();
        }
        // The server is running again, so the refresh search for the text still in the input
        // succeeds and the suggestion list returns.
        screen.findViewById(R.id.autocom_rec_refresh).performClick();
        pass(1500);
        assertTrue(shown(R.id.autocom_list));
        assertEquals(0, row("外滩"));
    }

    @Test
    public void textOver40CharactersIsCut() {
        // 26 letters, 10 digits and 4 capitals make exactly 40 characters, the length the input
        // keeps.
        String forty = "abcdefghijklmnopqrstuvwxyz0123456789ABCD";
        // 44 characters go in, and only the first 40 are kept.
        input.setText(forty + "EFGH");
        assertEquals(forty, input.getText().toString());
        input.setText(" " + forty + "EFGH"); // with a leading space the last 40 are kept
        // The 45 characters with the space lose their first five, the space and abcd, so the kept
        // 40 are the last 36 of forty followed by EFGH.
        assertEquals(forty.substring(4) + "EFGH", input.getText().toString());
    }

    @Test
    public void aLateReplyForAnOlderWordIsDropped() throws Exception {
        // No pass follows, so the request goes out but its reply is not handled yet.
        input.setText("外滩");
        Thread.sleep(1500); // the reply comes back to the main looper but is handled only after the input changed
        input.setText("");
        // The reply for the earlier word is now handled, but the input is empty by then, so
        // nothing is drawn from it.
        pass(500);
        assertFalse(shown(R.id.autocom_list));
        assertEquals(0, suggestions.getCount());
        assertTrue(shown(R.id.rec_flow));
    }
}
