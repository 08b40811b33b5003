/*
 * Plays three kinds of game audio: background music on one MediaPlayer, voice on a second, and
 * short effects through a SoundPool whose sounds are all preloaded in setup. setup must run first,
 * because until then the players are null and every play or stop call returns false. Shared flags
 * decide what happens to each request: lock and mute flags accept it silently, background state
 * silences or skips it, and the loading flags queue it until an async preparation finishes. The
 * static handler steps a BGM volume fade and reaches the player only through a weak reference;
 * stopBgm cancels those steps.
 */
package jp.co.mellenex.grimms;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * サウンド制御クラス
 */
public final class SoundPlayer {

    /**
     * Created in setup. While it is null, the BGM methods return false.
     */
    MediaPlayer bgmPlayer = null;
    MediaPlayer voicePlayer = null;
    SoundPool soundPool = null;
    private String bgmName = null;
    private String voiceName = null;
    private String basePath = null;
    private Context context = null;
    /**
     * soundIds, soundNames and streamIds are parallel arrays: index i holds one sound's pool id,
     * its lookup name and its newest stream id.
     */
    int[] soundIds = null;
    private String[] soundNames = null;
    private int[] streamIds = null;
    /**
     * Equal to the number of entries in Se.values(), and the bound for every loop over the three
     * arrays.
     */
    int soundCount;
    /**
     * When set, any BGM or voice that starts is paused straight away and marked as paused.
     */
    boolean pauseOnStart = false;
    /**
     * bgmPaused and voicePaused are set by pauseOnStart and cleared by the stop methods. A paused
     * track still counts as current, so requesting it again keeps it paused.
     */
    boolean bgmPaused = false;
    boolean voicePaused = false;
    /**
     * True while a fade runs. The handler clears it when the fade ends, and stopBgm clears it when
     * it cancels the fade.
     */
    private boolean fadingOut = false;
    /**
     * Chooses to load through a FileInputStream descriptor instead of passing the path to
     * setDataSource.
     */
    private boolean streamFromFd = false;
    /**
     * Stored per-channel volumes. They are applied when playing, in the prepared listeners and by
     * applyVolumes.
     */
    float bgmVolume = 1.0f;
    float seVolume = 1.0f;
    float voiceVolume = 1.0f;
    /**
     * The linear fade level, counting down from 1.0. The handler maps it onto a player volume.
     */
    private float fadeLevel = 1.0f;
    /**
     * Derived by applySettings. While it is true, every play request succeeds without making a
     * sound.
     */
    boolean muted = false;
    /**
     * bgmLocked, seLocked and voiceLocked: when set, play requests for that channel return true
     * and do nothing. Stop calls are not affected.
     */
    private boolean bgmLocked = false;
    private boolean seLocked = false;
    private boolean voiceLocked = false;
    /**
     * When set, requesting the voice that is already playing restarts it from the beginning
     * instead of leaving it running.
     */
    private boolean voiceRewind = false;
    /**
     * bgmAsync and voiceAsync choose prepareAsync with a prepared listener over a blocking
     * prepare.
     */
    private boolean bgmAsync = false;
    private boolean voiceAsync = false;
    /**
     * True from the start of an async load until its prepared listener runs. Meanwhile, volume
     * changes skip this player and new requests for other files are queued.
     */
    boolean bgmLoading = false;
    /**
     * pendingBgm and pendingBgmLoop hold the newest request made during a load. null means nothing
     * is queued.
     */
    private String pendingBgm = null;
    private boolean pendingBgmLoop = false;
    /**
     * Set by a non-forced stop during loading. The prepared listener then resets the player
     * instead of starting it.
     */
    private boolean bgmStopRequested = false;
    /**
     * When set, the prepared listener releases the BGM player instead of starting it.
     */
    boolean bgmReleaseRequested = false;
    boolean voiceLoading = false;
    private String pendingVoice = null;
    private boolean voiceStopRequested = false;
    boolean voiceReleaseRequested = false;
    /**
     * applyVolumes, playSe and both prepared listeners read inBackground and keepAudioInBackground
     * to decide whether audio is silenced.
     */
    boolean inBackground = false;
    boolean keepAudioInBackground = false;
    /**
     * muteEnabled and headsetPlugged are the inputs from which applySettings derives muted.
     */
    boolean muteEnabled = false;
    boolean headsetPlugged = false;

