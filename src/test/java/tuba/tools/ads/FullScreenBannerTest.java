/*
 * Drives FullScreenBanner through its image, text, url and package extras. One test checks that a
 * PNG from a temporary file is shown at its real width, that a title tap opens the market page of
 * the package and that close finishes the activity. The other checks that without a package a tap
 * on the image opens the URL. The start helper builds and fully sets up a new activity for each
 * case.
 */
package tuba.tools.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tuba.tools.hexfull.R;

@RunWith(RobolectricTestRunner.class)
public class FullScreenBannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Text and URL are fixed; packageName may be null, which the second test relies on to send
     * taps to the URL.
     */
    private FullScreenBanner start(String image, String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenBanner.class)
                .putExtra("image", image).putExtra("text", "Try our app")
                .putExtra("url", "http://example.com/app").putExtra("package", packageName);
        return Robolectric.buildActivity(FullScreenBanner.class, intent).setup().get();
    }

    /** Image and text shown, a tap opens the app page, close finishes. */
    @Test
    public void showsBannerOpensAppPageAndCloses() throws Exception {
        File png = tmp.newFile("logo.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 12 by 7 bitmap, so the width assertion below can tell that this exact image was
        // loaded.
        Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FullScreenBanner banner = start("file://" + png.getPath(), "com.example.app");

        ImageView logo = (ImageView) banner.findViewById(R.id.logo);
        // Picasso decodes on its own threads and hands the bitmap over after a 200 ms batch delay.
        for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
            // At most 100 rounds: each idles 50 ms of looper time so that delayed posts can fire,
            // while the real 10 ms sleep lets the decoding threads progress.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(logo.getDrawable());
        assertEquals(12, logo.getDrawable().getIntrinsicWidth());
        TextView title = (TextView) banner.findViewById(R.id.title);
        assertEquals("Try our app", title.getText().toString());

        title.performClick();
        Intent page = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The market URI is built from the package extra, not from the url extra.
        assertEquals("market://details?id=com.example.app", page.getDataString());

        banner.findViewById(R.id.close).performClick();
        assertTrue(banner.isFinishing());
    }

    /** Without a package, a tap on the image opens the URL. */
    @Test
    public void opensUrlWithoutPackage() {
        // The image path does not exist; this test checks only where the click goes, not the
        // loading.
        FullScreenBanner banner = start("file:///none.png", null);
        banner.findViewById(R.id.logo).performClick();
        Intent page = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.com/app", page.getDataString());
    }
}
