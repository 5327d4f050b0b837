package jp.selsarel.ad;

/**
 * These are resource IDs, not the flags themselves; read each flag with
 * getResources().getBoolean(id).
 */
public final class R$bool {
    public static final int enable_soft_layer=0x7f070003;
    public static final int enable_soft_hard_acc=0x7f070002;
    public static final int debug_flag=0x7f070001;
    public static final int adfurikun_test=0x7f070000;
    public static final int au_flag=0x7f070004;
    public static final int amz_flag=0x7f070005;
    public static final int ga_autoActivityTracking=0x7f070006;
    public static final int ga_reportUncaughtExceptions=0x7f070007;
}
