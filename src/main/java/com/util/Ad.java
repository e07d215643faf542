/*
 * Holds the ad settings that MyUtil.getAd reads from the server's JSON. There are six string
 * flags, set once in the constructor and only read after that. Being Serializable lets an instance
 * travel as an Intent or Bundle extra.
 */
package com.util;

import java.io.Serializable;

/**
 * 서버에서 받은 광고 설정
 */
public class Ad implements Serializable {
    private final String adType;
    private final String adTypeFull;
    private final String admobBannerAdFlag;
    private final String admobMidAdFlag;
    private final String admobFullAdFlag;
    private final String introFlag;

    /**
     * The argument order follows the JSON keys in getAd. Nothing is checked here, because getAd's
     * getString calls have already thrown on any missing key.
     */
    public Ad(String adType, String adTypeFull, String admobBannerAdFlag, String admobMidAdFlag,
              String admobFullAdFlag, String introFlag) {
        this.adType             = adType;
        this.adTypeFull         = adTypeFull;
        this.admobBannerAdFlag  = admobBannerAdFlag;
        this.admobMidAdFlag     = admobMidAdFlag;
        this.admobFullAdFlag    = admobFullAdFlag;
        this.introFlag          = introFlag;
    }

    public String getAdType() { return adType; }
    public String getAdTypeFull() { return adTypeFull; }
    public String getAdmobBannerAdFlag() { return admobBannerAdFlag; }
    public String getAdmobMidAdFlag() { return admobMidAdFlag; }
    public String getAdmobFullAdFlag() { return admobFullAdFlag; }
    public String getIntroFlag() { return introFlag; }
}
