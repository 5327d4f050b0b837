package jp.selsarel.ad;

/**
 * View IDs for findViewById. They must equal the IDs the layouts were built with, or lookups
 * return null.
 */
public final class R$id {
    public static final int Fluct=0x7f0d000a;
    public static final int iMobile=0x7f0d000f;
    public static final int Mediba=0x7f0d0010;
    public static final int MicroAd=0x7f0d0013;
    public static final int Nend=0x7f0d0015;
    public static final int AMoAd=0x7f0d0008;
    public static final int AdLantis=0x7f0d0001;
    public static final int AdPapri=0x7f0d0005;
    public static final int AdStir=0x7f0d0007;
    public static final int GameFeat=0x7f0d000b;
    /**
     * The *_adview IDs differ from the IDs without the suffix, so a lookup by one never finds the
     * other view.
     */
    public static final int AdLantis_adview=0x7f0d0002;
    public static final int AdPapri_adview=0x7f0d0006;
    public static final int AdLantis_med=0x7f0d0003;
    public static final int AdLantis_adview_med=0x7f0d0004;
    public static final int amoAdView=0x7f0d0009;
    public static final int GameFeatIcon=0x7f0d000d;
    public static final int gameFeatView=0x7f0d000c;
    public static final int GameFeatRect=0x7f0d000e;
    public static final int MedibaMasAd=0x7f0d0011;
    public static final int Mediba_mas_adview=0x7f0d0012;
    public static final int MicroAd_adview=0x7f0d0014;
    /**
     * Keep every ID in this class unique, since a duplicate would make findViewById return the
     * wrong view.
     */
    public static final int version_frame=0x7f0d0022;
    public static final int version_pagetext=0x7f0d0027;
    public static final int version_yajirusi_left=0x7f0d0024;
	public static final int version_yajirusi_right=0x7f0d0026;
    public static final int update_title=0x7f0d0023;
    public static final int viewflipper_version=0x7f0d0025;
    public static final int update_gh = 0x7f0d002b;
    public static final int OK = 0x7f0d0028;
    public static final int Update = 0x7f0d0029;
    public static final int update_message = 0x7f0d002a;

    public static final int FrameLayout_root = 0x7f0d002d;
}
