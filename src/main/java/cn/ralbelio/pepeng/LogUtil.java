/*
 * Wraps android.util.Log with a fixed tag and an arrow prefix before each message. Each method
 * writes only while isDebug is true and isRelease is false, and nothing shown changes isRelease.
 */
package cn.ralbelio.pepeng;

import android.util.Log;

public class LogUtil {
    private boolean isRelease = false;
    private String TAG;
    private boolean isDebug;

    public LogUtil(Class cls,boolean isDebug) {
        // getName gives the package-qualified class name as tag.
        this.TAG = cls.getName();
        this.isDebug = isDebug;
    }

    public void d(String msg) {
        if (!isRelease && isDebug) {
            Log.d(TAG, "--------->" + msg);
        }
    }

    public void i(String msg) {
        if (!isRelease && isDebug) {
            Log.i(TAG, "--------->" + msg);
        }
    }

    public void w(String msg) {
        if (!isRelease && isDebug) {
            Log.w(TAG, "--------->" + msg);
        }
    }

    public void e(String msg) {
        if (!isRelease && isDebug) {
            Log.e(TAG, "--------->" + msg);
        }
    }
}
