/*
 * Queued by SoundManager.playSoundWithVolume to play one sound on the worker thread. It plays only
 * when canPlaySound allows and the subclass doesn't suppress the sound. It stops the previous
 * stream first, so one sound plays at a time, and records the new ids in SoundManager's static
 * fields. Errors are logged, not thrown.
 */
package jp.selsarel.util;

import android.os.Build;

class SoundPlayTask implements Runnable {
    final SoundManager manager;
    final int soundNo;
    final int soundIndex;
    final float volume;

    SoundPlayTask(SoundManager manager, int soundNo, int soundIndex, float volume) {
        this.manager = manager;
        this.soundNo = soundNo;
        this.soundIndex = soundIndex;
        this.volume = volume;
    }

    public void run() {
        if (manager.canPlaySound() && !manager.isSoundSuppressed(soundNo, soundIndex)) {
            try {
                SoundManager.soundPool.stop(SoundManager.currentStreamId);
                // SparseIntArray.get gives 0 for a sound number with no mapping.
                SoundManager.currentSoundId = SoundManager.soundIds.get(soundNo);
                // Both branches play the same way; sound 3 only adds a log line with the device
                // brand and model.
                if (soundNo == 3) {
                    LogUtil.logTrace(SoundManager.logTag, "[se_play](no,BRAND,MODEL)=(3,{},{})", Build.BRAND, Build.MODEL);
                    SoundManager.currentStreamId = SoundManager.soundPool.play(SoundManager.currentSoundId, volume, volume, 1, 0, 1.0f);
                } else {
                    SoundManager.currentStreamId = SoundManager.soundPool.play(SoundManager.currentSoundId, volume, volume, 1, 0, 1.0f);
                }
                LogUtil.logTrace(SoundManager.logTag, "[se_play](no,streamID)=({},{})", soundNo, SoundManager.currentStreamId);
            } catch (Exception e) {
                LogUtil.logError(SoundManager.logTag, "se_play", e);
            }
        }
    }
}
