package jp.selsarel.ad;

/**
 * Layout IDs for setContentView or LayoutInflater.inflate. The numbers do not follow the listed
 * order (ad_adlantis_med is 2, ad_adpapri is 3), so never compute one ID from another.
 */
public final class R$layout {
    public static final int ad=0x7f030000;
    public static final int ad_adlantis=0x7f030001;
    public static final int ad_adpapri=0x7f030003;
    public static final int ad_adstir=0x7f030004;
    public static final int ad_amoad=0x7f030005;
    public static final int ad_mediba=0x7f03000b;
    public static final int ad_microad=0x7f03000d;
    public static final int ad_fluct=0x7f030006;
    public static final int ad_gamefeat=0x7f030007;
    public static final int ad_adlantis_med=0x7f030002;
    public static final int ad_gamefeaticon=0x7f030008;
    public static final int ad_gamefeatrect=0x7f030009;
    public static final int ad_imobile=0x7f03000a;
    public static final int ad_medibamasad=0x7f03000c;
    public static final int ad_nend=0x7f03000e;
    public static final int dialog_version = 0x7f030012;
    public static final int dialog_version_main = 0x7f030013;
    public static final int main = 0x7f030016;
}
