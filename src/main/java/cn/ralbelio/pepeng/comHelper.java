/*
 * Shared helper for the app's screens: it reads the course list XML into beans, loads icons,
 * stores setting and purchase strings, and starts browser, share, store and pay screens. Every
 * instance takes its context from FullscreenActivity.fcontext, so that field must be set before
 * construction, and several methods cast the context to FullscreenActivity. Files are looked up
 * first in the internal files directory from getSAVE_DIR and then in the bundled assets. When an
 * icon is found in neither, a download into that same directory is started. Strings live in the
 * private "setting" preferences, where a value of "YES" marks a purchased product.
 */
package cn.ralbelio.pepeng;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;


public class comHelper {

    /**
     * Copied from the static FullscreenActivity.fcontext when the helper is built, so a later
     * change to that static field does not reach existing helpers.
     */
    public Context context;
    /**
     * Last tree parsed by openXmltoList; each successful call overwrites it, and it keeps its
     * previous value when a read fails.
     */
    public ralbelioBean result;

    public comHelper() {
        context = FullscreenActivity.fcontext;
    }

    /**
     * Returns without doing anything when SystemUtil reports no network; there is no retry and no
     * result either way.
     */
    public void downloadCommondocuments(Context p_context) {
        if (SystemUtil.isNetworkAvailable(p_context)) {
            this.doDownLoadWork("https://cdn.example/PaiPaimiEnglishV1_android.zip");

        }
    }

    /**
     * Ends with a slash so callers can append a bare file name, e.g. a files dir of /x/files gives
     * "/x/files/" and then "/x/files/unit1.xml".
     */
    public String getSAVE_DIR() {
        return this.context.getFilesDir().getAbsolutePath() + "/";

    }

