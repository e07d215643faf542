/*
 * Hosts a translation screen rendered by a local HTML page in a WebView, plus the AdMob ads around
 * it. onCreate reads ad settings from MyUtil.getAd(), starts only the ad kinds whose flags are
 * "Y", launches Splash, and loads main.html with JavaScript enabled. The page calls back into Java
 * through AndroidBridge, registered as "android", for preferences, clipboard, speech, history
 * storage, sharing and interstitial display. Several bridge calls must hop to the UI thread with
 * runOnUiThread before touching the WebView or an ad. The back key opens an exit dialog, with an
 * ad view inside it when the mid-ad flag is "Y".
 */
package com.torrero;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.util.Ad;
import com.util.IConstants;
import com.util.IntroMsg;
import com.util.MyUtil;
import com.util.Sound;
import com.util.SqlQuery;

/**
 * WebView 베이스 번역
 *
 */

public class Translations_MAIN extends AppCompatActivity {
    /* 광고 관련 */
    private WebView webView;
    /**
     * Each of these defaults is used as is when MyUtil.getAd() returns null; otherwise onCreate
     * overwrites all five from the Ad object before any flag is tested.
     */
    private String AD_TYPE                                        = "ADMOB";
    private String AD_TYPE_FULL                                   = "ADMOB";
    private String ADMOB_BANNER_AD_FLAG                           = "Y";
    private String ADMOB_MID_AD_FLAG                              = "Y";
    private String ADMOB_FULL_AD_FLAG                             = "Y";
    /**
     * Incremented only by AndroidBridge.showAdmobFull; the interstitial is tried when the count is
     * a multiple of 5, so calls 1 to 4 show nothing and call 5 tries the ad.
     */
    private int FULL_AD_CALL                                      = 0; // Full 광고 호출 카운트, 5회마다 광고 노출
    AdView admobBanner;
    private InterstitialAd admobFull;

    /* 종료 팝업 광고 */
    private AdView admobMid;
    /**
     * Built once in initAdmobExitMid and reused by every initMidAdView call, so initAdmobExitMid
     * must run before initMidAdView.
     */
    private AdRequest admobMidReq;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // MODE "REAL" selects the live app id and any other value the test id; the same check
        // picks unit ids in initAdmobFull and initMidAdView.
        if (IConstants.MODE.equals("REAL")) MobileAds.initialize(this, IConstants.ADMOB_APP_ID);
        else MobileAds.initialize(this, IConstants.ADMOB_APP_ID_TEST);

        /* Ad 객체 */
        Ad ad                                                              = MyUtil.getAd();

		/* 광고 구분 */
        if (ad != null) {
            AD_TYPE                                                        = ad.getAdType();
            AD_TYPE_FULL                                                   = ad.getAdTypeFull();
            ADMOB_BANNER_AD_FLAG                                           = ad.getAdmobBannerAdFlag();
            ADMOB_MID_AD_FLAG                                              = ad.getAdmobMidAdFlag();
            ADMOB_FULL_AD_FLAG                                             = ad.getAdmobFullAdFlag();
        }

        /* 광고 초기화 및 호출 */

        if (ADMOB_BANNER_AD_FLAG.equals("Y")) {
            // Each init runs only for a "Y" flag, so admobBanner, admobMid and admobFull stay null
            // when their flag is anything else.
            initAdmobBanner();
        }

        if (ADMOB_MID_AD_FLAG.equals("Y")) {
            initAdmobExitMid();
        }

        if (ADMOB_FULL_AD_FLAG.equals("Y")) {
            initAdmobFull();
        }

		/* 소개화면 섹션 */
        Intent intentSplash = new Intent(getApplicationContext(), Splash.class);
        // The same Ad instance, which may be null here, goes to Splash as the "Ad" extra.
        intentSplash.putExtra("Ad", ad);
        startActivity(intentSplash);

		/* 웹페이지 초기화 */
        webView                                     = findViewById(R.id.webView);

        /** intro View */
        IntroMsg intro                              = new IntroMsg(getApplicationContext());
        // This must run before the viewYn check below, which reads the static IntroMsg.viewYn
        // field.
        intro.initIntroViewYN();

        if (ad != null) {
            // The intro shows only when the server flag and the stored viewYn are both "Y" and
            // MyUtil returns a non-empty message.
            if (ad.getIntroFlag().equals("Y") && IntroMsg.viewYn.equals("Y")) {
                String intro_msg                    = MyUtil.getIntroMsg();
                if (!"".equals(intro_msg)) introView(intro_msg);
            }
        }

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The page reaches every AndroidBridge method as window.android.name(...); only methods
        // marked @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new AndroidBridge(), "android");


