package jp.selsarel.ad;

/**
 * Theme and style IDs, passed wherever Android expects a style resource.
 */
public final class R$style {
    public static final int Theme_DimPanel=0x7f0b0002;
    public static final int GameFeatDialog=0x7f0b0000;
	public static final int Theme_CustomProgressDialog=0x7f0b0001;
}
