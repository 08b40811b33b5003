/*
 * Starts Adjust tracking and loads the asset adjust_list.csv into a lookup table, through one
 * instance created when the class loads. init first starts Adjust in the production or sandbox
 * environment chosen by ConfigLoader's sandbox flag. It then stores each CSV row in adjustList,
 * keyed by its second column. adjustList stays null until init runs.
 */
package jp.co.mellenex.grimms;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.appevents.AppEventsLogger;
import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class AnalyticsManager {

    private static AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /** Facebookロガー. */
    AppEventsLogger appEventsLogger = null;

    /** adjust_list.csvの2列目(小文字)をキーにした行の一覧. */
    HashMap<String, String[]> adjustList = null;

    /**
     * Adjustを初期化し、adjust_list.csvの内容を保持する
     * @param context コンテキスト
     */
    public final void init(final Context context) {

        // サンドボックスかどうか取得
        boolean isSandbox = ConfigLoader.isSandboxMode(context);

        // adjustの環境を決める
        String environment = (!isSandbox) ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX;
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        AdjustConfig config = new AdjustConfig(context, appToken, environment);

        Adjust.onCreate(config);

        CSVReader reader = null;
        try {
            // adjust_list.csvの内容を取得
            adjustList = new HashMap<>();
            // The map is replaced before the asset is opened, so a missing file or a read error
            // leaves an empty map rather than null.
            InputStreamReader is = new InputStreamReader(context.getAssets().open("adjust_list.csv"));
            reader = new CSVReader(is);
            for (;;) {
                String[] line = reader.readNext();
                if (line == null) {
                    break;
                }
                // Rows with a null or empty second column are skipped. A one-column row throws
                // instead, and the catch ends reading with the rows stored so far.
                if (line[1] == null || line[1].isEmpty()){
                    continue;
                }
                // The key is lowercased and then trimmed, so " Stage " becomes "stage". A later
                // row with the same key replaces the earlier one.
                String key = line[1].toLowerCase();
                adjustList.put(key.trim(), line);
            }
        } catch (Exception e) {
        } finally {
            // Closing the reader closes the asset stream too.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
            }
        }

    }
}
