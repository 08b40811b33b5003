/*
 * Reads boolean flags from a properties file in the app's assets. Every lookup opens and parses
 * the file again, and any read failure or missing key gives false.
 */
package jp.co.mellenex.grimms;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * assets/config.propertiesの設定を読み込むクラス.
 * ファイルが無い場合、項目はすべてfalseになる.
 */
public final class ConfigLoader {

    /** 設定ファイル名. */
    private static final String CONFIG_FILE = "config.properties";

    /**
     * デバッグ用トーストを表示するかどうか
     * @param context コンテキスト
     * @return 表示する場合はtrue
     */
    public static boolean load(final Context context) {
        // Reads only the debug_toast key.
        return read(context, "debug_toast");
    }

    /**
     * Adjustをサンドボックス環境で動かすかどうか
     * @param context コンテキスト
     * @return サンドボックスの場合はtrue
     */
    public static boolean isSandboxMode(final Context context) {
        return read(context, "sandbox_mode");
    }

    private static boolean read(final Context context, final String key) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            properties.load(is);
        } catch (IOException e) {
            return false;
        }
        // parseBoolean returns true only for "true" in any case. null, "yes" or "1" all give
        // false.
        return Boolean.parseBoolean(properties.getProperty(key));
    }
}
