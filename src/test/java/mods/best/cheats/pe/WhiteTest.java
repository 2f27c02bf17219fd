/*
 * Robolectric tests that drive the launch path and the paywall through their timers, views and
 * billing calls. Most reach the paywall via paywall(), and next() shows what each step launched.
 * Timing comes from idle(), which moves the main looper's clock, plus real sleeps where the tested
 * code follows wall-clock time.
 */
package mods.best.cheats.pe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.*;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.*;
import java.time.Duration;
import java.util.zip.*;

import mods.best.cheats.pe.ui.black;
import mods.best.cheats.pe.ui.money.white;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WhiteTest {

    private static Intent next() {
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /**
     * Builds black, which starts the paywall, then builds white from that very intent so it
     * carries the "pay" extra.
     */
    private static white paywall() {
        buildActivity(black.class).setup();
        return buildActivity(white.class, next()).setup().get();
    }

    /**
     * Moves looper time in 100 ms steps, rounding up, with a 20 ms real sleep per step; idle(9500)
     * is 95 steps, 9.5 s of looper time and about 1.9 s of real time.
     */
    private static void idle(int millis) throws Exception {
        for (int i = 0; i < millis; i += 100) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void splashOpensBlackAfterThreeSecondsAndBlackOpensPaywall() throws Exception {
        var app = getApplication();
        // Built from the launcher intent, which has no "pay" extra, white is expected to act as
        // the splash.
        var splash = buildActivity(white.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Looper time moves only 200 ms in this test, so the three-second delay is checked in real
        // time: nothing has started at about 2.6 s, and black has by about 3.4 s.
        Thread.sleep(2500);
        idle(100);
        assertNull(next());
        Thread.sleep(800);
        idle(100);
        var toBlack = next();
        assertEquals(black.class.getName(), toBlack.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        buildActivity(black.class, toBlack).setup();
        var pay = next();
        assertEquals(white.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getStringExtra("pay"));
    }

    @Test
    public void offerHasPriceThriceBoldHeadlineAndHelpLink() {
        var w = paywall();
        assertEquals(View.INVISIBLE, w.findViewById(R.id.constStart).getVisibility());
        TextView top = w.findViewById(R.id.top);
        var text = (Spanned) top.getText();
        // With limit -1, trailing empty pieces are kept, so four pieces means exactly three
        // "$4.99" even when the text ends with one.
        assertEquals(4, text.toString().split("\\$4\\.99", -1).length);
        int headlineEnd = text.toString().indexOf(w.getString(R.string.kir21)) + 26;
        // getSpans(0, 1) finds spans covering the first character; the first bold one must end at
        // headlineEnd.
        assertEquals(headlineEnd, text.getSpanEnd(text.getSpans(0, 1, StyleSpan.class)[0]));
        assertEquals(1.5f, text.getSpans(0, headlineEnd, RelativeSizeSpan.class)[0].getSizeChange(), 0f);
        var link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        var url = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
        link.onClick(top);
        assertEquals(url, next().getDataString());
    }

    @Test
    public void termsAndPrivacyOpenPages() {
        var w = paywall();
        w.findViewById(R.id.t).performClick();
        assertEquals("https://docs.example/terms", next().getDataString());
        w.findViewById(R.id.p).performClick();
        assertEquals("https://docs.example/privacy", next().getDataString());
    }

    @Test
    public void videoLoopsRawClip() {
        ShadowVideoView video = shadowOf(paywall().<VideoView>findViewById(R.id.videos));
        assertEquals("android.resource://mods.best.cheats.pe/" + R.raw.promo, video.getVideoURIString());
        var player = new MediaPlayer();
        // A fresh player is passed in to check that the screen's prepared listener turns looping
        // on and starts playback.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void listShowsModsWhenBarEnds() throws Exception {
        // Pausing the Choreographer makes frame callbacks wait for looper time, so frame-driven
        // work moves with idle().
        ShadowChoreographer.setPaused(true);
        var w = paywall();
        RecyclerView list = w.findViewById(R.id.magic_recycler1);
        idle(9500);
        // At 9.5 s the list is still hidden, and at 9.8 s the bar is gone and rows show, so the
        // switch must fall between the two.
        assertEquals(View.INVISIBLE, list.getVisibility());
        idle(300);
        assertEquals(View.GONE, w.findViewById(R.id.video_progressIndicator).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        var row = list.getChildAt(0);
        ImageView image = row.findViewById(R.id.imageView);
        // The row's image may arrive after the row itself, so up to 50 waits of 100 ms give it 5 s
        // of looper time.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) idle(100);
        assertNotNull(image.getDrawable());
        assertEquals("Mega TNT", row.<TextView>findViewById(R.id.titleTextView).getText().toString());
        assertTrue(row.<TextView>findViewById(R.id.descriptionTextView).getText().toString().startsWith("Ten times"));
    }

    @Test
    public void unparsableListLogsAndShowsNoRows() throws Exception {
        var broken = File.createTempFile("broken", ".zip");
        try (var zip = new ZipOutputStream(new FileOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry("assets/expertj.json"));
            zip.write('{');
        }
        var assets = getApplication().getAssets();
        var shipped = assets.getApkAssets();
        // The test relies on this zip's one-byte expertj.json being read in place of the shipped
        // one.
        assets.addAssetPath(broken.getPath());
        try {
            RecyclerView list = paywall().findViewById(R.id.magic_recycler1);
            idle(10000);
            assertFalse(ShadowLog.getLogsForTag("PARSE_ERROR").isEmpty());
            assertEquals(0, list.getChildCount());
        } finally {
            assets.setApkAssets(shipped, true);
        }
    }

    @Test
    public void backDoesNothing() {
        var w = paywall();
        w.onBackPressed();
        assertFalse(w.isFinishing());
    }

    @Test
    public void subscribeStartsBillingFlow() {
        paywall().findViewById(R.id.textButton).performClick();
        // The SKU and price in this line come from the details the application loaded at start.
        assertEquals("launchBillingFlow: mods.subscription at $4.99", ShadowLog.getLogsForTag("BillingClient").get(0).msg);
    }

    @Test
    public void subscribeWithoutSkuDetailsShowsError() {
        // With no details loaded, the tap must toast an error and never reach the billing client.
        ModificationsApplication.Companion.setSkuDetails(null);
        paywall().findViewById(R.id.textButton).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("BillingClient").isEmpty());
    }
}
