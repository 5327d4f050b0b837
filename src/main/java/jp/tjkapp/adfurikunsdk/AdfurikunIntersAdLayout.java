/*
 * A layout that marks itself as an interstitial ad and turns off one-shot mode and focus on its
 * first two web view children. It passes the text-flag lookup and impression recording to
 * whichever child is displayed at the time.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

class AdfurikunIntersAdLayout extends AdfurikunBase {
    public AdfurikunIntersAdLayout(Context context) {
        super(context);
    }

    @Override
    protected void initialize(Context context) {
        // This is set before `super.initialize`, so the flag is already true while the base
        // initialization runs.
        mIsIntersAd = true;
        super.initialize(context);

        // 2つの子WebViewを設定
        for(int i = 0; i < 2; i++) {
            // `getChildAt` gives null for an index with no child, and the null check skips it.
            AdfurikunWebView wv = (AdfurikunWebView) getChildAt(i);
            if( wv != null ){
                // ワンショットモードOFF
                wv.setOneShotMode(false);
                // フォーカス不可に設定
                wv.setFocusable(false);
            }
        }
    }

    public String getIsText() {
        AdfurikunWebView wv = (AdfurikunWebView) getChildAt(getDisplayedChild());
        if( wv != null ){
            AdfurikunInfo.AdInfoForWebView infoForWebView = wv.getAdInfoForWebView();
            if( infoForWebView != null ){
                return infoForWebView.is_text;
            }
        }
        // Returned when there is no displayed web view or it has no ad info.
        return "";
    }

    protected void recImpression() {
        AdfurikunWebView wv = (AdfurikunWebView) getChildAt(getDisplayedChild());
        if( wv != null ){
            wv.recImpression();
        }
    }
}
