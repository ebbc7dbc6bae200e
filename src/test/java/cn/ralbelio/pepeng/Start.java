package cn.ralbelio.pepeng;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import server.ContentServer;

/**
 * The app's start, left out of the plain test run: mvn -B test -Dtest=Start -Dserve=FOLDER.
 * Serves FOLDER with the stand-in server of stubs/, points the app's server setting at it,
 * launches the launcher activity, waits for the startup download, then prints the screen and
 * saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Harness {

    @Test
    public void start() throws Exception {
        server.stop();
        server = new ContentServer(new File(System.getProperty("serve", ".")).getAbsoluteFile());
        System.setProperty("pepeng.server", server.url());
        FullscreenActivity activity = launch();
        settle();
        layout(activity);

        System.out.println("title: " + text(activity.texttitle));
        if (activity.findViewById(R.id.logo).isShown()) {
            System.out.println("logo shown: no course chosen yet");
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row: " + text(row.findViewById(R.id.ralbelio_adater_name))
                    + " | " + text(row.findViewById(R.id.ralbelio_adater_note)));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
