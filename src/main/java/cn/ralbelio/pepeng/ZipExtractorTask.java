/*
 * Extracts a zip archive on a background thread. It walks the entries in archive order, makes a
 * folder for each folder entry, and streams each file entry into outDir through copy. An
 * IOException anywhere ends the walk and is printed, and the entries already written stay on disk.
 * The archive is closed either way.
 */
package cn.ralbelio.pepeng;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips every entry of zipFile, folders too, into outDir; existing files are replaced only when
 * replaceAll is true.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Void> {

    private final String zipFile;
    private final String outDir;
    private final boolean replaceAll;

    public ZipExtractorTask(String zipFile, String outDir, boolean replaceAll) {
        this.zipFile = zipFile;
        this.outDir = outDir;
        this.replaceAll = replaceAll;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Entry names can hold folder parts, so they are resolved against outDir
                    // rather than used as bare file names.
                    File file = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else if (replaceAll || !file.exists()) {
                        file.getParentFile().mkdirs();
                        copy(zip.getInputStream(entry), new FileOutputStream(file));
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * copy closes both streams it is given, even when reading fails, so callers pass freshly
     * opened streams and keep no reference to them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the entry, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
