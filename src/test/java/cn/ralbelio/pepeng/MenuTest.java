/*
 * Checks the home screen and its navigation: the empty state, choosing a course in the picker and
 * keeping it across launches, the three bottom buttons, rows that start outside intents, and the
 * back button's walk up the levels. Each test taps views and then reads titles, row counts and
 * background colors. The row and list helpers lay the screen out first, so the rows being read
 * exist. Course choice and purchase are set in the setting preferences, which a later launch reads
 * again.
 */
package cn.ralbelio.pepeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

/** Jobs 1 to 5: the launch screen, the course picker, the bottom menu, link rows and the back button. */
public class MenuTest extends Harness {

    /**
     * Throws ClassCastException if the view's background is not a plain color, so the color checks
     * below also prove the background is a flat color.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void launchWithNoCourseShowsLogoAndEmptyList() throws Exception {
        FullscreenActivity activity = launch();

        assertEquals(activity.getString(R.string.actionbar_title1), text(activity.texttitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        // With no course saved, the home list has no rows at all.
        assertEquals(0, list(activity, R.id.recycler_view).getAdapter().getItemCount());
        // All four buttons must be on screen even before a course is chosen.
        for (int id : new int[] {R.id.sys_button1, R.id.sys_button3, R.id.sys_button4, R.id.selectcoursebutton}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void chosenCourseFillsTheListAndOpensAgainAtNextLaunch() throws Exception {
        FullscreenActivity activity = launch();
        activity.findViewById(R.id.selectcoursebutton).performClick();
        SelectCourseActivity picker = started(activity, SelectCourseActivity.class);
        View course = row(picker, R.id.grid_view, 0);
        assertEquals("一年级英语", text(course.findViewById(R.id.showcourse_adater_name)));
        // A course not yet bought hides its corner mark.
        assertEquals(View.GONE, course.findViewById(R.id.showcourse_adater_imageView_top).getVisibility());

        course.performClick();
        // The double tap must still leave just the picker finishing and the list showing the
        // chosen course.
        course.performClick(); // a second tap before the grid is laid out again
        assertTrue(picker.isFinishing());
        assertEquals("一年级英语", text(activity.texttitle));
        assertEquals(1, list(activity, R.id.recycler_view).getAdapter().getItemCount());
        // Choosing a course stores its pay id and price, which the pay screen reads later.
        assertEquals("pay.course1", prefs().getString("curr_payid", ""));
        assertEquals("12", prefs().getString("curr_price", ""));

        // Storing YES under the course's pay id marks the course as bought, which the picker shows
        // on its next opening.
        prefs().edit().putString("pay.course1", "YES").commit();
        FullscreenActivity again = launch();
        assertEquals("一年级英语", text(again.texttitle));
        assertEquals(1, list(again, R.id.recycler_view).getAdapter().getItemCount());
        again.findViewById(R.id.selectcoursebutton).performClick();
        picker = started(again, SelectCourseActivity.class);
        course = row(picker, R.id.grid_view, 0);
        // A bought course gets a suffix on its name and shows its corner mark.
        assertEquals("一年级英语已购", text(course.findViewById(R.id.showcourse_adater_name)));
        assertEquals(View.VISIBLE, course.findViewById(R.id.showcourse_adater_imageView_top).getVisibility());
        picker.findViewById(R.id.selectcourse_back_button).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void bottomButtonsShowTheirListHighlighted() throws Exception {
        FullscreenActivity activity = launch();
        int[] buttons = {R.id.sys_button3, R.id.sys_button4, R.id.sys_button1};
        int[] titles = {R.string.actionbar_title3, R.string.actionbar_title4, R.string.actionbar_title1};
        // Expected row counts for each button in the same order. The home list has 0 rows here
        // because this test saves no course.
        int[] rows = {1, 2, 0};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(activity.getString(titles[i]), text(activity.texttitle));
            assertEquals(rows[i], list(activity, R.id.recycler_view).getAdapter().getItemCount());
            for (int button : buttons) {
                // Only the button just tapped takes the dark color; the other two go back to the
                // normal one.
                int expected = activity.getColor(button == buttons[i] ? R.color.colorPrimaryDark : R.color.colorPrimary);
                assertEquals(expected, color(activity.findViewById(button)));
            }
        }
    }

    @Test
    public void linkRowsStartTheirIntents() throws Exception {
        courseChosen();
        FullscreenActivity activity = launch();
        // A browser entry is registered for the about page's view intent so that the intent
        // resolves under Robolectric, where no browser is installed.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri about = Uri.parse("https://www.example.com/about");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, about), browser);

        activity.findViewById(R.id.sys_button3).performClick();
        View link = row(activity, R.id.recycler_view, 0);
        link.performClick();
        // The second tap on the same row must not start a second intent, which the null check
        // below confirms.
        link.performClick(); // a second tap before the list is laid out again
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(about, view.getData());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.sys_button4).performClick();
        tapRow(activity, 0);
        // The share row wraps an ACTION_SEND text in a chooser, so the send intent is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来听有声课本: https://www.example.com/", send.getStringExtra(Intent.EXTRA_TEXT));
        tapRow(activity, 1);
        // The second share-list row opens the app's store page through a market URI.
        assertEquals("market://details?id=cn.ralbelio.pepeng", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.sys_button1).performClick();
        // With a course saved, tapping the home list's course row opens its volume of two units
        // and shows the back button.
        tapRow(activity, 0);
        assertEquals("一年级上册", text(activity.texttitle));
        assertEquals(2, list(activity, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void backWalksFromPageToUnitToVolumeToCourseWithTheChosenRowMarked() throws Exception {
        FullscreenActivity activity = openFirstPage();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.thepageview).getVisibility());

        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.thepageview).getVisibility());
        assertEquals("Unit 1 Hello", text(activity.texttitle));
        back(activity);
        assertEquals("一年级上册", text(activity.texttitle));
        // Going back marks the row that was opened with sky blue, here row 0 at both the volume
        // and the course level.
        assertEquals(activity.getColor(R.color.color_skyblue), color(row(activity, R.id.recycler_view, 0)));
        back(activity);
        assertEquals("一年级英语", text(activity.texttitle));
        assertEquals(activity.getColor(R.color.color_skyblue), color(row(activity, R.id.recycler_view, 0)));
        // After the reload the list returns to the top level, so the back button hides while the
        // course title stays.
        activity.reopenView(); // the reload that saving a setting makes
        assertEquals("一年级英语", text(activity.texttitle));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
    }
}
