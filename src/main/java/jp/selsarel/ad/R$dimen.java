package jp.selsarel.ad;

/**
 * Dimension IDs. getDimensionPixelSize(id) gives pixels for the current screen density.
 */
public final class R$dimen {
    public static final int dlg_image_width=0x7f0a0000;
    public static final int dlg_image_height=0x7f0a0001;
    public static final int dlg_ver_title_textSize=0x7f0a0002;
    public static final int dlg_ver_txt_textSize=0x7f0a0003;
    public static final int dlg_ver_btn_textSize=0x7f0a0004;
}
