/*
 * Robolectric tests that start the main activity and drive it through its JavaScript bridge, key
 * events, dialogs and a local server. They check what reaches the WebView, dialogs, toasts,
 * clipboard, media player, audio volume, started intents and the process. Helpers build the
 * activity, fetch the bridge registered as "android", run queued main-looper tasks and click
 * dialog buttons. Tests that need particular ad flags call serve first, and stopServer stops the
 * server after each test so port 8080 is free for the next one.
 */
package com.torrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.util.IntroMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import was.WasServer;

@RunWith(RobolectricTestRunner.class)
public class TranslationsTest {
    /**
     * Set only by serve, so it stays null in tests that start no server; hence the null check in
     * stopServer.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /* the WAS stand-in answering /ad with these flags */
    private void serve(String midFlag, String introFlag) throws Exception {
        // Each call writes a fresh temp file that WasServer rereads on every request. Only the mid
        // and intro flags vary; the banner and full flags stay Y and the notice text is 공지.
        File settings = File.createTempFile("was", ".json");
        Files.writeString(settings.toPath(), "{\"adType\":\"ADMOB\",\"adTypeFull\":\"ADMOB\",\"admobBannerAdFlag\":\"Y\","
                + "\"admobMidAdFlag\":\"" + midFlag + "\",\"admobFullAdFlag\":\"Y\",\"introFlag\":\"" + introFlag
                + "\",\"introMsg\":\"공지\"}");
        server = WasServer.start(8080, settings.getPath());
    }

    private static Translations_MAIN start() {
        // setup() runs create, start, resume and visible in order, so anything those callbacks do,
        // such as starting Splash, has happened on return.
        return Robolectric.buildActivity(Translations_MAIN.class).setup().get();
    }

    private static WebView webView(Translations_MAIN activity) {
        return activity.findViewById(R.id.webView);
    }

    private static Translations_MAIN.AndroidBridge bridge(Translations_MAIN activity) {
        // Returns the object the activity registered under the JavaScript name "android"; the cast
        // fails if it is another type.
        return (Translations_MAIN.AndroidBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, such as toasts, javascript: loads and
        // dismiss callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void back(Translations_MAIN activity) {
        // Calls onKeyDown directly with a back key-down event, the pair the system would pass to
        // the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static boolean killed() {
        // ShadowProcess records killProcess calls instead of ending the test JVM, so tests can ask
        // whether the app tried to end itself.
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // AlertDialog delivers button clicks and its dismiss through a Handler, so idle must run
        // before their effects are visible.
        idle();
    }

    @Test
    public void startLoadsPageWithBridgeAndStartsSplash() throws Exception {
        Translations_MAIN activity = start();
        assertEquals("file:///android_asset/pages/main.html", shadowOf(webView(activity)).getLastLoadedUrl());
        assertNotNull(bridge(activity));
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        // No server runs in this test, yet the extra must still be present; hasExtra checks only
        // the key, not its value.
        assertTrue(splash.hasExtra("Ad"));
        String page = new String(activity.getAssets().open("pages/main.html").readAllBytes(), "UTF-8");
        // Reads the asset directly to confirm that main.html calls the insertDB bridge method and
        // defines exitConfirm, which exitFromPage expects the activity to invoke.
        assertTrue(page.contains("android.insertDB(") && page.contains("function exitConfirm()"));
    }

    @Test
    public void splashClosesItselfAfterDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertFalse(splash.isFinishing());
        // idleFor advances the paused main looper's clock by three seconds, past the 2000 ms
        // delay, which runs the posted finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverMidFlagNGivesPlainExitDialog() throws Exception {
        // Both flags N; the expected message is the bare question, and its trailing newline is
        // part of the expected text.
        serve("N", "N");
        Translations_MAIN activity = start();
        back(activity);
        assertEquals("종료하시겠습니까?\n", message(ShadowDialog.getLatestDialog()));
        // The negative button only closes the dialog; the process must stay alive.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(killed());
    }

    @Test
    public void bannerShownAfterLoad() {
        // No serve call precedes this, so no server answers on port 8080 while the activity
        // starts.
        assertEquals(View.VISIBLE, start().admobBanner.getVisibility());
    }

