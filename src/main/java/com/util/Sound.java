package com.util;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 음성 재생: the app's server relays the speech of a text
 */
public class Sound {
    private static String speakUrl;
    private static MediaPlayer player;

    public static void bingSpeak(String txt, String lang) {
        speakUrl = IConstants.WAS_URL + "speak?lang=" + Uri.encode(lang) + "&text=" + Uri.encode(txt);
    }

    /* one player at a time; a failed load plays nothing */
    public static synchronized void speakPlay() {
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(speakUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }
}
