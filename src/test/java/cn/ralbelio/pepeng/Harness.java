package cn.ralbelio.pepeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ContentServer;

/** Runs the app's activities under Robolectric with the stand-in server on a folder of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /** A unit as its zip brings it: two pages, two hot spots on page 1, one on page 2. */
    static final String[] UNIT1 = {
        "unit1.xml", "<ralbelio>"
            + "<app><appname>Page one</appname><price>1</price><CFBundleURLSchemes>contents</CFBundleURLSchemes></app>"
            + "<app><appname>Page two</appname><price>2</price><CFBundleURLSchemes>contents</CFBundleURLSchemes></app>"
            + "</ralbelio>",
        "unit1_1.xml", "<ralbelio>"
            + "<app><appname>Hello!</appname><size>240</size><isnew>120</isnew><price>480</price><version>96</version></app>"
            + "<app><appname>Good morning!</appname><size>192</size><isnew>96</isnew><price>48</price><version>384</version></app>"
            + "</ralbelio>",
        "unit1_2.xml", "<ralbelio><app><appname>Goodbye!</appname><size>96</size><isnew>96</isnew><price>0</price><version>0</version></app></ralbelio>",
        "unit1_1_1.mp3", "hello",
        "unit1_1_2.mp3", "good morning",
        "unit1_2_1.mp3", "goodbye",
    };

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File served;
    ContentServer server;

    /** AsyncTasks handed to the app's executor and not yet done. */
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void serve() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        served = temp.newFolder("served");
        server = new ContentServer(served);
        System.setProperty("pepeng.server", server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        settle();
        server.stop();
        System.clearProperty("pepeng.server");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity with its launcher intent, as Android does. */
    static FullscreenActivity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FullscreenActivity) Robolectric.buildActivity(launcher, intent).setup().visible().get();
    }

    /** Starts the activity that from asked for, which must be of the expected class. */
    static <T extends Activity> T started(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().visible().get();
    }

    /** Waits until no AsyncTask runs and the main looper has nothing left to do. */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1500; i++) {
            boolean quiet = running.get() == 0 && looper.isIdle();
            looper.idle();
            if (quiet) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("background work did not end");
    }

    /** Lays the screen out at the display's size, as a frame would. */
    static void layout(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    static RecyclerView list(Activity activity, int id) {
        layout(activity);
        return activity.findViewById(id);
    }

    static View row(Activity activity, int listId, int position) {
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(FullscreenActivity activity, int position) {
        row(activity, R.id.recycler_view, position).performClick();
    }

    /** The badge tag of a unit row: gotopay, gotoopen or gotodownload. */
    static Object badge(FullscreenActivity activity, int position) {
        return row(activity, R.id.recycler_view, position).findViewById(R.id.ralbelio_adater_imageView_top).getTag();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void back(FullscreenActivity activity) {
        activity.findViewById(R.id.btn_back).performClick();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** The state that choosing the shipped course in the picker saves. */
    static void courseChosen() {
        prefs().edit().putString("default_filenamexml", "course1.xml").putString("default_titletext", "一年级英语")
                .putString("curr_payid", "pay.course1").putString("curr_price", "12").commit();
    }

    /** The chosen course's volume, its free unit (made in the files folder) and the unit's first page. */
    static FullscreenActivity openFirstPage() throws Exception {
        courseChosen();
        write(filesDir(), UNIT1);
        FullscreenActivity activity = launch();
        tapRow(activity, 0);
        tapRow(activity, 0);
        tapRow(activity, 0);
        return activity;
    }

    static File filesDir() {
        return app().getFilesDir();
    }

    /** Writes name, text pairs into dir. */
    static void write(File dir, String... entries) throws IOException {
        for (int i = 0; i < entries.length; i += 2) {
            Files.write(new File(dir, entries[i]).toPath(), entries[i + 1].getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Writes name, text pairs as the entries of a zip file. */
    static void zip(File file, String... entries) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
