/*
 * Builds absolute tracking-server URLs. It fills numbered placeholders in a path pattern with
 * URL-encoded values, then puts the server address from a system property in front.
 */
package jp.co.galterix.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * トラッキングサーバのURL作成
 */
public final class TrackingUrl {

    /** トラッキングサーバのアドレス(例: http://127.0.0.1:8080)を指定するシステムプロパティ. */
    public static final String SERVER_PROPERTY = "tracking.server";

    /**
     * パターンの{n}をURLエンコードしたargs[n]で置き換え、トラッキングサーバの絶対URLにする
     *
     * @param pattern パス
     * @param args 値
     * @return URL
     */
    public static String build(String pattern, String[] args) {
        String path = pattern;
        for (int i = 0; i < args.length; i++) {
            // A null argument becomes an empty value, so its placeholder is simply removed.
            String value = (args[i] != null) ? args[i] : "";
            try {
                // URLEncoder uses form encoding, so a space becomes "+". UTF-8 is always
                // supported, so the catch never runs.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            // Example: pattern "/t/{0}?u={1}" with args {"a b", null} gives "/t/a+b?u=". A
            // placeholder with no matching argument, such as {2} here, stays in the path.
            path = path.replace("{" + i + "}", value);
        }
        // The pattern is appended directly to the server address, so the pattern must supply its
        // own leading slash. Without the property, the localhost default in the call is used.
        return System.getProperty(SERVER_PROPERTY, "http://localhost") + path;
    }
}