    @Test
    public void fullAdOnEveryFifthCallAndReloadedAfterClose() {
        Translations_MAIN.AndroidBridge bridge = bridge(start());
        // Four calls show nothing; only the fifth call opens the full-screen ad.
        for (int i = 0; i < 4; i++) bridge.showAdmobFull();
        assertNull(ShadowDialog.getLatestDialog());
        bridge.showAdmobFull();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Calling showAdmobFull2 while the ad is still open must not open a second dialog.
        bridge.showAdmobFull2();
        assertSame(ad, ShadowDialog.getLatestDialog());
        // Dismissing fires the ad's close listener once idle runs. Afterwards showAdmobFull2 opens
        // a new dialog, so the ad must have been loaded again on close.
        ad.dismiss();
        idle();
        bridge.showAdmobFull2();
        assertNotSame(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsExitDialogWithMediumAdAndYesKills() throws Exception {
        Translations_MAIN activity = start();
        // admobMid is private, so reflection reads it to compare with the exit dialog's contents.
        java.lang.reflect.Field mid = Translations_MAIN.class.getDeclaredField("admobMid");
        mid.setAccessible(true);
        View ad = (View) mid.get(activity);
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The medium ad must sit inside the exit dialog: its root view is the dialog window's
        // decor view.
        assertSame(dialog.getWindow().getDecorView(), ad.getRootView());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Yes both records a kill and finishes the activity. Since the kill is only recorded,
        // isFinishing can still be checked.
        assertTrue(killed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysChangeMediaVolume() {
        Translations_MAIN activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, one step up and two steps down give 6 and 4. The null events mean
        // onKeyDown must not read the event for volume keys.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pageAlertAndConfirmAreNativeDialogs() {
        WebView webView = webView(start());
        final List<Boolean> answers = new ArrayList<Boolean>();
        // The receiver records getResult when the app confirms the alert, so answers should end as
        // [true] after OK.
        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult result) {
                answers.add(result.getResult());
            }
        });
        // onJsAlert must return true, telling the WebView that the app shows its own dialog and
        // will confirm or cancel the result itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "알림 내용", alert));
        assertEquals("알림 내용", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true), answers);
        // No receiver is needed here because the shadow records the cancel that the No button
        // causes.
        JsResult confirm = new JsResult(null);
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "지울까요?", confirm);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void introNoticeClosedForThisRunOrForToday() throws Exception {
        serve("Y", "Y");
        // viewYn is static and outlives activities within one test JVM, so the test resets it to Y
        // by hand before each start.
        IntroMsg.viewYn = "Y";
        start();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertEquals("공지", message(intro));
        click(intro, DialogInterface.BUTTON_POSITIVE); // 닫기
        // After 닫기 the next start in the same run shows no new notice: the latest dialog is still
        // the first one.
        start();
        assertSame(intro, ShadowDialog.getLatestDialog());
        IntroMsg.viewYn = "Y"; // a new run
        start();
        intro = ShadowDialog.getLatestDialog();
        click(intro, DialogInterface.BUTTON_NEUTRAL); // 오늘 그만 보기
        IntroMsg.viewYn = "Y";
        // After 오늘 그만 보기, no new notice is expected even with viewYn reset.
        // IntroMsg.initIntroViewYN sets viewYn to N when today's stored choice is N.
        start();
        assertSame(intro, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storeShareAndKakaoIntents() {
        Translations_MAIN activity = start();
        // Drops the starts made during onCreate, such as Splash, so each getNextStartedActivity
        // below returns the intent the bridge call made.
        shadowOf(activity).clearNextStartedActivities();
        Translations_MAIN.AndroidBridge bridge = bridge(activity);
        bridge.appMarket();
        assertEquals("market://details?id=com.torrero", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.devMarket();
        assertEquals("market://search?q=pub:torrero", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.shareFacebook();
        // The store URL inside u is percent-encoded, as MyUtil.goFaceBookShare builds it with
        // Uri.encode.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.torrero",
                shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.kakaoTalkSend("안녕");
        Intent kakao = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.kakao.talk", kakao.getPackage());
        assertEquals("안녕", kakao.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipCopyPutsTextOnClipboardWithItsToast() {
        Translations_MAIN activity = start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Translations_MAIN.AndroidBridge bridge = bridge(activity);
        bridge.clipCopy("하나");
        idle();
        assertEquals("번역 결과가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        bridge.clipCopy2("둘");
        idle();
        assertEquals("입력 텍스트가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        bridge.clipCopy3("셋");
        idle();
        assertEquals("결과 텍스트가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        // Each copy method posts its own toast, hence the idle after each call. The clipboard
        // keeps only the last text copied.
        assertEquals("셋", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void speakPlaysServerSpeechOneAtATime() {
        Translations_MAIN.AndroidBridge bridge = bridge(start());
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Captures each MediaPlayer's shadow in creation order, since Sound makes a new player for
        // every play.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // These URLs must equal what Sound builds from WAS_URL, with Uri.encode applied to lang
        // and text, or no media info matches the data source.
        for (String url : new String[]{"http://localhost:8080/speak?lang=en&text=hello",
                "http://localhost:8080/speak?lang=ko&text=%EC%95%88%EB%85%95"}) {
            // ShadowMediaPlayer needs media info registered for a data source before prepare can
            // succeed: 1000 ms of length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        bridge.speak("hello", "en");
        idle();
        assertEquals(DataSource.toDataSource("http://localhost:8080/speak?lang=en&text=hello"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        bridge.speak("안녕", "ko");
        idle();
        // The second speak releases the first player (END) before it creates and starts another
        // one.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void languagesDefaultThenSaved() {
        Translations_MAIN.AndroidBridge bridge = bridge(start());
        assertEquals("en", bridge.loadLang1());
        assertEquals("ja", bridge.loadLang2());
        bridge.saveLang("ko", "zh-CN");
        // A fresh activity reads back what saveLang stored, so the choice outlives the activity
        // that saved it.
        bridge = bridge(start());
        assertEquals("ko", bridge.loadLang1());
        assertEquals("zh-CN", bridge.loadLang2());
    }

    @Test
    public void historyAddListDetailDelete() {
        Translations_MAIN.AndroidBridge bridge = bridge(start());
        bridge.insertDB("hello", "[ja] hello");
        bridge.insertDB("bye", "[ja] bye");
        assertEquals("[\"bye\",\"hello\"]", bridge.history());
        // Inserting hello again replaces its value and moves it to the front, following SqlQuery's
        // rowid order.
        bridge.insertDB("hello", "[ko] hello");
        assertEquals("[\"hello\",\"bye\"]", bridge.history());
        assertEquals("[ko] hello", bridge.valueDetail("hello"));
        bridge.deleteDB("hello");
        assertEquals("[\"bye\"]", bridge.history());
        // After the delete, valueDetail gives "" rather than null.
        assertEquals("", bridge.valueDetail("hello"));
        bridge.deleteDBAll();
        assertEquals("[]", bridge.history());
    }

    @Test
    public void pageFacts() {
        Translations_MAIN.AndroidBridge bridge = bridge(start());
        assertEquals(Build.MODEL, bridge.getModel());
        // The bridge reports the package name as the app name and the server base URL from
        // IConstants.
        assertEquals("com.torrero", bridge.getAppName());
        assertEquals("http://localhost:8080/", bridge.getWasUrl());
    }

    @Test
    public void exitFromPage() throws Exception {
        Translations_MAIN activity = start();
        final Translations_MAIN.AndroidBridge bridge = bridge(activity);
        // the page calls the bridge on its own thread; the WebView is used on the UI thread
        Thread page = new Thread(new Runnable() {
            public void run() {
                bridge.exitAppConfirm();
            }
        });
        page.start();
        page.join();
        // Just after the bridge call the page URL is unchanged. The javascript: load was posted to
        // the main looper rather than run on the page's thread.
        assertEquals("file:///android_asset/pages/main.html", shadowOf(webView(activity)).getLastLoadedUrl());
        idle();
        // Once idle runs the posted load, the page's exitConfirm is called, which does not end the
        // process; exitApp does.
        assertEquals("javascript:exitConfirm()", shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(killed());
        bridge(activity).exitApp();
        assertTrue(killed());
    }
}
