package jp.selsarel.ad;

/**
 * String resource IDs; getString(id) returns the text. Tracker reads ga_trackingId this way when
 * it is constructed.
 */
public final class R$string {
	public static final int IntersAd_ADFURIKUN_APPID = 0x7f060001;
    public static final int IntersAd_INTERSAD_BUTTON_NAME = 0x7f060002;
    public static final int IntersAd_INTERSAD_CANCEL_BUTTON_NAME = 0x7f060003;
    public static final int IntersAd_INTERSAD_CUSTOM_BUTTON_NAME = 0x7f060004;
    /**
     * This ID is lower than IntersAd_ADFURIKUN_APPID although listed after it; order in this class
     * carries no meaning.
     */
    public static final int adfurikun_appkey = 0x7f060000;
    public static final int Adlantis_Publisher_ID = 0x7f060005;
    public static final int apkey=0x7f060006;
    public static final int aid=0x7f060007;
    public static final int Auid=0x7f060008;
    public static final int AMoAd_Sid=0x7f060009;
    public static final int MICROAD_KEY=0x7f06000a;
    public static final int adUnitId=0x7f06000b;
    public static final int adUnitId_mediation = 0x7f06000c;
    public static final int MEDIA_ID = 0x7f06000d;
    public static final int SITE = 0x7f06000e;
    public static final int AREA = 0x7f06000f;
    public static final int GMO_ADRESULT_SET_ID = 0x7f060010;
    public static final int nendApiKey = 0x7f060011;
    public static final int nendSpotId = 0x7f060012;
    public static final int ADSTIR_APP_ID = 0x7f060013;
    public static final int chk_host = 0x7f060014;
	/**
	 * Tracker writes the resolved value to the trace log.
	 */
	public static final int ga_trackingId = 0x7f060015;
	public static final int Message_VersionMain = 0x7f060016;
	public static final int ask_replay_fail_out_of_memory = 0x7f060017;
	public static final int Message_Update = 0x7f060018;
	public static final int sound_mode_manner = 0x7f060019;
	public static final int app_name = 0x7f06001a;
}
