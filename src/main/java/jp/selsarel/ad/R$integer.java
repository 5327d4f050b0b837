package jp.selsarel.ad;

/**
 * These are IDs of integer resources; read the numbers with getResources().getInteger(id). An ID
 * with no matching resource throws Resources.NotFoundException.
 */
public final class R$integer {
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
