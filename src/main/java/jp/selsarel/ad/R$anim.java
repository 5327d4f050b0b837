package jp.selsarel.ad;

/**
 * Animation resource IDs, to be loaded with AnimationUtils.loadAnimation; they are not durations
 * or animation data.
 */
public final class R$anim {
    public static final int right_in = 0x7f040004;
    public static final int right_out = 0x7f040005;
    public static final int switching = 0x7f040006;
}
