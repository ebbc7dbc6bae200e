package cn.ralbelio.pepeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Jobs 1 to 5: the launch screen, the course picker, the bottom menu, link rows and the back button. */
public class MenuTest extends Harness {

    @Test
    public void launchWithNoCourseShowsLogoAndEmptyList() throws Exception {
        FullscreenActivity activity = launch();

        assertEquals(activity.getString(R.string.actionbar_title1), activity.texttitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(0, list(activity, R.id.recycler_view).getAdapter().getItemCount());
        for (int id : new int[] {R.id.sys_button1, R.id.sys_button3, R.id.sys_button4, R.id.selectcoursebutton}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
