/*
 * Drives the image search screen end to end under Robolectric. Each test opens the screen through
 * the host's start with the camera shadow installed, then feeds it a picture in one of two ways. A
 * taken picture comes from the bytes in DeviceCamera.scene. A picked one comes from the file path
 * in ImagePicker.nextPickedPath. The test then settles the main looper in real time until the
 * local search server's answers are on screen. Static state shared between tests is reset in
 * device() before each test. That state is the host router's opened URLs, the image history and
 * the registered camera infos.
 */
package ctrip.android.search.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.search.R;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.view.holder.SearchBaseHolder;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.search.util.HistoryItem;
import ctrip.android.search.util.HistoryStorage;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.schema.HostRouter;
import ctrip.foundation.util.FileUtil;
import ctrip.host.HostStart;
import ctrip.stub.server.SearchServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Image search from the host's start: camera screen, search by a taken or picked picture, the image history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = ImageSearchTest.DeviceCamera.class)
public class ImageSearchTest {
    /**
     * The order matters: the permission-result arrays in permissionsDecideWhetherTheCameraShows
     * are read index by index against it, with storage first and camera second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The device camera: Robolectric's camera whose picture is the bytes of the scene it is pointed at. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Every picture taken returns these same bytes until a test replaces them, so each test
         * that takes a picture sets it first.
         */
        static byte[] scene = new byte[0];
        /**
         * Each new camera shadow overwrites this, so after a camera switch it points at the newly
         * opened camera, not at the one released.
         */
        static DeviceCamera last;

