package cn.ralbelio.pepeng.sysUtil;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET off the main thread. The system property pepeng.server (a scheme and host such as
 * http://127.0.0.1:8080), when set, stands for the scheme and host of every URL fetched here.
 */
public class AsynNetUtils {

    public interface Callback {
        /** Runs on the main thread with the body, or with null when the request failed. */
        void onResponse(byte[] response);
    }

    public static void get(final String url, final Callback callback) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                try {
                    return getBytes(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(byte[] response) {
                callback.onResponse(response);
            }
        }.execute();
    }

    /** The body of url, blocking; any answer but 200 throws. */
    public static byte[] getBytes(String url) throws IOException {
        String server = System.getProperty("pepeng.server");
        if (server != null) {
            url = url.replaceFirst("^[A-Za-z]+://[^/]+", server);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
