// Stand-in for the community SDK: records the last page opened.
package com.naver.glink.android.sdk;

import android.content.Context;

public final class Glink {
    public static String lastPage;

    /**
     * These empty bodies set nothing up, and the start methods below only record a page name,
     * while the SDK's calls configure and open its community screens.
     */
    public static void init(Context c, String clientId, String clientSecret, int gameId) {}

    public static void initGlobal(Context c, String clientId, int gameId) {}

    public static void setChannelCode(String code) {}

    public static void setWidgetStartPosition(Context c, boolean left, int y) {}

    public static void setUseScreenshot(Context c, boolean use) {}

    public static void setUseVideoRecord(Context c, boolean use) {}

    public static void startWidget(Context c) {}

    public static void startHome(Context c) {
        lastPage = "home";
    }

    public static void startNotice(Context c) {
        lastPage = "notice";
    }

    public static void startEvent(Context c) {
        lastPage = "event";
    }

    public static void startMenu(Context c) {
        lastPage = "menu";
    }

    public static void startProfile(Context c) {
        lastPage = "profile";
    }

    public static void startArticle(Context c, int articleId) {
        lastPage = "article:" + articleId;
    }
}
