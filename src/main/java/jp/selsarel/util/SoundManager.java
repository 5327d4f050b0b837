/*
 * Abstract base for sound effects. Subclasses give the sound count, load clips into a SoundPool
 * plus a map from sound number to pool id, and decide which plays to suppress. loadSounds builds
 * the pool and sets the music volume, keeping the device's original. playSound queues a
 * SoundPlayTask on one shared worker, and the task plays only when canPlaySound allows.
 * canPlaySound reads headsetReceiver in silent or vibrate mode, so registerHeadset must run first.
 * release saves the current volume, restores the original and frees the pool. The pool, ids and
 * current stream are static, shared by all instances.
 */
package jp.selsarel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SoundManager {
    static SoundPool soundPool;
    static SparseIntArray soundIds;
    /**
     * Written by SoundPlayTask for the latest play; stopSound uses currentStreamId.
     */
    static int currentSoundId;
    protected static int currentStreamId;
    static final String logTag = SoundManager.class.getSimpleName();

    /**
     * Device music volume captured by loadSounds and put back by release.
     */
    private static int originalVolume = 0;
    private static int targetVolume = 0;

    private static ExecutorService playExecutor = null;

    protected Activity activity = null;
    /**
     * 0 turns off playSoundWithVolume; any other value lets sounds queue.
     */
    public int soundEnabled = 1;
    public int playMode = 0;
    private AudioManager audioManager = null;
    private HeadsetStateReceiver headsetReceiver = null;
    int audioStream = AudioManager.STREAM_MUSIC;
    /**
     * Indexed by ringer mode, where RINGER_MODE_SILENT is 0 and RINGER_MODE_VIBRATE is 1; only
     * those two modes reach the lookup.
     */
    private String[] ringerModeNames = {
        "RINGER_MODE_SILENT",
        "RINGER_MODE_VIBRATE",
    };

    public SoundManager(Activity activity) {
        this.activity = activity;
        PrefUtil.setAppContext(this.activity.getApplicationContext());
    }

    /**
     * Changes the manifest component state of the receiver's class; DONT_KILL_APP keeps the
     * running app alive.
     */
    private void setReceiverEnabled(boolean flag, BroadcastReceiver receiver) {
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, receiver.getClass()), flag ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private MediaPlayer mediaPlayer = null;
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @SuppressLint("UseSparseArrays")
    public void loadSounds() {
        LogUtil.logTrace(logTag, "se_load");
        int nCount = getSoundCount();
        soundPool = new SoundPool(nCount, audioStream, 0);
        soundIds = new SparseIntArray(nCount);
        loadSoundResources(soundPool, soundIds);
        //ボリューム設定保持
        audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(audioStream);
        LogUtil.logTrace(logTag, "[se_load]Media Volume:{}", originalVolume);
        // A saved set_musicVol is used directly. Without one, the original volume is kept unless
        // it is below a quarter of the maximum, in which case a third of the maximum is used: with
        // maximum 15 and original 2, 3 > 2 gives 5, while original 5 is kept.
        targetVolume = PrefUtil.getInt("set_musicVol", -1);
        if (targetVolume == -1) {
            int val = audioManager.getStreamMaxVolume(audioStream) / 4;
            targetVolume = originalVolume;
            if (val > originalVolume) {
                targetVolume = audioManager.getStreamMaxVolume(audioStream) * 1 / 3;
            }
        }
        audioManager.setStreamVolume(audioStream, targetVolume, 0);
        // Hardware volume keys then adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(audioStream);
        onSoundsLoaded();
    }

    public void playSound(int soundNo) {
        playSoundWithVolume(soundNo, 1.0f, -1);
    }

    /**
     * volume goes to both channels of SoundPool.play; soundIndex, -1 from playSound, only reaches
     * isSoundSuppressed.
     */
    public void playSoundWithVolume(int soundNo, float volume, int soundIndex) {
        LogUtil.logTrace(logTag, "[se_play](no,volume,idx):({},{},{})", soundNo, volume, soundIndex);
        if (soundEnabled != 0) {
            // Created once with one thread, so queued sounds play one at a time and in order.
            if (playExecutor == null) playExecutor = Executors.newSingleThreadExecutor();
            SoundPlayTask playTask = new SoundPlayTask(this, soundNo, soundIndex, volume);
            playExecutor.execute(playTask);
        }
    }

    protected abstract void loadSoundResources(SoundPool soundPool, SparseIntArray soundIds);

    protected abstract boolean isSoundSuppressed(int soundNo, int soundIndex);

    public void stopSound() {
        if (soundPool != null) soundPool.stop(currentStreamId);
    }

    //着信モードとヘッドセットの接続状態から再生可否を判定
    public boolean canPlaySound() {
        if (audioManager == null)
            audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // In normal mode this returns true. In silent or vibrate mode it needs a plugged headset,
        // except on the two listed brand and model pairs, which play whenever the music volume is
        // above 0.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!("MOTO".equals(Build.BRAND) && "MZ604".equals(Build.MODEL) && audioManager.getStreamVolume(audioStream) > 0) && !(Build.BRAND.equals("google") && Build.MODEL.equals("Nexus 7") && audioManager.getStreamVolume(audioStream) > 0)) {
                    boolean bPlugged = headsetReceiver.isPlugged();
                    LogUtil.logTrace(logTag, "[se_play]mode    ={}", ringerModeNames[ringerMode]);
                    LogUtil.logTrace(logTag, "[se_play]bPlugged={}", bPlugged);
                    if (!bPlugged) return false;
                }
        }
        return true;
    }

    public void registerHeadset() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        try {
            // The receiver is created once and reused; any failure is swallowed, leaving plugged
            // false.
            if (headsetReceiver == null) headsetReceiver = new HeadsetStateReceiver();
            activity.registerReceiver(headsetReceiver, filter);
            setReceiverEnabled(true, headsetReceiver);
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    public void unregisterHeadset() {
        try {
            if (headsetReceiver != null) {
                activity.unregisterReceiver(headsetReceiver);
                setReceiverEnabled(false, headsetReceiver);
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        // Runs even when unregistering failed.
        onSoundsPaused();
    }

    public void release() {
        if (audioManager == null)
            audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        stopMediaPlayer();
        // Saves the volume as the user left it, so the next loadSounds starts from it, before the
        // original is restored.
        targetVolume = audioManager.getStreamVolume(audioStream);
        PrefUtil.putInt("set_musicVol", targetVolume);
        audioManager.setStreamVolume(audioStream, originalVolume, 0);
        // Any exception, such as soundIds still null when loadSounds never ran, ends the loop
        // early.
        for(int i = getSoundCount()-1; i >= 0; i--) {
            try {
                int id = soundIds.get(i);
                soundPool.unload(id);
                soundIds.removeAt(i);
            } catch (Exception e) {
                break;
            }
        }
        if (soundPool != null) soundPool.release();
        onSoundsReleased();
    }
    protected abstract int getSoundCount();
    public abstract void onSoundsLoaded();
    protected abstract void onSoundsPaused();
    protected abstract void onSoundsReleased();
}