    /**
     * フェード制御用インスタンス
     */
    private static WeakReference<SoundPlayer> instance = null;

    /**
     * フェード制御用ハンドラ
     */
    private static Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(final Message msg) {
            // The instance is held weakly, so once the manager has been collected, queued fade
            // steps are dropped.
            if (SoundPlayer.instance.get() == null) {return;}
            // Message 1 is the fade step. The handler sends it to itself every 100 ms while the
            // fade runs, and stopBgm removes any queued step. All other messages get the default
            // dispatch.
            if (msg.what == 1) {
                if (SoundPlayer.instance.get().fadingOut) {
                    if (SoundPlayer.instance.get().isBgmPlaying()) {
                        // Each step lowers the fade level by 0.1 every 100 ms, so a fade from 1.0
                        // takes about nine steps before the level is at or below 0.1 and the BGM
                        // stops.
                        if (SoundPlayer.instance.get().fadeLevel > 0.1f) {
                            SoundPlayer.instance.get().fadeLevel -= 0.1f;
                            new StringBuilder("fade volume set ").append(SoundPlayer.instance.get().fadeLevel);
                            // Maps the linear level onto a log curve. Level 1.0 gives
                            // log(1)/log(100) = 0, so volume 1.0. Level 0.5 gives 1 -
                            // log(50.5)/log(100) ≈ 0.148. Level 0.1 gives ≈ 0.023.
                            float logVolume = 1.0F - (float) (Math.log(100.0F - SoundPlayer.instance.get().fadeLevel * 99.0F) / Math.log(100.0F));
                            // Sets the player's volume directly and leaves bgmVolume unchanged, so
                            // the next applyVolumes restores the stored level.
                            SoundPlayer.instance.get().bgmPlayer.setVolume(logVolume, logVolume);
                            SoundPlayer.handler.sendEmptyMessageDelayed(1, 100L);
                        } else {
                            // The flag is cleared before stopBgm so that stopBgm does not try to
                            // cancel this handler's messages. If the BGM is still loading,
                            // stopBgm(false) only defers the stop.
                            SoundPlayer.instance.get().fadingOut = false;
                            SoundPlayer.instance.get().stopBgm(false);
                        }
                    } else {
                        // If the BGM is no longer playing (paused or stopped), the fade ends
                        // without stopping the player.
                        SoundPlayer.instance.get().fadingOut = false;
                    }
                }
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    /**
     * SoundPlayerのコンストラクタ.
     */
    SoundPlayer() {}

    /**
     * プレイヤーを準備する。
     * @param context コンテキスト
     * @param basePath サウンドファイルを置くディレクトリ
     */
    final void setup(final Context context, final String basePath) {
        // Must run before any play or stop call. It creates all three players and the lookup
        // arrays.
        this.context = context;
        this.basePath = basePath;
        bgmPlayer = new MediaPlayer();
        voicePlayer = new MediaPlayer();
        // The stream cap equals the number of registered sounds.
        soundPool = new SoundPool.Builder().setMaxStreams(Se.values().length).build();
        soundCount = Se.values().length;
        soundIds = new int[soundCount];
        soundNames = new String[soundCount];
        streamIds = new int[soundCount];
        for (int i = 0; i < soundCount; i++) {
            // playNativeSoundが渡す名前で登録する
            soundNames[i] = "data/sound/se" + File.separator + Se.values()[i].toString();
            // The name is data/sound/se/ followed by the constant's toString(), and the file is
            // that name under basePath. SoundPool.load returns the id at once and decodes in the
            // background, so playing a sound before it has loaded can fail, and playSe then
            // returns false.
            soundIds[i] = soundPool.load(basePath + File.separator + soundNames[i], 1);
        }
    }

    /**
     * ミュート設定を反映する。
     * マナーモード中はイヤホンが刺さっていない限りミュートし、再生中の音にも反映する。
     */
    final void applySettings() {
        // Example: manner mode on with no headset gives muted true. Plugging in a headset and
        // calling again gives false and restores the stored volumes.
        muted = muteEnabled && !headsetPlugged;
        if (muted) {
            // A player that is still loading is skipped here; its prepared listener sets the
            // volume once loading ends.
            if (bgmPlayer != null && !bgmLoading) {bgmPlayer.setVolume(0F, 0F);}
            // SE streams are stopped rather than silenced, so they do not resume when the mute is
            // lifted.
            stopAllSe();
            if (voicePlayer != null && !voiceLoading) {voicePlayer.setVolume(0F, 0F);}
        } else {
            // Unmuting goes through applyVolumes, so the background rule still applies.
            applyVolumes();
        }
    }

    final void applyVolumes() {
        // In the background without keepAudioInBackground, BGM and voice are muted rather than
        // stopped. SE streams are stopped instead.
        if (inBackground && !keepAudioInBackground) {
            // A player that is still preparing is skipped. Its prepared listener applies the same
            // volume rule when loading finishes.
            if (bgmPlayer != null && !bgmLoading) {bgmPlayer.setVolume(0F, 0F);}
            stopAllSe();
            if (voicePlayer != null && !voiceLoading) {voicePlayer.setVolume(0F, 0F);}
        } else {
            // Restores the stored volumes. SE has nothing to restore here, because seVolume is
            // applied to each new stream in playSe.
            if (bgmPlayer != null && !bgmLoading) {bgmPlayer.setVolume(bgmVolume, bgmVolume);}
            if (voicePlayer != null && !voiceLoading) {voicePlayer.setVolume(voiceVolume, voiceVolume);}
        }
    }

    /**
     * BGMの再生を開始する。
     * 再生に成功すると、MediaPlayerインスタンスはstarted状態になる。
     * @param filename 音声ファイル名
     * @param isLoop ループフラグ
     * @return 再生に成功するとtrue、失敗するとfalse
     */
    public final boolean playBgm(final String filename, final boolean isLoop) {
        // Returns true whenever the request is accepted: played, ignored because of lock or mute,
        // already playing, or queued. Returns false only when there is no player or the load
        // fails.
        boolean result = false;
        if (bgmPlayer != null) {
            // filename is relative to basePath and is kept unchanged in bgmName for the repeat
            // check.
            final String fullPath = basePath + File.separator + filename;
            // A locked or muted request reports success without playing the file or remembering
            // it, so lifting the mute later does not start it.
            if (bgmLocked || muted) {
                result = true;
            } else if (bgmName != null && (bgmLoading || bgmPaused || isBgmPlaying()) && bgmName.equalsIgnoreCase(filename)) {
                // Pauses again so that a paused BGM stays paused.
                if (bgmPaused && !bgmLoading) {bgmPlayer.pause();}
                // Example: with title.ogg playing, playBgm("TITLE.OGG", false) matches
                // case-insensitively and leaves the track running; the new loop flag is ignored.
                result = true;
            } else if (bgmLoading) {
                // Only the latest request made during loading is kept, together with its loop
                // flag. It is played once the current preparation completes.
                pendingBgm = filename;
                pendingBgmLoop = isLoop;
                result = true;
            } else {
                // The loading flag is set before the forced stop, so an async load counts as in
                // progress from this point on.
                if (bgmAsync) {bgmLoading = true;}
                // A forced stop resets the player to idle, which setDataSource requires.
                stopBgm(true);
                try {
                    if (streamFromFd) {
                        // The descriptor is handed to the player, then the stream is closed.
                        try (FileInputStream fis = new FileInputStream(fullPath)) {
                            bgmPlayer.setDataSource(fis.getFD());
                        }
                    } else {
                        bgmPlayer.setDataSource(fullPath);
                    }
                    // The loop flag is set before preparing, on both the sync and the async path.
                    bgmPlayer.setLooping(isLoop);
                    if (bgmAsync) {
                        // A new listener is installed for each async load. Example: request a.ogg,
                        // then b.ogg while a.ogg is preparing. b.ogg goes to pendingBgm, so a.ogg
                        // is not started when it is prepared, and playBgm(b.ogg) resets the player
                        // and loads b.ogg instead.
                        bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // A release requested during preparation frees the player and
                                // drops any queued file.
                                if (bgmReleaseRequested) {
                                    mp.release();
                                    pendingBgm = null;
                                } else if (bgmStopRequested) {
                                    stopBgm(true);
                                    // The request is cleared after the reset, so the next load
                                    // starts normally.
                                    bgmStopRequested = false;
                                } else if (pendingBgm == null) {
                                    // Applies the same background rule as applyVolumes, because
                                    // volumes were not applied while this player was loading.
                                    if (inBackground && !keepAudioInBackground) {
                                        mp.setVolume(0F, 0F);
                                    } else {
                                        mp.setVolume(bgmVolume, bgmVolume);
                                    }
                                    bgmLoading = false;
                                    // Volume and loading state are settled before start, so later
                                    // applyVolumes calls reach this player.
                                    mp.start();
                                    // pauseOnStart starts the player and pauses it at once,
                                    // leaving it paused at the start.
                                    if (pauseOnStart) {mp.pause(); bgmPaused = true;}
                                }
                                // The loading flag is cleared before the recursive call so the
                                // queued file takes the load path instead of being queued again.
                                if (pendingBgm != null)
                                {bgmLoading = false; String s = pendingBgm; pendingBgm = null; playBgm(s, pendingBgmLoop);}
                                else
                                {bgmLoading = false;}
                            }
                        });
                        // Returns at once; the listener above runs when preparation completes.
                        bgmPlayer.prepareAsync();
                        // The name is set before preparation completes so that repeated requests
                        // for this file match the in-progress check above.
                        bgmName = filename;
                    } else {
                        bgmPlayer.setVolume(bgmVolume, bgmVolume);
                        // Blocks until the file is ready.
                        bgmPlayer.prepare();
                        bgmPlayer.start();
                        // The name is recorded only after start succeeds. A failed prepare leaves
                        // bgmName null, as the forced stop left it.
                        bgmName = filename;
                        if (pauseOnStart) {bgmPlayer.pause(); bgmPaused = true;}
                    }
                    result = true;
                } catch (IOException ignored) {
                    // On a failed load the flag is cleared and the method returns false.
                    bgmLoading = false;
                }
            }
        }
        return result;
    }

    /**
     * BGMの再生を終了する。
     * 読み込み中で強制停止でない場合は、読み込み完了後に停止する。
     * @param forceStop 読み込み中でも停止するならtrue
     * @return BGM用のMediaPlayerがあればtrue、なければfalse
     */
    public final boolean stopBgm(final boolean forceStop) {
        boolean result = false;
        if (bgmPlayer != null) {
            // While loading, a non-forced stop is only recorded and any queued file is dropped.
            // The prepared listener performs the stop.
            if (bgmLoading && !forceStop) {
                bgmStopRequested = true;
                pendingBgm = null;
            } else {
                // Only a playing player is paused and has its fade cancelled. A paused or idle
                // player goes straight to reset.
                if (bgmPlayer.isPlaying()) {
                    if (fadingOut) {
                        // Cancels pending fade steps so the handler does not adjust a player that
                        // is being reset.
                        handler.removeMessages(1);
                        fadingOut = false;
                    }
                    bgmPlayer.pause();
                }
                // After reset, the player is idle and ready for a new data source.
                bgmPlayer.reset();
                // With the name cleared, the next playBgm for the same file loads it again from
                // the start.
                bgmPaused = false;
                bgmName = null;
            }
            // True whenever the BGM player exists, including when the stop is deferred.
            result = true;
        }
        return result;
    }

    /**
     * BGMの再生状態を調べる。
     * @return 再生状態ならtrue、再生状態でなければfalse
     */
    public final boolean isBgmPlaying() {
        // False when setup has not run.
        return !(bgmPlayer == null) && bgmPlayer.isPlaying();
    }

    /**
     *  SEの再生を開始する。
     * @param filename 音声ファイル名
     */
    public final boolean playSe(final String filename, final boolean isLoop) {
        boolean result = false;
        if (soundPool != null) {
            // Locked or muted requests report success without playing.
            if (seLocked || muted) {
                result = true;
            } else if (!inBackground || keepAudioInBackground) {
                int index = -1;
                for (int i = 0; i < soundCount; i++) {
                    // Exact, case-sensitive match, unlike the BGM and voice name checks. An
                    // unknown name returns false.
                    if (soundNames[i].equals(filename)) {index = i; break;}
                }
                // SoundPool treats -1 as an endless loop and 0 as a single play.
                final int loop = isLoop ? -1 : 0;
                // Example: playSe(soundNames[2], true) plays sound 2 at seVolume on both channels,
                // with priority 0 and normal rate, and loops until stopSe or stopAllSe stops it.
                if (index >= 0) {
                    // Only the newest stream of each sound is remembered. Playing a sound again
                    // overwrites the earlier stream id, so stopSe stops only the newest one.
                    streamIds[index] = soundPool.play(soundIds[index], seVolume, seVolume, 0, loop, 1.0f);
                    // SoundPool returns 0 when playback fails.
                    result = streamIds[index] != 0;
                }
            } else {
                // In the background without keepAudioInBackground, the request is accepted but not
                // played.
                result = true;
            }
        }
        return result;
    }

    /**
     * 全てのSEを停止する。
     * @return 停止に成功するとtrue、失敗するとfalse
     */
    public final boolean stopAllSe() {
        boolean result = false;
        if (soundPool != null) {
            for (int i = 0; i < soundCount; i++) {
                // 0 marks a sound with no tracked stream.
                if (streamIds[i] != 0) {
                    soundPool.stop(streamIds[i]);
                    streamIds[i] = 0;
                }
            }
            // True whenever the pool exists, even if no stream was being tracked.
            result = true;
        }
        return result;
    }

    /**
     * SEの再生を終了する。
     * @param filename 音声ファイル名
     */
    public final boolean stopSe(final String filename) {
        boolean result = false;
        if (soundPool != null) {
            int index = -1;
            for (int i = 0; i < soundCount; i++) {
                // Uses the same exact, case-sensitive lookup as playSe.
                if (soundNames[i].equals(filename)) {index = i; break;}
            }
            // Clearing the slot stops stopAllSe from stopping the same stream again.
            if (index >= 0 && streamIds[index] != 0) {soundPool.stop(streamIds[index]); streamIds[index] = 0;}
            // True even when the name is unknown or nothing is playing.
            result = true;
        }
        return result;
    }

    /**
     * ボイスを再生する。
     * @param filename 音声ファイル名
     * @return 再生開始ならtrue、失敗ならfalse
     */
    public final boolean playVoice(final String filename) {
        boolean result = false;
        if (voicePlayer != null) {
            // As with BGM, the path is built from basePath, and the bare name is what voiceName is
            // compared against.
            final String fullPath = basePath + File.separator + filename;
            if (voiceLocked || muted) {
                result = true;
            } else if (voiceRewind && voiceName != null && !voiceLoading && isVoicePlaying() && voiceName.equalsIgnoreCase(filename)) {
                // Example: with voiceRewind set and a.ogg playing, playVoice("A.OGG") seeks to 0
                // and plays it from the start without reloading. A paused voice does not match
                // this branch.
                voicePlayer.seekTo(0);
                result = true;
            } else if (voiceName != null && (voiceLoading || voicePaused || isVoicePlaying()) && voiceName.equalsIgnoreCase(filename)) {
                // A paused or still-loading voice with the same name is left as it is.
                if (voicePaused && !voiceLoading) {voicePlayer.pause();}
                result = true;
            } else if (voiceLoading) {
                // Voice has no loop flag, so only the file name is queued.
                pendingVoice = filename;
                result = true;
            } else {
                // As with BGM, the loading flag is set before the forced stop.
                if (voiceAsync) {voiceLoading = true;}
                // The forced stop resets the player to idle before the new data source is set.
                stopVoice(true);
                try {
                    if (streamFromFd) {
                        try (FileInputStream fis = new FileInputStream(fullPath)) {
                            voicePlayer.setDataSource(fis.getFD());
                        }
                    } else {
                        voicePlayer.setDataSource(fullPath);
                    }
                    if (voiceAsync) {
                        // Checks in the same order as the BGM listener: release, then a deferred
                        // stop, then start unless a newer voice is queued, then load the queued
                        // voice.
                        voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (voiceReleaseRequested) {
                                    mp.release();
                                    pendingVoice = null;
                                } else if (voiceStopRequested) {
                                    stopVoice(true);
                                    voiceStopRequested = false;
                                } else if (pendingVoice == null) {
                                    if (inBackground && !keepAudioInBackground) {
                                        mp.setVolume(0F, 0F);
                                    } else {
                                        mp.setVolume(voiceVolume, voiceVolume);
                                    }
                                    voiceLoading = false;
                                    mp.start();
                                    if (pauseOnStart) {mp.pause(); voicePaused = true;}
                                }
                                // The loading flag is cleared before the recursive call so the
                                // queued voice is loaded rather than queued again.
                                if (pendingVoice != null)
                                {String s = pendingVoice; pendingVoice = null; voiceLoading = false; playVoice(s);}
                                else
                                {voiceLoading = false;}
                            }
                        });
                        voicePlayer.prepareAsync();
                        // Set before preparation completes so repeated requests for the same voice
                        // are recognized.
                        voiceName = filename;
                    } else {
                        voicePlayer.setVolume(voiceVolume, voiceVolume);
                        // Blocks until the file is ready.
                        voicePlayer.prepare();
                        voicePlayer.start();
                        voiceName = filename;
                        if (pauseOnStart) {voicePlayer.pause(); voicePaused = true;}
                    }
                    result = true;
                } catch (IOException ignored) {
                    // A failed load clears the flag, and the method returns false.
                    voiceLoading = false;
                }
            }
        }
        return result;
    }

    /**
     * ボイスを停止する。
     */
    public final boolean stopVoice(final boolean forceStop) {
        boolean result = false;
        if (voicePlayer != null) {
            // While loading, a non-forced stop is deferred to the prepared listener. Unlike BGM,
            // there is no fade to cancel.
            if (voiceLoading && !forceStop) {
                voiceStopRequested = true;
                pendingVoice = null;
            } else {
                // Only a playing voice is paused before the reset.
                if (voicePlayer.isPlaying()) {
                    voicePlayer.pause();
                }
                voicePlayer.reset();
                voicePaused = false;
                // Clearing the name makes the next request for this voice reload it.
                voiceName = null;
            }
            result = true;
        }
        return result;
    }

    /**
     * ボイスの再生状態を調べる。
     * @return 再生中ならtrue、そうでなければfalse
     */
    private boolean isVoicePlaying() {
        // False when setup has not run. playVoice uses it for its repeat checks.
        return !(voicePlayer == null) && voicePlayer.isPlaying();
    }
}