        /** Alert Override */
        webView.setWebChromeClient(new WebChromeClient() {

            // The native dialog replaces the WebView's default alert; returning true tells the
            // WebView the alert is handled, and result.confirm() is what lets the page's script
            // continue.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                ContextThemeWrapper wrapper = MyUtil.getAlertTheme(Translations_MAIN.this);

                new AlertDialog.Builder(wrapper)
                        .setTitle(R.string.notice)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            // Maps OK to result.confirm() and No to result.cancel(), so the page's confirm()
            // returns true or false; the dialog can't be dismissed without choosing, so the
            // JsResult is always resolved.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                ContextThemeWrapper wrapper = MyUtil.getAlertTheme(Translations_MAIN.this);

                new AlertDialog.Builder(wrapper)
                        .setTitle(R.string.notice)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });



        webView.addJavascriptInterface(new AndroidBridge(), "android");
        // Loaded last so the chrome client and the "android" bridge are in place before the page's
        // scripts run.
        webView.loadUrl("file:///android_asset/pages/main.html");
    }

    /*******************************************
     * 광고 영역 Setting Start
     ******************************************/
    /* 안드로이드 브릿지 - controller */
    public class AndroidBridge {

        @JavascriptInterface
        public void showAdmobFull() {
            // The count rises on every call, even when the full-ad flag is not "Y".
            FULL_AD_CALL                      = FULL_AD_CALL + 1;
            if (FULL_AD_CALL % 5 == 0 && ADMOB_FULL_AD_FLAG.equals("Y")) viewAdmobFull();
        }

        @JavascriptInterface
        public void showAdmobFull2() {
            // Unlike showAdmobFull, this path skips the every-fifth-call throttle.
            if (ADMOB_FULL_AD_FLAG.equals("Y")) viewAdmobFull();
        }

        /* 페이스북 공유(앱 노출) */
        @JavascriptInterface
        public void shareFacebook() {
            Intent faceIntent                           = MyUtil.goFaceBookShare();
            // Starts whatever Intent MyUtil.goFaceBookShare builds.
            startActivity(faceIntent);
        }

        /* 어플 평가 이동 */
        @JavascriptInterface
        public void appMarket() {
            Intent marketIntent = MyUtil.goMarket();
            startActivity(marketIntent);
        }

        /* 개발사 추가 어플 이동 */
        @JavascriptInterface
        public void devMarket() {
            Intent marketIntent = MyUtil.goDevMarket();
            startActivity(marketIntent);
        }

        @JavascriptInterface
        public void exitApp() {
            // Leaves without the confirm dialog that exitAppConfirm asks the page to show.
            MyUtil.EXIT_APP();
        }

        @JavascriptInterface
        public void exitAppConfirm() {
            // Hands the exit question back to the page's own exitConfirm() script rather than
            // showing a native dialog.
            callExitConfirm();
        }

        @JavascriptInterface
        public void introBoxBtn1() {
            callExitConfirm();
        }

        @JavascriptInterface
        public void introBoxBtn2() {
            callExitConfirm();
        }

        @JavascriptInterface
        public void introBoxBtn3() {
            // Opens the store page and then also asks the page to run its exit confirm.
            Intent marketIntent = MyUtil.goMarket();
            startActivity(marketIntent);
            callExitConfirm();
        }

        @JavascriptInterface
        public void clipCopy(String args1) {
            // The three clipCopy variants copy the same way and differ only in the toast text and
            // duration.
            MyUtil.clipCopy(getApplicationContext(), args1);
            MyUtil.TOAST_SHORT(getApplicationContext(), "번역 결과가 복사되었습니다.");
        }

        @JavascriptInterface
        public void clipCopy2(String args1) {
            MyUtil.clipCopy(getApplicationContext(), args1);
            MyUtil.TOAST_LONG(getApplicationContext(), "입력 텍스트가 복사되었습니다.");
        }

        @JavascriptInterface
        public void clipCopy3(String args1) {
            MyUtil.clipCopy(getApplicationContext(), args1);
            MyUtil.TOAST_LONG(getApplicationContext(), "결과 텍스트가 복사되었습니다.");
        }

        /* 음성 스피커 작동 */

        @JavascriptInterface
        public void speak(String txt, String lang) {
            // Sound.bingSpeak receives the text and language and must run before speakPlay plays
            // the result.
            Sound.bingSpeak(txt, lang);
            Sound.speakPlay();
        }


        /* 언어 설정 저장(ex: 영어:한국어) */
        @JavascriptInterface
        public void saveLang(String args1, String args2) {
            // "LangValue" holds the source language under InLang and the target under OutLang.
            SharedPreferences pref              = getSharedPreferences("LangValue", MODE_PRIVATE);
            SharedPreferences.Editor editor     = pref.edit();

            editor.putString("InLang", args1);
            editor.putString("OutLang", args2);
            // commit() writes synchronously, so an immediate loadLang1 or loadLang2 call sees the
            // new values.
            editor.commit();
        }

        @JavascriptInterface
        public String loadLang1() {
            SharedPreferences pref              = getSharedPreferences("LangValue", MODE_PRIVATE);
            // Returns "en" until saveLang has run at least once.
            return pref.getString("InLang", "en");
        }

        @JavascriptInterface
        public String loadLang2() {
            SharedPreferences pref              = getSharedPreferences("LangValue", MODE_PRIVATE);
            // Returns "ja" until saveLang has run at least once.
            return pref.getString("OutLang", "ja");
        }

        @JavascriptInterface
        public String getModel() {
            return MyUtil.getPhoneModel(getApplicationContext());
        }

        // 히스토리
        @JavascriptInterface
        public String history() {
            // History lives in storage that SqlQuery manages; the bridge passes the application
            // context and returns its string unchanged to the page.
            return SqlQuery.getHistory(getApplicationContext());

        }

        @JavascriptInterface
        public void insertDB(String key, String value) {
            // insertDB, valueDetail, deleteDB and deleteDBAll all pass the page's key straight
            // through, so the page decides how entries are keyed.
            SqlQuery.addHistory(getApplicationContext(), key, value);
        }

        @JavascriptInterface
        public String valueDetail(String key) {
            return SqlQuery.findByHistory(getApplicationContext(), key);
        }

        @JavascriptInterface
        public void deleteDB(String key) {
            SqlQuery.removeHistory(getApplicationContext(), key);
        }


        @JavascriptInterface
        public void deleteDBAll() {
            SqlQuery.removeHistoryAll(getApplicationContext());
        }

        @JavascriptInterface
        public void kakaoTalkSend(String callData) {
            kakaoSend(callData);
        }


        @JavascriptInterface
        public String getAppName() {
            return IConstants.PACKAGE_NAME;
        }

        @JavascriptInterface
        public String getWasUrl() {
            return IConstants.WAS_URL;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the back-key dialog is shown, the code drops into the switch below, whose default
        // branch also passes the back key to super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            /* 앱 종료시 광고 보여주는 로직 */

            if(ADMOB_MID_AD_FLAG.equals("Y")) {
                // The dialog uses the current admobMid as its content, and a fresh view is then
                // loaded into the field so the next dialog gets a view that has no parent yet; the
                // flag being "Y" here means initAdmobExitMid already built admobMidReq.
                makeQuitAdDialog().show();
                admobMid = initMidAdView();
            }
            else {
                Context wrapper = MyUtil.getAlertTheme(this);
                new AlertDialog.Builder(wrapper)
                        .setTitle("프로그램 종료")
                        .setMessage("종료하시겠습니까?\n")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyUtil.EXIT_APP();
                            }
                        })
                        .setNegativeButton("아니요", null)
                        .show();
            }
        }

        /* 볼륨 키로 미디어 볼륨 조절 */
        AudioManager audio                      = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys change the media stream rather than the ringer, showing the system
                // volume UI and consuming the event.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AudioManager audio                      = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Volume-key releases are consumed with ADJUST_SAME so the level does not change again on
        // release.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
                return true;
        }
        // Every other key returns false and super.onKeyUp is never called, so the Activity's
        // default key-up handling, back included, does not run here.
        return false;
    }


    // 카카오톡 텍스트 전송
    private void kakaoSend(String txtData) {

        // setPackage limits the plain-text share to that one app package; startActivity throws
        // ActivityNotFoundException if it is not installed.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, txtData);
        sendIntent.setPackage("com.kakao.talk");
        startActivity(sendIntent);
    }

    // 카카오톡 이미지 전송
    private void kakaoSendImg(String imgFileName) {
        // The name is parsed as a Uri exactly as given and sent as EXTRA_STREAM under a generic
        // image type.
        Uri imgUri = Uri.parse(imgFileName);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        sendIntent.setPackage("com.kakao.talk");
        startActivity(sendIntent);
    }

    /**
     * 앱 종료시점에 광고가 포함된 팝업창 출력
     */
    public Dialog makeQuitAdDialog() {

        // Built fresh on each back press; its content is whichever AdView admobMid holds at that
        // moment.
        ContextThemeWrapper wrapper = MyUtil.getAlertTheme(Translations_MAIN.this);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(wrapper);

        alertDialog.setTitle("프로그램 종료")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving takes three steps in order: send the task to the back, finish
                        // this Activity, then end the whole process.
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        alertDialog.setNegativeButton("아니요", null);

        AlertDialog dialog = alertDialog.create();
        // admobMid was loaded when created, so the ad is usually ready, or nearly so, by the time
        // the dialog opens.
        dialog.setView(admobMid);
        // Only touches outside the dialog are blocked; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /* intro 안내 메시지 */

    public void introView(String msg) {

        IntroMsg intro                 = new IntroMsg(this.getApplicationContext());
        // Stores viewYn as "Y" through IntroMsg as soon as the dialog is built.
        intro.setViewYn_Y();

        ContextThemeWrapper wrapper = MyUtil.getAlertTheme(Translations_MAIN.this);


        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(wrapper)
                .setMessage(msg)
                .setPositiveButton("닫기", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Closing changes only the static field, so the intro is skipped while the
                        // field keeps this value but can show again once initIntroViewYN reloads
                        // it.
                        IntroMsg.viewYn = "N";
                    }
                })
                .setNeutralButton("오늘 그만 보기", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        IntroMsg intro              = new IntroMsg(getApplicationContext());
                        // Uses IntroMsg.setViewYn_N so that the stored state, not just the static
                        // field, turns the intro off.
                        intro.setViewYn_N();
                    }
                })
                .setCancelable(false);

        // The dialog has three buttons: close, stop for today, and open the store page; it can
        // only be dismissed through one of them.
        alertDlgBuilder.setNegativeButton("리뷰/업데이트", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent marketIntent                 = MyUtil.goMarket();
                startActivity(marketIntent);
            }
        });
        alertDlgBuilder.create().show();
    }

    /* Admob banner area 시작 */

    public void initAdmobBanner() {

        // The banner view comes from R.layout.main, so setContentView must run first.
        admobBanner                                 = findViewById(R.id.admob_banner_area);
        AdRequest adRequest                         = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);

        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is shown only after an ad arrives and hidden on any load failure, so
                // the area takes no space when empty.
                admobBanner.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                admobBanner.setVisibility(View.GONE);
            }
        });
    }

    /* FULL Admob 광고 노출 시작 */
    public void initAdmobFull() {

        // The interstitial loads as soon as it is created so that a later viewAdmobFull finds it
        // ready.
        admobFull                                   = new InterstitialAd(this);

        if (IConstants.MODE.equals("REAL")) admobFull.setAdUnitId(IConstants.ADMOB_FULL_KEY);
        else admobFull.setAdUnitId(IConstants.ADMOB_FULL_KEY_TEST);

        AdRequest adRequest                         = new AdRequest.Builder().build();
        admobFull.loadAd(adRequest);

        admobFull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each close starts a new load, because a shown interstitial can't be shown again.
                admobFull.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void viewAdmobFull() {
        // Bridge calls arrive off the UI thread, while the interstitial must be checked and shown
        // on it; if no ad is loaded yet the request is simply dropped.
        runOnUiThread(new Runnable() {
            public void run() {
                if (admobFull.isLoaded()) admobFull.show();
            }
        });
    }

    /* 페이지의 exitConfirm() 실행 */
    private void callExitConfirm() {
        // Bridge methods run off the UI thread, where WebView may not be called.
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:exitConfirm()");
            }
        });
    }

    /**
     * Saves the shared request first and then builds the first mid-size view, since initMidAdView
     * loads with admobMidReq.
     */
    private void initAdmobExitMid()
    {
        admobMidReq                                 = new AdRequest.Builder().build();
        admobMid                                    = initMidAdView();
    }

    public AdView initMidAdView()
    {
        // Each call makes a new 300x250 AdView and starts its load right away, so the ad fills in
        // while the view is still off screen.
        AdView admobMidNew                          = new AdView(this);
        admobMidNew.setAdSize(AdSize.MEDIUM_RECTANGLE);

        if (IConstants.MODE.equals("REAL")) admobMidNew.setAdUnitId(IConstants.ADMOB_MID_KEY);
        else admobMidNew.setAdUnitId(IConstants.ADMOB_MID_KEY_TEST);

        admobMidNew.loadAd(admobMidReq);

        return admobMidNew;
    }
    /*******************************************
     * 광고 영역 Setting End
     ******************************************/
}
