/*
 * Static helpers shared by the app's screens. getAd fetches the server's ad settings on a worker
 * thread and stores the notice text in a static field that getIntroMsg later returns, so
 * getIntroMsg is only filled after a successful getAd. The other methods build Intents for the
 * store and sharing, copy text to the clipboard, post toasts to the main thread and end the
 * process.
 */
package com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.torrero.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MyUtil {
    /**
     * Written by getAd's worker thread after all six flags parse. It stays empty until then, and a
     * later failed call leaves the old text in place.
     */
    private static String introMsg = "";

    /* 서버의 광고 설정, 서버가 없거나 답이 잘못되면 null */
    public static Ad getAd() {
        // Network is not allowed on the main thread, which waits here a few seconds at most.
        FutureTask<Ad> task = new FutureTask<Ad>(new Callable<Ad>() {
            public Ad call() throws Exception {
                // Any failure in call throws, whether a refused connection, an error status raised
                // by getInputStream, bad JSON or a missing key. The failure reaches task.get as an
                // ExecutionException, so getAd returns null.
                HttpURLConnection conn = (HttpURLConnection) new URL(IConstants.WAS_URL + "ad").openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                try (InputStream in = conn.getInputStream()) {
                    // The \A delimiter (start of input) makes next() return the whole body as one
                    // token. An empty body makes next throw.
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    Ad ad = new Ad(json.getString("adType"), json.getString("adTypeFull"),
                            json.getString("admobBannerAdFlag"), json.getString("admobMidAdFlag"),
                            json.getString("admobFullAdFlag"), json.getString("introFlag"));
                    // optString gives "" when the key is absent, so a missing notice does not fail
                    // the ad settings.
                    introMsg = json.optString("introMsg", "");
                    return ad;
                }
            }
        });
        new Thread(task).start();
        try {
            // The caller blocks for at most five seconds. On timeout, interruption or any
            // exception from call it gets null, and a timed-out request thread is left running to
            // finish on its own.
            return task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIntroMsg() {
        return introMsg;
    }

    public static ContextThemeWrapper getAlertTheme(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /* 어플 평가 */
    public static Intent goMarket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + IConstants.PACKAGE_NAME));
    }

    /* 개발사 어플 */
    public static Intent goDevMarket() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:torrero"));
    }

    public static Intent goFaceBookShare() {
        String storeUrl = "https://play.google.com/store/apps/details?id=" + IConstants.PACKAGE_NAME;
        // Uri.encode escapes the store URL's ':', '/', '?' and '=' so the whole URL arrives as the
        // single u parameter. The test checks this encoded form.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(storeUrl)));
    }

    public static void clipCopy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void TOAST_SHORT(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void TOAST_LONG(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /* bridge methods run on a WebView thread, a toast on the main thread */
    private static void toast(final Context context, final String msg, final int duration) {
        // Posting to the main looper lets both toast methods be called from any thread. The toast
        // appears only when that looper runs the task, which is why the tests idle before reading
        // it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static void EXIT_APP() {
        // Ends this app's process outright, so lifecycle callbacks such as onDestroy are not
        // guaranteed to run afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
