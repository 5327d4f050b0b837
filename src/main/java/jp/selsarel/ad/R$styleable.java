package jp.selsarel.ad;

public final class R$styleable {
    public static final int ZAdWebView_HTML=0;
    /**
     * The only entry equals R$attr.HTML, so index ZAdWebView_HTML (0) selects it.
     */
    public static final int[] ZAdWebView={
            0x7f010008
    };
    public static final int jp_co_dac_smarti_android_ADDEDPARAMS=7;
    public static final int jp_co_dac_smarti_android_ROTATION_INTERVAL=6;
    public static final int jp_co_dac_smarti_android_AREA=2;
    public static final int jp_co_dac_smarti_android_ADSERVER=0;
    public static final int jp_co_dac_smarti_android_ROTATION_NUM=5;
    public static final int jp_co_dac_smarti_android_SITE=1;
    /**
     * The index constants select from this array. For example, AREA = 2 picks 0x7f010002, which is
     * R$attr.AREA, so keep the order aligned.
     */
    public static final int[] jp_co_dac_smarti_android={
            0x7f010000,0x7f010001,0x7f010002,0x7f010003,
            0x7f010004,0x7f010005,0x7f010006,0x7f010007
    };
    public static final int jp_co_dac_smarti_android_AAMSZ=3;
    public static final int jp_co_dac_smarti_android_CPC=4;
}
