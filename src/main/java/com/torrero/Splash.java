/*
 * Shows the app name in large white text, centered on a blue full-screen TextView, then closes
 * itself after a fixed delay.
 */
package com.torrero;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 소개화면: 앱 이름을 보여주고 잠시 뒤 닫힌다
 */
public class Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextSize(32);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.rgb(21, 101, 192));
        title.setGravity(Gravity.CENTER);
        setContentView(title);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // one. So finish runs on the UI thread after 2000 ms, and the test idles three seconds to
        // see it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);
    }
}
