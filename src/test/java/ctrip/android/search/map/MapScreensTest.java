/*
 * Tests the map screen and the address and city pickers it starts for a result. Each test sets the
 * device location in the host's location manager, then builds the map activity with the same
 * "isDomestic" extra it is normally sent. Pickers are started from the intents the map actually
 * sent. Their results are handed back with receiveResult, so each screen sees only what the other
 * produced. Screens are read and tapped by visible text, and a test waits on the local search
 * server's replies by running the main looper in real time.
 */
package ctrip.android.search.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.search.R;
import ctrip.android.search.map.address.GlobalSearchAddressActivity;
import ctrip.android.search.map.city.GlobalSearchCityActivity;
import ctrip.business.schema.HostRouter;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older page's map screen and the address and city pickers it opens, started with the extras they are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class MapScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    @Before
    public void setUp() {
        // The module's bus objects are registered before each test; the host activity it returns
        // is not needed here.
        HostStart.loadModule();
        HostRouter.openedUrls.clear();
    }

    /** The device stands at the Bund in Shanghai; located = the host has cached that fix, as the older page needs. */
    private static void deviceAtTheBund(boolean located) {
        CTCtripCity city = new CTCtripCity();
        city.CityEntities.add(new CTCtripCity.CityEntity("2", "上海"));
        CTLocationManager.setDeviceLocation(new CTCoordinate2D(31.2400, 121.4900, 10), city, "中山东一路", CTCountryType.Domestic);
        // Starting a locate lets the host cache the fix that the map reads on open. Without it
        // only the device location is set, which the permission test relies on.
        if (located) CTLocationManager.getInstance(null).startLocating("SE", 15000, false, null, true);
    }

    /** Opened as GlobalHomeSearchFragment.openMap does for a domestic location. */
    private static GlobalSearchBaiduMapActivity openMap() {
        Intent intent = new Intent().putExtra("isDomestic", true);
        // setup() runs the map through create, start and resume; the following settle lets its
        // delayed posts and first layout run.
        GlobalSearchBaiduMapActivity map = Robolectric.buildActivity(GlobalSearchBaiduMapActivity.class, intent).setup().get();
        settle();
        return map;
    }

    /**
     * The intent sent to the last opened picker. openPicker sets it and returnTo sends the result
     * back against it, so returnTo must follow openPicker for the same picker.
     */
    private Intent requested;

    /** Runs what is due on the main thread within the next moment (delayed posts, layout). */
    private static void settle() {
        // Only moves the looper clock 200 ms; it does not wait in real time, so it cannot pick up
        // a server reply that has not yet arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the main thread run until the condition holds (service replies come back), for at most 20 s. */
    private static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each round waits about 100 ms of real time for replies, then runs another 200 ms of
            // the main looper's clock.
            HostStart.settle(100);
            settle();
        }
    }

    private static void waitUntilShown(Activity activity, String... texts) {
        waitUntil(() -> HostStart.shownTexts(activity).containsAll(List.of(texts)));
        // The assertion message lists everything shown, so a timeout reports what the screen had
        // instead.
        assertTrue(HostStart.shownTexts(activity).toString(), HostStart.shownTexts(activity).containsAll(List.of(texts)));
    }

    /** The picker the map started for a result, opened with the intent it was sent. */
    private <T extends Activity> T openPicker(Activity map, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        // The started intent must name the expected picker class and carry the expected request
        // code before the picker is built from it.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        requested = started.intent;
        T picker = Robolectric.buildActivity(type, started.intent).setup().get();
        settle();
        return picker;
    }

    /** Hands the picker's result back to the map, as the platform does when the picker finishes. */
    private void returnTo(Activity map, Activity picker) {
        // The picker must have finished itself; its result code and intent are passed back
        // unchanged.
        assertTrue(picker.isFinishing());
        shadowOf(map).receiveResult(requested, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first shown TextView whose whole text matches; it returns
        // null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text: the tap lands on the nearest clickable view around it, or on its list row. */
    private static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text + " in " + HostStart.shownTexts(activity), view);
        // Walks up from the text view itself. The first ancestor that is clickable gets the click;
        // a row directly inside a ListView gets an item click at its position instead. If neither
        // is found, nothing happens.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsTheLocatedPlaceAndItsNearbyItems_andAnItemOpensItsPage() {
        deviceAtTheBund(true);
        GlobalSearchBaiduMapActivity map = openMap();

        assertEquals("上海", text(map, R.id.search_map_location));
        assertEquals("中山东一路", text(map, R.id.search_map_location_text_view));
        waitUntilShown(map, "外滩", "东方明珠", "上海外滩华尔道夫酒店");
        // The address appears twice: in the top text view and in the bubble over the centre.
        assertEquals("the address bubble over the centre", 2, Collections.frequency(HostStart.shownTexts(map), "中山东一路"));

        // Tapping the list item must reveal the item's detail marker and its address before "查看详情"
        // can be tapped.
        tap(map, "东方明珠"); // the item opens into its detail marker
        assertTrue(HostStart.shownTexts(map).contains("陆家嘴世纪大道1号"));
        tap(map, "查看详情");
        assertEquals(List.of("https://m.travel.example/webapp/you/sight/2/202.html"), HostRouter.openedUrls);
    }

    @Test
    public void withoutAFixTheMapAsksForLocationAndLocatesOnceAllowed() {
        CTLocationUtil.clear();
        // With no cached fix and no device location, opening the map asks for location permission
        // first.
        CTLocationManager.setDeviceLocation(null, null, null, null);
        GlobalSearchBaiduMapActivity map = openMap();
        String[] asked = shadowOf(map).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // allowed, but no fix comes: locating fails and says so
        map.onRequestPermissionsResult(36, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag("location_failure"));
        // Only the failure fragment is added, not the location dialog.
        assertEquals(null, map.getSupportFragmentManager().findFragmentByTag("location_dialog"));

        deviceAtTheBund(false); // now the device has a fix: the location button locates and shows it
        // The permission is granted on the application as well, so the location button's own check
        // passes.
        shadowOf(map.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.findViewById(R.id.search_map_location_btn).performClick();
        settle();
        assertEquals("中山东一路", text(map, R.id.search_map_location_text_view));
        waitUntilShown(map, "东方明珠");
    }

    @Test
    public void addressSearchListsPlacesOfTheShownCity_andThePickedOneCentresTheMap() {
        deviceAtTheBund(true);
        GlobalSearchBaiduMapActivity map = openMap();
        map.findViewById(R.id.search_map_location_text_view).performClick();
        // The address picker is started with request code 1000.
        GlobalSearchAddressActivity address = openPicker(map, GlobalSearchAddressActivity.class, 1000);

        EditText input = (EditText) address.findViewById(R.id.search_map_address_input);
        input.setText("西湖");
        View loading = address.findViewById(R.id.search_map_address_loading);
        waitUntil(() -> !loading.isShown());
        // Search results are limited to the map's shown city, so an address outside it never
        // appears even though the server knows it.
        assertFalse("西湖 is in 杭州, not in the shown city", HostStart.shownTexts(address).contains("西湖区龙井路1号"));
        input.setText("外滩");
        waitUntilShown(address, "外滩", "黄浦区中山东一路", "上海外滩华尔道夫酒店");

        tap(address, "上海外滩华尔道夫酒店");
        // The pick finishes with a result code equal to the request code, 1000.
        assertEquals(1000, shadowOf(address).getResultCode());
        returnTo(map, address);
        assertEquals("上海外滩华尔道夫酒店", text(map, R.id.search_map_location_text_view));
        waitUntilShown(map, "东方明珠"); // the places around the picked one
        LatLng centre = ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.search_map_support_map_fragment)).getBaiduMap().getCenter();
        // The centre is the hotel's own place, 31.238, 121.487, not the device's 31.24, 121.49;
        // the 0.0001 tolerance tells the two apart.
        assertEquals(31.238, centre.latitude, 0.0001); // on the hotel's own place
        assertEquals(121.487, centre.longitude, 0.0001);

        // the pick is in the history (shown for an empty input), which its last row clears
        map.findViewById(R.id.search_map_location_text_view).performClick();
        address = openPicker(map, GlobalSearchAddressActivity.class, 1000);
        View searching = address.findViewById(R.id.search_map_address_loading);
        // The reopened picker keeps the last input and searches it again; the wait lets that
        // search finish before the input is cleared.
        waitUntil(() -> !searching.isShown()); // the kept input "外滩" is searched again
        address.findViewById(R.id.search_map_address_clear_btn).performClick();
        settle();
        // With the input empty the hint shows in brackets, followed by the two history rows and
        // the clearing row.
        assertEquals(List.of("[搜索地址、小区、写字楼]", "取消", "上海外滩华尔道夫酒店", "外滩中山东一路2号", "清除历史记录"),
                HostStart.shownTexts(address));
        tap(address, "清除历史记录");
        settle();
        assertEquals(List.of("[搜索地址、小区、写字楼]", "取消"), HostStart.shownTexts(address));
    }

    @Test
    public void cityScreenListsCitiesAndFindsThem_andThePickedCityIsShownOnTheMap() {
        deviceAtTheBund(true);
        GlobalSearchBaiduMapActivity map = openMap();
        map.findViewById(R.id.search_map_location).performClick();
        // The city picker is started with request code 1001.
        GlobalSearchCityActivity cities = openPicker(map, GlobalSearchCityActivity.class, 1001);
        // The list is expected to hold the located section, the "my position" row, the current
        // city, then letter headers with their cities.
        waitUntilShown(cities, "定位", "我的位置", "上海", "B", "北京", "H", "杭州");

        tap(cities, "城市名/拼音");
        ((EditText) cities.findViewById(R.id.search_map_city_input)).setText("zzz");
        settle();
        // Tapping the no-result row must not return a city or finish the picker.
        tap(cities, "没有找到结果"); // the "no result" row is no city
        assertFalse(cities.isFinishing());
        ((EditText) cities.findViewById(R.id.search_map_city_input)).setText("hang");
        settle();
        assertFalse(HostStart.shownTexts(cities).contains("北京"));
        tap(cities, "杭州");
        // The picked city's id goes back in the "cityId" extra, 17 for this city.
        assertEquals(17, shadowOf(cities).getResultIntent().getIntExtra("cityId", 0));
        returnTo(map, cities);
        assertEquals("杭州", text(map, R.id.search_map_location));

        // the next time, the city is in the history; "my position" goes back to the located place
        map.findViewById(R.id.search_map_location).performClick();
        cities = openPicker(map, GlobalSearchCityActivity.class, 1001);
        waitUntilShown(cities, "历史", "杭州");
        // Choosing "我的位置" returns the located city, replacing the city picked earlier.
        tap(cities, "我的位置");
        returnTo(map, cities);
        assertEquals("上海", text(map, R.id.search_map_location));
    }

    @Test
    public void theCityPickerOpensBeforeTheMapHasLoaded() {
        deviceAtTheBund(true);
        Intent intent = new Intent().putExtra("isDomestic", true);
        // Only create() runs, with no start or resume, so the city picker is opened before the map
        // has loaded; the current city must still go out in the "currentCity" extra.
        GlobalSearchBaiduMapActivity map = Robolectric.buildActivity(GlobalSearchBaiduMapActivity.class, intent).create().get();
        map.findViewById(R.id.search_map_location).performClick();
        assertEquals("上海", shadowOf(map).getNextStartedActivityForResult().intent.getStringExtra("currentCity"));
    }
}
