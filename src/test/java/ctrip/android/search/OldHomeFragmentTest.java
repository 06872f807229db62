/*
 * Shows GlobalHomeSearchFragment inside CtripBaseActivityV2 with the device fixed in 上海, city 2,
 * and an accelerometer present, against a local search server. Tests click hot-word chips, type,
 * click list rows, use the voice button and bar and shake the phone, then check the shown texts,
 * the urls HostRouter recorded in order and the stored history. In setup the module is loaded and
 * the location set before the activity is built, and the sensor is added before the fragment is
 * attached. Every action is followed by pass so background replies and delayed posts run before
 * the checks. The Config line fixes the screen size, orientation and density for every test.
 */
package ctrip.android.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.search.adapter.SuggestAdapter;
import ctrip.android.search.helper.KeywordInfo;
import ctrip.android.search.model.SearchResponse;
import ctrip.android.search.util.OptionalValue;
import ctrip.android.search.util.SearchHistoryStore;
import ctrip.business.schema.HostRouter;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;
import ctrip.stub.voice.VoiceBusObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home page, shown in the older host's base activity as the host does, located in 上海 (city 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class OldHomeFragmentTest {
    /**
     * Built again for every test in show, so no state of a fragment or activity carries over.
     */
    private CtripBaseActivityV2 host;

    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    @Before
    public void show() {
        HostStart.loadModule();
        // The city holds one entity, id 2 named 上海, which makes the hot words and the suggestions
        // the ones for that city.
        CTCtripCity city = new CTCtripCity();
        city.CityEntities.add(new CTCtripCity.CityEntity("2", "上海"));
        CTLocationManager.setDeviceLocation(new CTCoordinate2D(31.2397, 121.4998, 10), city, "上海", CTCountryType.Domestic);
        CTLocationManager.getInstance(null).startLocating(15000, null, true);
        // The url log is static and shared, so it is emptied before every test; tests compare the
        // whole list, so stray entries would make them fail.
        HostRouter.openedUrls.clear();
        // setup takes the activity through create, start and resume before the fragment is added.
        host = Robolectric.buildActivity(CtripBaseActivityV2.class).setup().get();
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone's accelerometer
        // commitNow attaches the fragment synchronously, so its views can be found as soon as it
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GlobalHomeSearchFragment()).commitNow();
        // Gives the hot-word request time to return before any test reads the page.
        pass(1500);
    }

    @After
    public void serverBackUp() throws Exception {
        // Brings the server back after each test, because the failed-request test stops it and has
        // no finally block.
        SearchServer.start();
    }

    @Test
    public void hotWordsAndSuggestionsOpenTheirPagesAndGoToHistory() {
        // the city's hot words; the operation word is shown without its "@@" mark
        assertTrue(shown().containsAll(Arrays.asList("热门搜索", "迪士尼门票特惠", "外滩", "东方明珠")));
        // The hot-word click records the first url; the suggestion click that follows records the
        // second, which is why two urls are expected in that order.
        clickHotWord("迪士尼门票特惠");
        type("外滩");
        ListView suggest = host.findViewById(R.id.global_search_suggest_list);
        assertEquals(View.VISIBLE, suggest.getVisibility());
        // The server answers 外滩 with two rows; row 0 shows the word, its city and its district
        // joined by " , ".
        assertEquals(2, suggest.getCount());
        assertTrue(shown().contains("外滩 , 上海 黄浦区"));
        click(suggest, 0);
        assertEquals(Arrays.asList("https://m.travel.example/webapp/activity/disney",
                "https://m.travel.example/webapp/you/sight/2/201.html"), HostRouter.openedUrls);

        // Clearing the input takes the page back to the hot words with the history section now
        // filled.
        host.findViewById(R.id.clear_btn).performClick();
        pass(200);
        assertTrue(shown().containsAll(Arrays.asList("搜索历史", "外滩", "迪士尼门票特惠", "清除搜索历史")));
        ListView history = host.findViewById(R.id.global_search_hot_history_list);
        int row = 0;
        while (!(history.getItemAtPosition(row) instanceof KeywordInfo) || ((KeywordInfo) history.getItemAtPosition(row)).type != 3) row++;
        // 外滩 was clicked after 迪士尼门票特惠, so the newest entry being first puts 外滩 in the first
        // history row.
        assertEquals("外滩", ((KeywordInfo) history.getItemAtPosition(row)).keyword); // newest first
        click(history, row);
        // Index 2 is the third url, added by the history click after the two urls recorded
        // earlier.
        assertEquals("https://m.travel.example/webapp/you/sight/2/201.html", HostRouter.openedUrls.get(2));
    }

    @Test
    public void hotWordChipsAreBuiltAgainForANewRowView_otherUsersHistoryStays() {
        ListView list = host.findViewById(R.id.global_search_hot_history_list);
        int row = 0;
        while (!(list.getItemAtPosition(row) instanceof KeywordInfo) || ((KeywordInfo) list.getItemAtPosition(row)).type != 2) row++;
        // Passing null as the recycled view makes the adapter build a new row, so the chips must
        // be added again and not just carried over from an old view.
        ViewGroup chips = list.getAdapter().getView(row, null, list).findViewById(R.id.horizantal_fall_water_layout);
        assertTrue(chips.getChildCount() > 0);

        SharedPreferences saved = host.getSharedPreferences("global_search_history", Context.MODE_PRIVATE);
        // An entry of another user, u2, is written straight into the stored JSON array under the
        // key "hitory".
        saved.edit().putString("hitory", "[{\"userid\": \"u2\", \"type\": \"1\", \"keyword\": \"故宫\", \"url\": \"https://m.travel.example/b\"}]").commit();
        clickHotWord("外滩");
        // The stored text is the failure message, so a failure shows what was kept; the other
        // user's entry must still be there after this user's save.
        assertTrue(saved.getString("hitory", ""), saved.getString("hitory", "").contains("故宫"));
        // The new save comes first in what loadHistory returns.
        assertEquals("外滩", SearchHistoryStore.loadHistory().get(0).get("keyword"));
    }

    @Test
    public void suggestionTypesReadFromTheAnswerTakeTheirStyles() {
        // The adapter is built directly, with a plain EditText, so styles can be checked without a
        // request.
        SuggestAdapter adapter = new SuggestAdapter(host, new EditText(host));
        adapter.setKeyword("外滩");
        // The parsed answer has a type "0" row with an empty district and a type "cm" row with a
        // district.
        adapter.addAll(OptionalValue.wrapAll(SearchResponse.parse("{\"head\": {\"auth\": \"\", \"errcode\": \"0\"}, \"data\": ["
                + "{\"word\": \"外滩\", \"type\": \"0\", \"districtname\": \"\", \"url\": \"u\"},"
                + "{\"word\": \"外滩游船\", \"type\": \"cm\", \"districtname\": \"上海\", \"url\": \"u\"}]}").items));
        ListView parent = new ListView(host);
        Spanned word = (Spanned) ((TextView) adapter.getView(0, null, parent).findViewById(R.id.content)).getText();
        ForegroundColorSpan[] colours = word.getSpans(0, word.length(), ForegroundColorSpan.class);
        // The word must carry exactly one colour span, coloured all_search_black.
        assertEquals(1, colours.length);
        assertEquals(host.getResources().getColor(R.color.all_search_black), colours[0].getForegroundColor());
        String cm = ((TextView) adapter.getView(1, null, parent).findViewById(R.id.content)).getText().toString();
        // indexOf equals lastIndexOf only if " , " appears at most once, so the cm row joins its
        // parts with a single separator: "外滩游船 , 上海" passes, while a second " , " fails.
        assertEquals(cm, cm.indexOf(" , "), cm.lastIndexOf(" , "));
    }

    @Test
    public void noResultOffersTheChannels() {
        // The server has no suggestions for "zzz", so the page shows the channel list.
        type("zzz");
        assertEquals(View.VISIBLE, host.findViewById(R.id.global_search_noresult_list).getVisibility());
        assertTrue(shown().containsAll(Arrays.asList("你可以在以下频道中查找", "酒店", "机票", "火车票")));
        ListView channels = host.findViewById(R.id.global_search_noresult_list);
        // Position 3 in the channel list opens the flight url, and nothing else is recorded.
        click(channels, 3);
        assertEquals(Arrays.asList("ctrip://wireless/flight_inquire"), HostRouter.openedUrls);
    }

    @Test
    public void failedRequestShowsTheErrorAndRetrySearchesAgain() throws Exception {
        // The server is left stopped until the retry; if an assertion fails before it restarts,
        // serverBackUp restarts it.
        SearchServer.stop();
        type("外滩");
        assertTrue(shown().contains("网络不给力，请检查网络后重试"));
        SearchServer.start();
        // The retry sends the same typed word again, now to a running server.
        host.findViewById(R.id.global_search_replace_error_net_again).performClick();
        pass(1500);
        assertTrue(shown().contains("外滩 , 上海 黄浦区"));
    }

    @Test
    public void voiceThroughTheButtonAndTheBarFillsTheInputAndSuggests_nothingSaidShowsItsTip() {
        // Sets the text the voice object returns the next time listening ends.
        VoiceBusObject.nextUtterance = "外滩";
        host.findViewById(R.id.voice_iv).performClick();
        pass(1500);
        assertEquals("外滩", ((EditText) host.findViewById(R.id.input)).getText().toString());
        assertTrue(shown().contains("外滩 , 上海 黄浦区"));

        // the first hold of the bar shows the microphone and its hint; held a second, the said text comes back
        VoiceBusObject.nextUtterance = "东方明珠";
        View bar = host.findViewById(R.id.search_bottom_voice_layout);
        // Down and up share the same down time and lie 1000 ms apart, which the bar reads as a
        // one-second hold.
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shown().contains("向上滑动可取消"));
        assertTrue(((ImageView) host.findViewById(R.id.search_btm_show_voice_icon)).getDrawable() != null);
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        pass(1500);
        assertEquals("东方明珠", ((EditText) host.findViewById(R.id.input)).getText().toString());
        // The shown texts are the failure message, so a failure prints everything on the page.
        assertTrue(shown().toString(), shown().contains("东方明珠 , 上海 陆家嘴"));

        down = SystemClock.uptimeMillis(); // nothing said
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        pass(100);
        // With nothing recognised, the bar shows this tip instead of filling the input.
        assertTrue(shown().contains("您没有说话!"));
    }

    @Test
    public void aShakeWithoutAFixShowsItsDialog() throws Exception {
        // Removes the fix set in show, so the shake has no location to use.
        CTLocationManager.setDeviceLocation(null, null, null, null);
        CTLocationUtil.clear();
        Sensor accelerometer = sensors().getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // A reading at rest and then, 150 ms later in real time, a large one on every axis, a
        // change the listener must take as a shake.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        Thread.sleep(150);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 30, 30}).build());
        pass(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message must be the no-location string resource.
        assertEquals(host.getString(R.string.search_shark_no_location_error_alert_text), shadowOf(dialog).getMessage().toString());
    }

    private ShadowSensorManager sensors() {
        // The shadow of the manager reached through the host activity, the same one sensors are
        // added to in show.
        return shadowOf((SensorManager) host.getSystemService(Context.SENSOR_SERVICE));
    }

    private void type(String text) {
        ((EditText) host.findViewById(R.id.input)).setText(text);
        pass(1500);
    }

    private List<String> shown() {
        return HostStart.shownTexts(host);
    }

    private void clickHotWord(String word) {
        // Clicks every touchable view whose textView child shows the word; several matching chips
        // would all be clicked.
        for (View chip : host.getWindow().getDecorView().getTouchables()) {
            TextView text = chip.findViewById(R.id.textView);
            if (text != null && word.equals(text.getText().toString())) chip.performClick();
        }
        pass(200);
    }

    /** Lets the time pass: background requests come back and delayed work (opening urls, restoring input) runs. */
    private static void pass(long millis) {
        HostStart.settle(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // A longer wait than clickHotWord, since a row click can open a url after a delay or send
        // a request.
        pass(1500);
    }
}
