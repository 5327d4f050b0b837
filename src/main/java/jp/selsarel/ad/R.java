package jp.selsarel.ad;

public final class R {
    /**
     * Animation resource IDs, to be loaded with AnimationUtils.loadAnimation; they are not durations
     * or animation data.
     */
    public static final class anim {
        public static final int right_in = 0x7f040004;
        public static final int right_out = 0x7f040005;
        public static final int switching = 0x7f040006;
    }

    /**
     * Attribute IDs. The R.styleable arrays repeat these same values, so change both classes together.
     */
    public static final class attr {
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

    /**
     * These are resource IDs, not the flags themselves; read each flag with
     * getResources().getBoolean(id).
     */
    public static final class bool {
        public static final int enable_soft_layer=0x7f070003;
        public static final int enable_soft_hard_acc=0x7f070002;
        public static final int debug_flag=0x7f070001;
        public static final int adfurikun_test=0x7f070000;
        public static final int au_flag=0x7f070004;
        public static final int amz_flag=0x7f070005;
        public static final int ga_autoActivityTracking=0x7f070006;
        public static final int ga_reportUncaughtExceptions=0x7f070007;
    }

    /**
     * Color resource IDs. getResources().getColor(id) returns the ARGB value, not this number.
     */
    public static final class color {
        public static final int white=0x7f090000;
        public static final int black=0x7f090001;
        public static final int pink=0x7f090002;
        public static final int deepskyblue=0x7f090003;
        public static final int orange=0x7f090004;
        public static final int tw_panel_bg_shadow=0x7f090005;
        public static final int tw_panel_bg=0x7f090006;
        public static final int tw_window_bg=0x7f090007;
    }

    /**
     * Dimension IDs. getDimensionPixelSize(id) gives pixels for the current screen density.
     */
    public static final class dimen {
        public static final int dlg_image_width=0x7f0a0000;
        public static final int dlg_image_height=0x7f0a0001;
        public static final int dlg_ver_title_textSize=0x7f0a0002;
        public static final int dlg_ver_txt_textSize=0x7f0a0003;
        public static final int dlg_ver_btn_textSize=0x7f0a0004;
    }

    /**
     * Every drawable ID here shares the 0x7f02 prefix. An ID with no packaged drawable throws
     * Resources.NotFoundException on lookup.
     */
    public static final class drawable {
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

    /**
     * View IDs for findViewById. They must equal the IDs the layouts were built with, or lookups
     * return null.
     */
    public static final class id {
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

    /**
     * These are IDs of integer resources; read the numbers with getResources().getInteger(id). An ID
     * with no matching resource throws Resources.NotFoundException.
     */
    public static final class integer {
    	public static final int IntersAd_INTERSAD_CUSTOM_FREQUENCY = 0x7f080000;
        public static final int IntersAd_INTERSAD_CUSTOM_MAX = 0x7f080001;
        public static final int IntersAd_INTERSAD_TOP_MARGIN = 0x7f080002;
        public static final int pub_imobile=0x7f080003;
        public static final int mid = 0x7f080004;
        public static final int asid = 0x7f080005;
        public static final int graph_oncreate_threshold=0x7f080006;
        public static final int graph_show_value=0x7f080007;
        public static final int chk_port=0x7f080008;
        public static final int chk_host_timeout_default=0x7f080009;
        public static final int chk_host_timeout_wifi=0x7f08000a;
        public static final int chk_host_timeout_3g=0x7f08000b;
    }

    /**
     * Layout IDs for setContentView or LayoutInflater.inflate. The numbers do not follow the listed
     * order (ad_adlantis_med is 2, ad_adpapri is 3), so never compute one ID from another.
     */
    public static final class layout {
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

    /**
     * String resource IDs; getString(id) returns the text. Tracker reads ga_trackingId this way when
     * it is constructed.
     */
    public static final class string {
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

    /**
     * Theme and style IDs, passed wherever Android expects a style resource.
     */
    public static final class style {
        public static final int Theme_DimPanel=0x7f0b0002;
        public static final int GameFeatDialog=0x7f0b0000;
    	public static final int Theme_CustomProgressDialog=0x7f0b0001;
    }

    public static final class styleable {
        public static final int ZAdWebView_HTML=0;
        /**
         * The only entry equals R.attr.HTML, so index ZAdWebView_HTML (0) selects it.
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
         * R.attr.AREA, so keep the order aligned.
         */
        public static final int[] jp_co_dac_smarti_android={
                0x7f010000,0x7f010001,0x7f010002,0x7f010003,
                0x7f010004,0x7f010005,0x7f010006,0x7f010007
        };
        public static final int jp_co_dac_smarti_android_AAMSZ=3;
        public static final int jp_co_dac_smarti_android_CPC=4;
    }
}
