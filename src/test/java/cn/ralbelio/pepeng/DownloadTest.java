/*
 * Runs launch, unit downloads and cover fetches against the server that serves the served folder,
 * then checks the app's files folder and the lists that follow. Each test puts zips or images in
 * served before launching. It then calls settle, so background tasks and their main-thread
 * follow-ups finish, before asserting. The last test stops the server to show that failed fetches
 * leave nothing behind.
 */
package cn.ralbelio.pepeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Jobs 1, 6 and 11: what the app fetches from the content and picture servers. */
public class DownloadTest extends Harness {

    @Test
    public void launchUnzipsCommonDocumentsWhoseFilesWinOverAssets() throws Exception {
        // other_lists.xml comes only from this zip, so the share list's row 0 can show its name
        // only after the zip is unzipped.
        zip(new File(served, "PaiPaimiEnglishV1_android.zip"), "other_lists.xml",
                "<ralbelio><app><appleid>zip</appleid><appname>From the zip</appname>"
                        + "<CFBundleURLSchemes>http</CFBundleURLSchemes></app></ralbelio>");
        FullscreenActivity activity = launch();
        settle();

        assertTrue(new File(filesDir(), "other_lists.xml").isFile());
        activity.findViewById(R.id.sys_button4).performClick();
        assertEquals("From the zip", text(row(activity, R.id.recycler_view, 0).findViewById(R.id.ralbelio_adater_name)));
    }

    @Test
    public void freeUnitIsFetchedThenOpensAndLockedUnitAsksToPay() throws Exception {
        zip(new File(served, "units/unit1.zip"), UNIT1);
        courseChosen();
        FullscreenActivity activity = launch();
        tapRow(activity, 0);
        // Before any fetch, the free unit needs downloading and the locked one needs paying.
        assertEquals("gotodownload", badge(activity, 0));
        assertEquals("gotopay", badge(activity, 1));

        // The second tap on the free row starts the fetch. settle waits for both the download and
        // the unzip, after which the unit's sound files sit in the files folder.
        tapRow(activity, 0);
        settle();
        assertTrue(new File(filesDir(), "unit1_2_1.mp3").isFile());
        tapRow(activity, 0);
        assertEquals("Unit 1 Hello", text(activity.texttitle));
        assertEquals("页码：2", text(row(activity, R.id.recycler_view, 1).findViewById(R.id.ralbelio_adater_note)));
        back(activity);
        // Back at the volume, the fetched unit's badge has changed to gotoopen.
        assertEquals("gotoopen", badge(activity, 0));

        tapRow(activity, 1);
        started(activity, PayActivity.class);
    }

    @Test
    public void missingCoverIsFetchedFromThePictureServer() throws Exception {
        Files.copy(Paths.get("src/main/res/drawable/icon_round.png"), new File(served, "idcourse1_vol1.png").toPath());
        courseChosen();
        launch();
        settle();

        assertTrue(new File(filesDir(), "idcourse1_vol1.png").isFile());
    }

    @Test
    public void noServerLeavesTheAppRunningWithNothingWritten() throws Exception {
        // With the server stopped before launch, every fetch the app starts fails.
        server.stop();
        courseChosen();
        FullscreenActivity activity = launch();
        tapRow(activity, 0);
        tapRow(activity, 0);
        settle();

        assertFalse(activity.isFinishing());
        assertEquals("一年级上册", text(activity.texttitle));
        // An empty files folder shows that neither the launch fetch nor the unit fetch left a
        // partial file.
        assertArrayEquals(new String[0], filesDir().list());
    }
}
