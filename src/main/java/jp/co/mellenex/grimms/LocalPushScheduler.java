/*
 * Removes one ID from the scheduled local-push IDs. These are stored in SharedPreferences as a
 * count plus one indexed key per ID, and the list is rewritten without gaps.
 */
package jp.co.mellenex.grimms;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

// ローカルプッシュのスケジュール管理
public final class LocalPushScheduler {
    // 指定ID番号のスケジュールを保存データから削除する
    public static void removeSchedule(Context context, int scheduleId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("local_push_schedlue_save_data", Context.MODE_PRIVATE).edit();

        SharedPreferences preferences = context.getSharedPreferences("local_push_schedlue_save_data", Context.MODE_PRIVATE);
        int scheduleCount = preferences.getInt("local_push_schedlue_count", 0);
        List<Integer> scheduledIdArray = new ArrayList<Integer>();
        int index = -1;
        // Missing keys read as 0. If an ID appears twice, index ends at the last match, so only
        // that copy is removed.
        for (int i = 0; i < scheduleCount; i++) {
            int id = preferences.getInt("local_push_schedlue_id_" + i, 0);
            scheduledIdArray.add(id);
            if (scheduleId == id) {
                // 削除対象のID発見
                index = i;
            }
        }

        // When the ID is not in the list, nothing is written.
        if (index >= 0) {
            // 削除対象のID番号を配列から削除
            scheduledIdArray.remove(index);

            // 削除対象IDを削除した配列を再保存
            for (int i = 0; i < scheduledIdArray.size(); i++) {
                int id = scheduledIdArray.get(i);
                editor.putInt("local_push_schedlue_id_" + i, id);
            }
            // スケジュールした件数を保存
            editor.putInt("local_push_schedlue_count", scheduledIdArray.size());
            editor.commit();
        }

        new StringBuilder("local_push_schedlue_count: ").append(preferences.getInt("local_push_schedlue_count", 0));
        for (int n = 0; n < preferences.getInt("local_push_schedlue_count", 0); n++) {
            new StringBuilder("local_push_schedlue_id_: ").append(preferences.getInt("local_push_schedlue_id_" + n, 0));
        }
    }
}
