/*
 * Sits in front of a SoundPlayer: it builds BGM paths, forwards mute and headset changes, and
 * reports skipped or failed BGM playback to native code. playBgm and both setters do nothing while
 * player is null, and isMuted then returns false.
 */
package jp.co.mellenex.grimms;

import java.io.File;

public final class SoundManager {

    //========================================
    // フィールド
    //========================================

    /** サウンドプレイヤー. */
    SoundPlayer player;

    /** ボイス. */
    Voice voice;

    /** 現在のBGMを保持する. */
    private Bgm currentBgm;

    //========================================
    // メソッド
    //========================================

    /**
     * BGMを再生する
     * @param bgm BGM種別
     * @param loop ループ再生する場合はtrue、しない場合はfalse
     */
    public final void playBgm(final Bgm bgm, final boolean loop) {
        // The path is data/sound/bgm, then the platform separator, then bgm.toString(). When
        // muted, or when the player's playBgm returns false, native code gets the BGM command and
        // the ordinal, and currentBgm keeps its previous value.
        if (this.player != null) {
            String bgmPath = "data/sound/bgm" + File.separator + bgm.toString();
            if (this.isMuted()) {
                // 何らかの問題があれば再生は行わない
                Native.notifySoundResult(MainActivity.Commands.BGM, bgm.ordinal());
            } else if (this.player.playBgm("data/sound/bgm" + File.separator + bgm.toString(), loop)) {
                // 現在のBGMを保存しておく
                this.currentBgm = bgm;
            } else {
                // 何らかの問題があれば再生は行わない
                Native.notifySoundResult(MainActivity.Commands.BGM, bgm.ordinal());
            }
        }
    }

    /** ミュート設定を行う. */
    public final void setMute(final boolean flag) {
        if (this.player != null) {
            SoundPlayer player = this.player;
            // applySettings runs only when the value changes, so repeated calls with the same flag
            // do no work.
            if (player.muteEnabled != flag) {
                player.muteEnabled = flag;
                player.applySettings();
                new StringBuilder("Mute ").append(player.muteEnabled ? "Enable" : "Disable");
            }
        }
    }

    /** イヤホンコードが刺さっているかの設定を行う. */
    public final void setHeadsetPlugged(final boolean flag) {
        if (this.player != null) {
            SoundPlayer player = this.player;
            if (player.headsetPlugged != flag) {
                player.headsetPlugged = flag;
                player.applySettings();
                new StringBuilder("HeadSet ").append(player.headsetPlugged ? "Plugged" : "Unplugged");
            }
        }
    }

    /**
     * ミュート中かどうかを返す
     * @return ミュート中の場合はtrue、そうでない場合はfalse
     */
    final boolean isMuted() {
        return (player != null)
                ? player.muted : false;
    }

}
