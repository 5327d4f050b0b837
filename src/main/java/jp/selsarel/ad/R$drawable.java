package jp.selsarel.ad;

/**
 * Every drawable ID here shares the 0x7f02 prefix. An ID with no packaged drawable throws
 * Resources.NotFoundException on lookup.
 */
public final class R$drawable {
    public static final int icon = 0x7f020021;
    public static final int _inters_back_base=0x7f020001;
    public static final int btn_half=0x7f020006;
    public static final int _dialog_back_base=0x7f020000;
    public static final int banner_tknd_app=0x7f020002;
    public static final int btn_full=0x7f020003;
    public static final int btn_full_normal=0x7f020004;
    public static final int btn_full_press=0x7f020005;
    public static final int btn_half_normal=0x7f020007;
    public static final int btn_half_on_press=0x7f020008;
    /**
     * This is a separate drawable from _inters_back_base above, with its own ID.
     */
    public static final int inters_back_base = 0x7f020025;
    public static final int dialog_back_base = 0x7f02000c;
    public static final int tekunodologo = 0x7f02003e;
    public static final int yajirusi_left = 0x7f02003f;
    public static final int yajirusi_right = 0x7f020040;
    public static final int tw_window_bg = 0x7f020041;
}
