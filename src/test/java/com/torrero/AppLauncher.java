/*
 * Runs the main activity once with a local server on port 8080 that serves the settings in
 * ad.json. It then prints the page the WebView loaded, the first activity started, whether the
 * banner is visible and the text of any dialog showing. It asserts nothing and only reports.
 */
package com.torrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import was.WasServer;

/**
 * Starts the app under Robolectric, Android's host here, beside the WAS stand-in, and prints what
 * it shows: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        // Port 8080 matches the server URL in IConstants, so the app's settings request reaches
        // this server.
        HttpServer server = WasServer.start(8080, "stubs/was/ad.json");
        Translations_MAIN activity = Robolectric.buildActivity(Translations_MAIN.class).setup().get();
        System.out.println("Page: " + shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        System.out.println("Started on top: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        System.out.println("Banner: " + (activity.admobBanner.getVisibility() == View.VISIBLE ? "visible" : "gone"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        // Frees port 8080 for the next run; it is skipped if any earlier line throws.
        server.stop(0);
    }
}
