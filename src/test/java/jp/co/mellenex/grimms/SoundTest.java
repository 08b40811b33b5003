/*
 * Exercises the activity's native sound commands against the SoundPlayer reached by reflection. It
 * uses Robolectric's MediaPlayer for BGM and voice and a SoundPool shadow that also records
 * stopped stream ids. setUp writes small placeholder files and registers their media info before
 * each test. The engine's answers are read as notifySoundResult calls, and ringer and headset
 * broadcasts are idled through the main looper to check muting.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.mellenex.grimms.MainActivity.Commands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.ShadowStoppingSoundPool.class)
public class SoundTest {

    /** Robolectric's SoundPool, also keeping the stream ids it is asked to stop. */
    @Implements(SoundPool.class)
    public static class ShadowStoppingSoundPool extends ShadowSoundPool {
        /**
         * Static, so it outlives a test; setUp clears it first.
         */
        static final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamId) {
            // Only records the id: the parent's stop is not called.
            stopped.add(streamId);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SoundPlayer player;
    private String base;

    @Before
    public void setUp() throws Exception {
        ShadowStoppingSoundPool.stopped.clear();
        controller = Launch.launch();
        activity = controller.get();
        // soundManager is private, so reflection is used to reach the player the commands act on.
        Field soundManager = MainActivity.class.getDeclaredField("soundManager");
        soundManager.setAccessible(true);
        player = ((SoundManager) soundManager.get(activity)).player;
        // Sound index 0 resolves to these files under the app's files directory, as the path
        // checks below show.
        base = activity.getFilesDir() + "/data/sound/";
        for (String name : new String[] {"bgm/intro.ogg", "se/select_01.ogg", "voice/a56.ogg"}) {
            File file = new File(base + name);
            file.getParentFile().mkdirs();
            // Four bytes are enough, since playback is simulated; the file only has to exist.
            Files.write(file.toPath(), new byte[] {'O', 'g', 'g', 'S'});
            // Registers a 60-second duration with no preparation delay, so that prepare succeeds
            // for each path.
            ShadowMediaPlayer.addMediaInfo(toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The engine's sound results so far, as "COMMAND number". */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowNative.Call call : ShadowNative.calls) {
            if (call.name.equals("notifySoundResult")) {
                // The first argument prints as the command and the second as the sound number, as
                // in "SE 0".
                results.add(call.args[0] + " " + call.args[1]);
            }
        }
        return results;
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Receivers run on the main looper, so idling applies the broadcast before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bgmSeAndVoicePlayAndStop() {
        ShadowNative.reset();
        activity.playNativeSound(Commands.BGM, Bgm.kTest.ordinal(), true);
        activity.playNativeSound(Commands.SE, Se.kTest.ordinal(), false);
        activity.playNativeSound(Commands.VOICE, Voice.kTest.ordinal(), false);
        assertEquals(State.STARTED, shadowOf(player.bgmPlayer).getState());
        // true for BGM makes the MediaPlayer loop.
        assertTrue(player.bgmPlayer.isLooping());
        assertEquals(State.STARTED, shadowOf(player.voicePlayer).getState());
        ShadowSoundPool pool = shadowOf(player.soundPool);
        // A SoundPool loop of 0 plays the effect once; the loop flag was false.
        assertEquals(0, pool.getPathPlaybacks(base + "se/select_01.ogg").get(0).loop);
        // SE is answered at once; BGM and voice that play are not.
        assertEquals(Arrays.asList("SE 0"), results());

        activity.stopNativeSound(Commands.BGM, 0);
        activity.stopNativeSound(Commands.SE, 0);
        activity.stopNativeSound(Commands.VOICE, 0);
        assertEquals(State.IDLE, shadowOf(player.bgmPlayer).getState());
        assertEquals(State.IDLE, shadowOf(player.voicePlayer).getState());
        // Only the SE goes through SoundPool.stop; a non-zero id shows that a real stream from
        // play was stopped.
        assertEquals(1, ShadowStoppingSoundPool.stopped.size());
        assertTrue(ShadowStoppingSoundPool.stopped.get(0) != 0);
    }

    @Test
    public void setNativeSoundVolumeIsClampedAndReachesThePlayers() {
        activity.playNativeSound(Commands.BGM, 0, true);
        activity.playNativeSound(Commands.VOICE, 0, false);
        activity.setNativeSoundVolume(Commands.BGM, 0.5f);
        activity.setNativeSoundVolume(Commands.SE, 0.25f);
        // -1 is clamped to 0.
        activity.setNativeSoundVolume(Commands.VOICE, -1f);
        // Played after the volume change, so the playback must already use 0.25; looping true
        // becomes SoundPool loop -1, which repeats until stopped.
        activity.playNativeSound(Commands.SE, 0, true);
        assertEquals(0.5f, activity.getNativeSoundVolume(Commands.BGM), 0f);
        assertEquals(0.5f, shadowOf(player.bgmPlayer).getLeftVolume(), 0f);
        assertEquals(0.25f, activity.getNativeSoundVolume(Commands.SE), 0f);
        ShadowSoundPool.Playback se = shadowOf(player.soundPool).getPathPlaybacks(base + "se/select_01.ogg").get(0);
        assertEquals(0.25f, se.leftVolume, 0f);
        assertEquals(-1, se.loop);
        assertEquals(0f, activity.getNativeSoundVolume(Commands.VOICE), 0f);
        assertEquals(0f, shadowOf(player.voicePlayer).getRightVolume(), 0f);
        // 2 is clamped to 1.
        activity.setNativeSoundVolume(Commands.BGM, 2f);
        assertEquals(1f, shadowOf(player.bgmPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void silentRingerMutesAndHeadsetPlugUnmutes() {
        activity.playNativeSound(Commands.BGM, 0, true);
        activity.playNativeSound(Commands.SE, 0, true);
        ShadowNative.reset();
        // Silent mode sets BGM to 0 and stops the looping SE, which is the single stop recorded.
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        ShadowMediaPlayer bgm = shadowOf(player.bgmPlayer);
        assertEquals(0f, bgm.getLeftVolume(), 0f);
        assertEquals(1, ShadowStoppingSoundPool.stopped.size());
        // While muted, the new volume is kept but not applied; it shows up as 0.5 once sound is
        // restored.
        activity.setNativeSoundVolume(Commands.BGM, 0.5f);
        assertEquals(0f, bgm.getLeftVolume(), 0f);
        // Muted requests are answered at once and not played.
        activity.playNativeSound(Commands.VOICE, 0, false);
        assertEquals(Arrays.asList("VOICE 0"), results());
        assertEquals(State.IDLE, shadowOf(player.voicePlayer).getState());

        // A plugged headset (state 1) restores the kept volume even in silent mode; unplugging
        // (state 0) mutes again.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(0.5f, bgm.getLeftVolume(), 0f);
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(0f, bgm.getLeftVolume(), 0f);
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        assertEquals(0.5f, bgm.getLeftVolume(), 0f);
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        // Vibrate mutes just as silent does.
        assertEquals(0f, bgm.getLeftVolume(), 0f);
    }

    @Test
    public void fileThatCannotBeLoadedIsReported() {
        // Makes Robolectric's MediaPlayer throw for these sources, so loading fails.
        ShadowMediaPlayer.addException(toDataSource(base + "bgm/intro.ogg"), new IOException("unsupported"));
        ShadowMediaPlayer.addException(toDataSource(base + "voice/a56.ogg"), new IOException("unsupported"));
        ShadowNative.reset();
        activity.playNativeSound(Commands.BGM, 0, true);
        activity.playNativeSound(Commands.VOICE, 0, false);
        // Both failures are answered right away, in request order, as a played BGM or voice is
        // not.
        assertEquals(Arrays.asList("BGM 0", "VOICE 0"), results());
        assertFalse(player.bgmPlayer.isPlaying());
    }

    @Test
    public void onPauseAndOnResumePauseAndResumeTheBgm() {
        activity.playNativeSound(Commands.BGM, 0, true);
        // The activity's pause and resume lifecycle callbacks must pause and restart the BGM
        // player.
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(player.bgmPlayer).getState());
        controller.resume();
        assertEquals(State.STARTED, shadowOf(player.bgmPlayer).getState());
    }
}
