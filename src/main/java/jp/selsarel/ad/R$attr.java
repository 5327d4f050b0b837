package jp.selsarel.ad;

/**
 * Attribute IDs. The R$styleable arrays repeat these same values, so change both classes together.
 */
public final class R$attr {
    public static final int ADSERVER=0x7f010000;
    public static final int SITE=0x7f010001;
    public static final int AREA=0x7f010002;
    public static final int AAMSZ=0x7f010003;
    public static final int CPC=0x7f010004;
    public static final int ROTATION_NUM=0x7f010005;
    public static final int ROTATION_INTERVAL=0x7f010006;
    public static final int ADDEDPARAMS=0x7f010007;
    public static final int HTML=0x7f010008;
}
