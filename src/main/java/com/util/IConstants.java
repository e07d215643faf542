package com.util;

public interface IConstants {
    /* "REAL" uses the publisher's ids, anything else Google's sample ids */
    String MODE                 = "TEST";

    // The publisher's own ids are not known here.
    String ADMOB_APP_ID         = "";
    String ADMOB_FULL_KEY       = "";
    String ADMOB_MID_KEY        = "";

    String ADMOB_APP_ID_TEST    = "ca-app-pub-3940256099942544~3347511713";
    String ADMOB_FULL_KEY_TEST  = "ca-app-pub-3940256099942544/1033173712";
    String ADMOB_MID_KEY_TEST   = "ca-app-pub-3940256099942544/6300978111";

    String PACKAGE_NAME         = "com.torrero";
    /* 앱 서버(WAS) */
    String WAS_URL              = "http://localhost:8080/";
}
