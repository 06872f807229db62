// The start: does the host's part and no more. Under Robolectric it starts the stand-in search server, creates the
// host's Bus with the module's SearchBusObject, lets the bundle register its React Native plugin, and from a plain
// host activity opens the search screen through Bus "search/handleURL", as the host does.
// Run: mvn -q test -Dtest=HostStart -Dkeyword=外滩   (writes target/home-search.png and prints the texts shown)
package ctrip.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.search.SearchBusObject;
import ctrip.stub.server.SearchServer;
import ctrip.stub.voice.VoiceBusObject;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class HostStart {

    @BeforeClass
    public static void startServer() throws Exception {
        SearchServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SearchServer.stop();
    }

    /** Loads the module as the host does; returns the host activity that will call into it. */
    public static Activity loadModule() {
        Bus.register(new VoiceBusObject()); // the host's own voice module, which the older page calls
        SearchBusObject search = new SearchBusObject("search");
        Bus.register(search);
        // Runs only after both bus objects are registered.
        search.onBundleCreate();
        // A plain host activity, set up but with nothing opened yet; open() uses it as the caller
        // for the bus.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Host activity calls Bus search/handleURL with the uri; the screen it opens is created and shown. */
    public static Activity open(Activity host, String uri) {
        Bus.callData(host, "search/handleURL", Uri.parse(uri));
        // The bus call must start an activity from the host; if it does not, started is null and
        // building the screen fails.
        Intent started = shadowOf(host).getNextStartedActivity();
        // The screen is built with the started intent itself, so the URI's extras reach it.
        Activity screen = Robolectric.buildActivity(classOf(started), started).setup().get();
        settle(1500);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers need not declare a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (its clock moving with the wait, so delayed posts run) while background requests come back. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even settle(0) runs one 50 ms round. settle(100) runs about two rounds
        // and moves the looper clock about 100 ms.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is already due, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view cuts off its whole subtree, so texts inside hidden parents are never
        // listed.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over hint. An empty view with a hint is listed as the hint in brackets,
            // and one with neither is skipped.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    @Test
    public void start() throws Exception {
        String keyword = System.getProperty("keyword", "外滩");
        // The keyword is encoded so that non-ASCII text survives in the query string.
        Activity screen = open(loadModule(), "ctrip://wireless/search_inquire?keyword=" + Uri.encode(keyword));
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-search.png")) {
            // For PNG the quality argument of 100 is ignored, since the format is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + screen.getClass().getName() + "; saved target/home-search.png");
        for (String text : shownTexts(screen)) System.out.println("  " + text);
    }
}
