package jp.selsarel.ad;

public final class R {
}
