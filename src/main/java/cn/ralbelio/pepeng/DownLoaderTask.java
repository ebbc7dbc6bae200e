/*
 * Fetches one URL on a background thread and saves its body into outDir. doInBackground returns
 * the saved file's name, or null when the fetch or the write fails. onPostExecute then reads that
 * result on the main thread and hands any name ending in .zip to comHelper.
 */
package cn.ralbelio.pepeng;

import android.os.AsyncTask;

import cn.ralbelio.pepeng.sysUtil.AsynNetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads url into outDir under the url's file name; a downloaded zip is then unzipped there.
 * A failed download writes no file.
 */
public class DownLoaderTask extends AsyncTask<Void, Void, String> {

    private final String url;
    private final String outDir;

    public DownLoaderTask(String url, String outDir) {
        this.url = url;
        this.outDir = outDir;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The name is everything after the last slash, so a/b/unit1.zip gives unit1.zip, and a URL
        // ending in a slash gives an empty name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        try {
            byte[] body = AsynNetUtils.getBytes(url);
            FileOutputStream out = new FileOutputStream(new File(outDir, name));
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return name;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String name) {
        // A null name means the download failed, so nothing is handed on.
        if (name != null && name.endsWith(".zip")) {
            new comHelper().doZipExtractorWork(name);
        }
    }
}
