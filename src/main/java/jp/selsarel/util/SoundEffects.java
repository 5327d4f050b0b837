/*
 * Supplies four raw sound resources to the SoundManager base class, which loads them into a
 * SoundPool through the hook below. No sound is suppressed, and the loaded, paused and released
 * hooks do nothing.
 */
package jp.selsarel.util;

import android.app.Activity;
import android.media.SoundPool;
import android.util.SparseIntArray;

import jp.selsarel.quicktap9.R;

/**
 * サウンドエフェクト再生クラス。
 */
public class SoundEffects extends SoundManager {

	private static final int[] soundResIds = new int[] {
	/* 0 */R.raw.finish_ogg,
	/* 1 */R.raw.buzzer_ogg,
	/* 2 */R.raw.click_ogg,
	/* 3 */R.raw.wrap_ogg,
	};

	/**
	 * SoundEffectsコンストラクタ
	 * 
	 * @param activity アクティビティ
	 */
	public SoundEffects(Activity activity) {
		super(activity);
	}

	@Override
	protected void loadSoundResources(SoundPool soundPool, SparseIntArray soundIds) {
		for (int id = 0; id < soundResIds.length; id++) {
			// The id that the pool returns is stored under the table index, so index 2 maps to the
			// click sound. Each load uses priority 1.
			soundIds.put(id, soundPool.load(activity, soundResIds[id], 1));
		}
	}

	@Override
	protected boolean isSoundSuppressed(int soundNo, int soundIndex) {
		// サウンドの発声を抑制するなら、trueを返す。
		return false;
	}

	@Override
	protected int getSoundCount() {
		return soundResIds.length;
	}

	@Override
	public void onSoundsLoaded() {
	}

	@Override
	protected void onSoundsPaused() {
	}

	@Override
	protected void onSoundsReleased() {
	}
}
