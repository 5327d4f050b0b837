/*
 * Tracks headset state from broadcasts. A headset-plug intent sets plugged, device name and
 * microphone from its extras, and audio-becoming-noisy clears plugged. SoundManager reads
 * isPlugged to allow sound in silent or vibrate ringer modes.
 */
package jp.selsarel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class HeadsetStateReceiver extends BroadcastReceiver {
    private String logTag = "HeadsetStateReceiver";
    private boolean plugged = false;
    private String deviceName = null;
    private boolean microphone = false;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlugged(boolean plugged) {
        this.plugged = plugged;
    }

    public boolean isPlugged() {
        return plugged;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        LogUtil.logTrace(logTag, "==onReceive=={}", action);
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing state extra reads as 0, meaning unplugged.
            setPlugged(intent.getIntExtra("state", 0) > 0);
            setDeviceName(intent.getStringExtra("name"));
            setMicrophone(1 == intent.getIntExtra("microphone", 0));
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Only plugged is cleared; the name and microphone keep their last values.
            setPlugged(false);
        }
    }
}
