/*
 * Checks a unit page and its sound playback on the first page opened by openFirstPage. One test
 * checks how hot spots are placed from the page XML and how the previous and next buttons move
 * through the unit. The others run autoplay through a page's lines with a timed MediaPlayer
 * shadow, and check that tapping a spot or the autoplay button stops autoplay. Playback is read
 * through the activity's mPlayer field.
 */
package cn.ralbelio.pepeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7 and 8: a unit's page with its hot spots, and their spoken lines. */
public class PageViewTest extends Harness {

    /**
     * Checks the shown line, the file the player was given, and that playback is running.
     */
    private static void assertPlaying(FullscreenActivity activity, String mp3, String line) {
        assertEquals(line, text(activity.findViewById(R.id.showtext)));
        assertEquals(DataSource.toDataSource(new File(filesDir(), mp3).getPath()), shadowOf(activity.mPlayer).getDataSource());
        assertTrue(activity.mPlayer.isPlaying());
    }

    @Test
    public void pageShowsScaledHotSpotsAndPagesThroughTheUnit() throws Exception {
        FullscreenActivity activity = openFirstPage();
        ViewGroup hot = activity.findViewById(R.id.btnhotlayout);
        View showtext = activity.findViewById(R.id.showtext);
        // Page 1 has two hot spots, and the layout also holds four children that are not spots.
        assertEquals(2 + 4, hot.getChildCount());
        assertEquals("页码：1", text(showtext));
        // Positions are scaled from a 768-pixel-wide design to the screen. On a 320-pixel-wide
        // screen the scale is 0.4167, so a 240-wide spot becomes 100 pixels.
        double scale = activity.getResources().getDisplayMetrics().widthPixels / 768.0;
        View spot = hot.findViewWithTag(0);
        // For the first spot, size gives the width, isnew the height, price the x and version the
        // y, each multiplied by the scale: 240, 120, 480 and 96 from unit1_1.xml.
        assertEquals(Math.round(240 * scale), spot.getLayoutParams().width);
        assertEquals(Math.round(120 * scale), spot.getLayoutParams().height);
        assertEquals(480 * scale, spot.getX(), 0.01);
        assertEquals(96 * scale, spot.getY(), 0.01);

        // Going back from page 1 shows the first-page message and stays on the page.
        activity.findViewById(R.id.gotoprepage).performClick();
        assertEquals("已经是本单元第一页", text(showtext));
        activity.findViewById(R.id.gotonextpage).performClick();
        assertEquals("页码：2", text(showtext));
        // Page 2 has one spot, so only one spot view is added next to the four fixed children.
        assertEquals(1 + 4, hot.getChildCount());
        activity.findViewById(R.id.gotonextpage).performClick();
        assertEquals("已经是本单元最后一页", text(showtext));
    }

    @Test
    public void pageWithoutHotSpotsOpensAndAutoplayEndsAtOnce() throws Exception {
        FullscreenActivity activity = openFirstPage();
        // Page 2's XML is rewritten before paging there, so the page with no spots is read only
        // when it is opened.
        write(filesDir(), "unit1_2.xml", "<ralbelio></ralbelio>");
        activity.findViewById(R.id.gotonextpage).performClick();
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.btnhotlayout)).getChildCount());
        View autoplay = activity.findViewById(R.id.autoplay);
        autoplay.performClick();
        assertEquals("本页无更多语音", text(activity.findViewById(R.id.showtext)));
        // Autoplay resets its tag to NO as soon as there is no line to play.
        assertEquals("NO", autoplay.getTag());
    }

    @Test
    public void spotsPlayTheirLinesAndAutoplayWalksToTheEnd() throws Exception {
        FullscreenActivity activity = openFirstPage();
        for (String mp3 : new String[] {"unit1_1_1.mp3", "unit1_1_2.mp3"}) {
            // Each sound is given a 1000 ms length, so idling the main looper 1000 ms makes the
            // shadow player finish it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(filesDir(), mp3).getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        View autoplay = activity.findViewById(R.id.autoplay);
        autoplay.performClick();
        assertPlaying(activity, "unit1_1_1.mp3", "Hello!");
        // When the first line ends, autoplay moves on to the next spot's sound and text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying(activity, "unit1_1_2.mp3", "Good morning!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the last line ends, autoplay stops with the no-more-sound message and its tag set
        // to NO.
        assertEquals("本页无更多语音", text(activity.findViewById(R.id.showtext)));
        assertEquals("NO", autoplay.getTag());

        // Autoplay is started again, and the spot tap that follows switches it off while still
        // playing that spot's line.
        autoplay.performClick();
        ((ViewGroup) activity.findViewById(R.id.btnhotlayout)).findViewWithTag(0).performClick();
        assertEquals("NO", autoplay.getTag());
        assertPlaying(activity, "unit1_1_1.mp3", "Hello!");
        autoplay.performClick();
        // Two taps turn autoplay on and then off, and turning it off stops the player.
        autoplay.performClick();
        assertFalse(activity.mPlayer.isPlaying());
    }
}