        public DeviceCamera() {
            last = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is invoked, synchronously and with no camera argument; the
            // shutter and raw callbacks never run.
            jpeg.onPictureTaken(scene, null);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    @Before
    public void device() {
        // Two camera infos, ids 0 and 1, must exist so that the switch button has a second camera
        // to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Cleared so that openedUrls.get(0) and loadImageHistory().get(0) refer to what this test
        // did, and so that the history size count in the history test starts from zero.
        HostRouter.openedUrls.clear();
        HistoryStorage.clearImageHistory();
    }

    private static FragmentActivity openImageSearch(boolean granted) {
        // Granting before the screen opens lets it show the camera at once; without it the screen
        // asks for both permissions.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return (FragmentActivity) HostStart.open(HostStart.loadModule(), "ctrip://wireless/search_inquire?page=imageSearch");
    }

    /** A picture of one of the server's POI images, as a file on the device. */
    private static String picture(String image) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), image);
        // The source path is relative to the working directory. REPLACE_EXISTING lets a test call
        // this twice for the same image, as the picked-picture test does, and get the same path
        // back both times without an error.
        Files.copy(Paths.get("stubs/ctrip/stub/server/images/" + image), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f.getAbsolutePath();
    }

    private static void click(View view) {
        // performClick runs the listener synchronously; the 600 ms settle then lets posted work
        // and server replies land before the caller asserts.
        view.performClick();
        settle(600);
    }

    /** Runs the screen's clock (tip loop, delayed posts, animations) while background requests come back. */
    private static void settle(long millis) {
        // Each round moves the looper clock 50 ms and sleeps 50 ms of real time, so settle(600)
        // runs about 12 rounds and advances the screen's clock by about 600 ms.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException e) { return; } // real time for the requests
        }
    }

    /** Settles until done, at most 20 s (background requests take their time on a busy machine). */
    private static void until(BooleanSupplier done) {
        // The condition is checked before each 100 ms settle. After 20 s the loop gives up without
        // failing, leaving the caller's assertion to report what was shown.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) settle(100);
    }

    private static List<String> shownOnceIn(Activity screen, String text) {
        // Returns a fresh snapshot taken after the wait. If the text never appears, the list is
        // returned anyway and the caller's assertion fails with its contents.
        until(() -> HostStart.shownTexts(screen).contains(text));
        return HostStart.shownTexts(screen);
    }

    @Test
    public void cameraScreenPreviewsSwitchesTipsAndGoesBack() {
        FragmentActivity screen = openImageSearch(true);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("imageSearch"));
        assertTrue(DeviceCamera.last.isPreviewing());
        // The preview must be drawn on the layout's camera SurfaceView holder, not on some other
        // surface.
        assertSame(((SurfaceView) screen.findViewById(R.id.camera_view)).getHolder(), DeviceCamera.last.getPreviewDisplay());

        View tip = screen.findViewById(R.id.search_tip_txt);
        boolean shown = tip.isShown();
        // The tip is assumed to stay shown under 2.2 s and hidden under 5.2 s, so waiting that
        // long from either state must flip its visibility.
        settle(shown ? 2200 : 5200);
        assertNotEquals(shown, tip.isShown());

        DeviceCamera back = DeviceCamera.last;
        click(screen.findViewById(R.id.camera_switch));
        // Switching releases the old camera before opening camera 1; back keeps the old shadow
        // because DeviceCamera.last is replaced by the new one.
        assertTrue(back.isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(DeviceCamera.last.isPreviewing());

        click(screen.findViewById(R.id.title_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionsDecideWhetherTheCameraShows() {
        FragmentActivity screen = openImageSearch(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(145, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // Camera granted but storage denied is enough to keep the camera fragment away; both
        // grants are needed for it to be added.
        screen.onRequestPermissionsResult(145, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        settle(300);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("imageSearch"));

        screen.onRequestPermissionsResult(145, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle(300);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("imageSearch"));
    }

    @Test
    public void takenPictureIsSavedUploadedRecognizedAndShown() throws Exception {
        FragmentActivity screen = openImageSearch(true);
        DeviceCamera.scene = Files.readAllBytes(Paths.get(picture("pearl.jpg")));
        click(screen.findViewById(R.id.take_photo_btn));
        List<String> shown = shownOnceIn(screen, "为你推荐");
        String saved = HistoryStorage.loadImageHistory().get(0).url;
        // A taken picture is written under the media folder's search directory and recorded in
        // history by that path, which must exist as a file.
        assertTrue(saved, saved.startsWith(FileUtil.MEDIA_FOLDER + "/search/") && new File(saved).isFile());
        // main POI, then the similar row (other recognised POIs), then the recommendations
        assertTrue(shown.toString(), shown.indexOf("东方明珠") < shown.indexOf("外滩") && shown.indexOf("外滩") < shown.indexOf("为你推荐"));
        assertTrue(shown.toString(), shown.contains("静安寺周边酒店"));
        // The preview holds a decoded bitmap of the picture that was taken.
        assertTrue(((ImageView) screen.findViewById(R.id.preview_img)).getDrawable() instanceof BitmapDrawable);

        // The close button is clicked only after the panel has had time to slide up.
        settle(1200); // the panel slides up
        click(screen.findViewById(R.id.image_search_sliding_rect_close_button));
        assertFalse(screen.findViewById(R.id.flow_sliding_view).isShown());
        assertTrue(DeviceCamera.last.isPreviewing());
    }

    @Test
    public void pickedPictureResultsPageOnOpenItemsAndCloseToTheCamera() throws Exception {
        FragmentActivity screen = openImageSearch(true);
        ImagePicker.nextPickedPath = picture("bund.png");
        click(screen.findViewById(R.id.select_photo_btn));
        List<String> shown = shownOnceIn(screen, "为你推荐");
        // Unlike a taken picture, a picked one is recorded in history under its own path, with no
        // copy made. The repeat picture() call only rewrites the same file.
        assertEquals(picture("bund.png"), HistoryStorage.loadImageHistory().get(0).url);
        // The text right after the close button's label is taken to be the main POI's title.
        assertEquals(shown.toString(), "外滩", shown.get(shown.indexOf("关闭") + 1));

        RecyclerView list = screen.findViewById(R.id.image_search_sliding_flow_recycle_view);
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last item of the first page triggers loading of the next page; the item
        // count grows once it arrives.
        list.scrollToPosition(firstPage - 1);
        until(() -> list.getAdapter().getItemCount() > firstPage);
        assertTrue(HostStart.shownTexts(screen).contains("长城看日出"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The second scroll reaches the end of the second page, after which the list shows its
        // end-of-results row.
        assertTrue(shownOnceIn(screen, "没有更多了").contains("没有更多了"));

        list.scrollToPosition(0);
        settle(300);
        // The view holder for position 0 exists only after the scroll back and a settle that lays
        // it out.
        click(list.findViewHolderForAdapterPosition(0).itemView); // the main POI
        assertEquals("https://m.travel.example/webapp/you/sight/2/201.html", HostRouter.openedUrls.get(0));

        click(screen.findViewById(R.id.jump_to_camera));
        assertFalse(screen.findViewById(R.id.flow_sliding_view).isShown());
        assertFalse(screen.findViewById(R.id.preview_panel).isShown());
        assertTrue(DeviceCamera.last.isPreviewing());
    }

    @Test
    public void aRecycledMainPoiCardShowsTheItemBoundIntoIt() {
        FragmentActivity screen = openImageSearch(true);
        RecyclerView list = screen.findViewById(R.id.image_search_sliding_flow_recycle_view);
        // Builds a card of view type 8 directly from the adapter, without any search. Binding
        // bund, then pearl, then bund again checks that a rebound holder shows the last item
        // given, not one kept from an earlier bind.
        SearchBaseHolder card = ((SearchResultAdapter) list.getAdapter()).createHolder(list, 8);
        SearchItem bund = new SearchItem(8), pearl = new SearchItem(8);
        bund.title = "外滩";
        pearl.title = "东方明珠";
        card.bind(bund);
        card.bind(pearl);
        card.bind(bund);
        assertEquals("外滩", ((TextView) card.itemView.findViewById(R.id.search_image_result_name)).getText().toString());
    }

    @Test
    public void failedUploadStillShowsRecommendations_backToTheCameraBeforeTheAnswerKeepsTheCamera() {
        FragmentActivity screen = openImageSearch(true);
        // This file is never created, so the upload of this path fails.
        String gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getAbsolutePath();
        ImagePicker.nextPickedPath = gone;
        screen.findViewById(R.id.select_photo_btn).performClick();
        View panel = screen.findViewById(R.id.preview_panel);
        // Runs main-looper tasks one at a time, at most 20, stopping as soon as the preview panel
        // is shown. That is before any answer can arrive, so the jump back to the camera happens
        // while the request is still out.
        for (int task = 0; task < 20 && !panel.isShown(); task++) shadowOf(Looper.getMainLooper()).runOneTask(); // until its upload starts
        assertTrue(panel.isShown());
        screen.findViewById(R.id.jump_to_camera).performClick();
        // The late answer has 2 s to arrive; it must not bring back the panel or the results once
        // the user has returned to the camera.
        settle(2000);
        assertFalse(panel.isShown());
        assertFalse(screen.findViewById(R.id.flow_sliding_view).isShown());
        assertTrue(DeviceCamera.last.isPreviewing());

        ImagePicker.nextPickedPath = gone;
        click(screen.findViewById(R.id.select_photo_btn));
        // When the same missing file is waited for fully, the failed upload still ends in
        // recommendations, with the no-result message and no recognised POI.
        List<String> shown = shownOnceIn(screen, "为你推荐");
        assertTrue(shown.toString(), shown.contains("没有识别到相关内容，换张图片试试"));
        assertFalse(shown.contains("外滩"));
    }

    @Test
    public void historyListsByDayAndReturnsAChosenImageToTheSearch() throws Exception {
        HistoryItem older = new HistoryItem();
        older.url = picture("palace.png");
        // Two days back, so it falls under a dated header rather than under today.
        older.time = System.currentTimeMillis() - 2 * 86400000L;
        // Seeded directly in storage before the screen opens, under the key and domain the history
        // is read from, with -1L passed as the last argument.
        CTStorage.getInstance().setAsync("search", "image_history_new", HistoryItem.toJsonArray(List.of(older)), -1L);
        FragmentActivity screen = openImageSearch(true);
        ImagePicker.nextPickedPath = picture("bund.png");
        click(screen.findViewById(R.id.select_photo_btn));
        shownOnceIn(screen, "为你推荐");

        click(screen.findViewById(R.id.history_btn));
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(GlobalImageHistoryActivity.class, started).setup().get();
        settle(300);
        // Formatted in the default time zone, the same way the expected header text is built.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(older.time);
        // Texts 3 and 4 are the two day headers: today for the picture just picked, then the older
        // day.
        assertEquals(List.of("今天", day), HostStart.shownTexts(history).subList(3, 5));
        RecyclerView list = history.findViewById(R.id.global_search_image_history_container);
        // Position 3 is expected to be the older picture's thumbnail; the returned path checked
        // below confirms which item it is.
        View thumbnail = list.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(((ImageView) thumbnail.findViewById(R.id.search_result_item_image)).getDrawable() instanceof BitmapDrawable);
        click(thumbnail);
        // Choosing a history item finishes with result code 3 and the image path in the "path"
        // extra.
        assertEquals(3, shadowOf(history).getResultCode());
        Intent result = shadowOf(history).getResultIntent();
        assertEquals(older.url, result.getStringExtra("path"));

        // Handing the result back must run a search on the older picture, making its POI the main
        // one.
        shadowOf(screen).receiveResult(started, 3, result);
        List<String> shown = shownOnceIn(screen, "故宫博物院");
        assertEquals("故宫博物院", shown.get(shown.indexOf("关闭") + 1));
        // Searching a history image does not add a new entry, so the seeded one plus the picked
        // one stay at 2.
        assertEquals(2, HistoryStorage.loadImageHistory().size());
    }

    @Test
    public void clearEmptiesHistoryAndImageCache() throws Exception {
        FragmentActivity screen = openImageSearch(true);
        DeviceCamera.scene = Files.readAllBytes(Paths.get(picture("pearl.jpg")));
        click(screen.findViewById(R.id.take_photo_btn));
        shownOnceIn(screen, "为你推荐");
        click(screen.findViewById(R.id.history_btn));
        Activity history = Robolectric.buildActivity(GlobalImageHistoryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        settle(300);
        assertEquals("今天", HostStart.shownTexts(history).get(3));

        click(history.findViewById(R.id.global_search_image_history_clear));
        // After clearing, the history loads as null rather than as an empty list.
        assertNull(HistoryStorage.loadImageHistory());
        // The directory that holds taken pictures is deleted along with the history.
        assertFalse(new File(FileUtil.MEDIA_FOLDER + "/search").exists());
        assertEquals(List.of("返回", "识图历史", "暂无内容"), HostStart.shownTexts(history));
    }
}
