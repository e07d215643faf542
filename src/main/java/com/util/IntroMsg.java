package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 소개 안내 메시지 노출 여부
 */
public class IntroMsg {
    /* "Y": 안내를 보여도 된다 */
    public static String viewYn = "Y";
    private final SharedPreferences pref;

    public IntroMsg(Context context) {
        pref = context.getSharedPreferences("IntroMsg", Context.MODE_PRIVATE);
    }

    /* "N" when 오늘 그만 보기 was chosen today; a "N" set by 닫기 stays until the process ends */
    public void initIntroViewYN() {
        if (today().equals(pref.getString("ViewDate", "")) && pref.getString("ViewYn", "Y").equals("N")) viewYn = "N";
    }

    public void setViewYn_Y() {
        save("Y");
    }

    public void setViewYn_N() {
        save("N");
    }

    private void save(String yn) {
        pref.edit().putString("ViewDate", today()).putString("ViewYn", yn).commit();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
