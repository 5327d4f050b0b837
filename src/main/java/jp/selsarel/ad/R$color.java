package jp.selsarel.ad;

/**
 * Color resource IDs. getResources().getColor(id) returns the ARGB value, not this number.
 */
public final class R$color {
    public static final int white=0x7f090000;
    public static final int black=0x7f090001;
    public static final int pink=0x7f090002;
    public static final int deepskyblue=0x7f090003;
    public static final int orange=0x7f090004;
    public static final int tw_panel_bg_shadow=0x7f090005;
    public static final int tw_panel_bg=0x7f090006;
    public static final int tw_window_bg=0x7f090007;
}