    /**
     * Returns the "app" rows from the named XML, or null when opening or reading throws an
     * IOException, so callers must tell null apart from an empty list.
     */
    public List<ralbelioBean.appbean> openXmltoList(String filename) {
        InputStream in = null;

        try {

            // A copy in the files directory wins over the bundled asset of the same name, so a
            // downloaded list replaces the shipped one.
            if (ifFileExists(this.getSAVE_DIR(), filename)) {
                in = this.context.openFileInput(filename);
            } else {
                in = this.context.getResources().getAssets().open(filename);
            }


            XStream xstream = new XStream();
            // XStream starts from denying every type, then admits null, primitives, any
            // Collection, the two bean classes and String; any other type in the input makes
            // fromXML throw instead of building that object.
            xstream.addPermission(NoTypePermission.NONE);
            xstream.addPermission(NullPermission.NULL);
            xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            xstream.allowTypeHierarchy(Collection.class);
            xstream.allowTypes(new Class[]{ralbelioBean.class, ralbelioBean.appbean.class, String.class});
            // Reads the alias and implicit-list annotations so the root "ralbelio" and its
            // repeated "app" elements map onto the beans.
            xstream.processAnnotations(ralbelioBean.class);
            result = (ralbelioBean) xstream.fromXML(in);
            in.close();
            // A file without rows leaves the list unset: it reads as an empty list.
            return result.getApps() != null ? result.getApps() : new ArrayList<ralbelioBean.appbean>();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the decoded image, or null when it is in neither the files directory nor the assets;
     * in that case a download of the name from the icon host is started and this call still
     * returns null.
     */
    public Bitmap getImagetoBitmap(String filename) {

        Bitmap bmp = null;
        // The files directory is checked first, so a downloaded image takes the place of an asset
        // with the same name.
        if (ifFileExists(getSAVE_DIR(), filename)) {
            String path = getSAVE_DIR() + filename;
            Log.d("文件paht:", path);
            bmp = BitmapFactory.decodeFile(path);
        } else {
            try {
                InputStream in = this.context.getAssets().open(filename);
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // bmp is also null when a file exists but cannot be decoded, which starts a download as
        // well.
        if (bmp == null) {
            String furl = "https://icons.example/" + filename;
            doDownLoadWork(furl);
            Log.d("文件下载中", "ASSET" + furl);
        } else {
            Log.d("文件存在与：", "ASSET");
        }
        return bmp;
    }

    /**
     * An empty name is rejected up front because a File built from a directory and "" names the
     * directory itself, which would exist.
     */
    public static Boolean ifFileExists(String filePath, String fileName) {

        if ("".equals(fileName)) {
            return false;
        } else {

            return (new File(filePath, fileName).exists());
        }

    }

    /**
     * Only the top level of the assets is listed, so a name inside an asset folder never matches;
     * a listing failure gives false.
     */
    public Boolean isFileExistsInAssets(String fileName) {


        AssetManager assets = context.getAssets();

        try {

            String[] fileList = assets.list("");

            return Arrays.asList(fileList).contains(fileName);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return false;

    }

    public void selectCourse() {
        Intent intent = new Intent(this.context, SelectCourseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logs the key stored under "curr_payid" before opening PayActivity; a missing key logs as an
     * empty string.
     */
    public void gotoPay() {
        Intent intent = new Intent(this.context, PayActivity.class);
        Log.d("order 是否保存成功", this.getStrbykey("curr_payid"));
        context.startActivity(intent);
        Log.d("调用微信支付", "假装请求了服务端信息");
    }

    /**
     * Starts the view only when some installed app can handle the URI; otherwise nothing happens
     * and no error is raised.
     */
    public void openWebsite(String website) {
        Uri webpage = Uri.parse(website);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the plain-text send in a chooser, so the user picks the target app each time.
     */
    public void openSocial(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        context.startActivity(Intent.createChooser(intent, "分享"));
    }
    /**
     * If no app handles the market scheme, the exception is only printed and the call returns
     * quietly.
     */
    public void goToMarket(String packageName)
    {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the archive is already in the files directory, passing its full path and that
     * directory as the target.
     */
    public void doZipExtractorWork(String p_filename) {
        if (ifFileExists(getSAVE_DIR(), p_filename)) {
            new ZipExtractorTask(getSAVE_DIR() + p_filename, getSAVE_DIR(), true).execute();

        }
    }

    /**
     * Each call builds and starts a new task with the files directory as target, even for a URL
     * that was already requested.
     */
    public void doDownLoadWork(String p_furl) {
        new DownLoaderTask(p_furl, getSAVE_DIR()).execute();

    }

    /**
     * Looks up a drawable of this package by name; the platform returns 0 when none exists, which
     * callers test with rid > 0.
     */
    public int getResourcesIdByName(String name) {

        return context.getResources().getIdentifier(name, "drawable", context.getApplicationInfo().packageName);

    }

    /**
     * Writes the string into the "setting" preferences, then calls reopenView on the context,
     * which must be a FullscreenActivity or the cast throws.
     */
    public void saveStrbykey(String p_key, String p_str) {

        Log.d(p_key, p_str);

        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(p_key, p_str);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getStrbykey right after sees the new value.
        editor.apply();
        ((FullscreenActivity) context).reopenView();

    }
    /**
     * Stores the value through saveStrbykey, which calls reopenView itself, and then calls
     * reopenView once more.
     */
    public void savePayThenReload(String p_key, String p_str) {
        saveStrbykey(p_key, p_str);
        ((FullscreenActivity) context).reopenView();

    }
    /**
     * Two lookups: the value under "curr_payid" names a second key, whose value must trim to
     * exactly "YES", case-sensitive; e.g. curr_payid="unitA" and unitA=" YES " gives true,
     * unitA="yes" gives false.
     */
    public boolean isPurchased()
    {
        Log.d("getStrbykey(\"curr_payid\").trim()", getStrbykey("curr_payid").trim());
        // "curr_payid" holds the key under which the purchase state of the current product is stored
        if (getStrbykey(getStrbykey("curr_payid")).trim().equals("YES"))
        {
            return true;
        }else
        {
            return false;
        }

    }
    /**
     * Single lookup: true only when the value under p trims to exactly "YES"; a missing key reads
     * as "" and gives false.
     */
    public boolean isPurchased(String p)
    {

        if (getStrbykey(p).trim().equals("YES"))
        {
            return true;
        }else
        {
            return false;
        }

    }
    /**
     * Missing keys come back as "", not null, so callers can trim and compare without a null
     * check.
     */
    public String getStrbykey(String p_key) {

        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharedPref.getString(p_key, "");

    }

    /**
     * When external storage is mounted, ensures the files directory exists and returns true;
     * otherwise shows a notice dialog and returns false at once, before the user answers.
     */
    public boolean checkStorage() {
        boolean mounted = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            makeSaveDir();
            mounted = true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示:")
                    .setMessage("非常抱歉！\n您不能正常使用本软件，可能是以下原因所导致。\n⑴未检测到你手机里的存储卡设备。\n⑵软件经过其他人所修改导致安装文件时出错。\n\n按确定退出本软件！ ")
                    .setIcon(R.drawable.icon_round)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        return mounted;
    }

    /**
     * Creates the files directory together with any missing parents; an existing directory is left
     * as it is.
     */
    public void makeSaveDir() {
        File saveDir = new File(getSAVE_DIR());
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }

    /**
     * Shows a yes/no question on the shared context and returns at once; show does not wait for a
     * choice.
     */
    public void showDownLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("确认")
                .setMessage("是否下载？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Same pattern as showDownLoadDialog, asking about unzipping instead.
     */
    public void showUnzipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("确认")
                .setMessage("是否解压？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
