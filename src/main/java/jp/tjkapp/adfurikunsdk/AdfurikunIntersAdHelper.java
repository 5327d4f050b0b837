/*
 * A static helper for the interstitial ad SDK. `init` stores an Activity in a shared static field
 * and registers settings with `AdfurikunIntersAdEx`, and the other methods reuse that stored
 * Activity. The one-argument `init` reads the app id, frequency, display cap and button texts from
 * resources, then passes them to the full `init`. `showIntersAd` and `dissmiss` only act after a
 * successful `init`, and `onDestroy` has `AdfurikunIntersAdEx` finalize all its instances. On
 * devices below Android 2.2 (FROYO), every public method at most logs and does nothing else.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import jp.selsarel.util.LogUtil;

/**
 * インタースティシャル広告の補助クラス
 */
public class AdfurikunIntersAdHelper {
    private static final String TAG = AdfurikunIntersAdHelper.class.getSimpleName();
    /**
     * Only the full `init`, given a non-null Activity, sets this field. `showIntersAd`, `dissmiss`
     * and `getDrawableId` all read it, so `init` must run first.
     */
    private static Activity activity = null;

    /**
     * 表示中のインタースティシャル広告を閉じる
     */
    public static void dissmiss() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // `LocalBroadcastManager` gets the application context. Before `init` the context
            // stays null and no broadcast is sent.
            Context context = (activity == null) ? null : activity.getApplicationContext();
            if( context != null ){
                // 終了通知をブロードキャスト
                Intent intent = new Intent();
                // The intent carries only this action name and no extras.
                intent.setAction(AdfurikunIntersAdEx.FINISH_ACTION_NAME);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * リソースからドローワブルIDを取得する
     * @param resource リソース
     * @param id ID
     * @return ID
     */
    protected static int getDrawableId(Resources resource, int id){
        String data = "";
        int ret_id = -1;
        try{
            data = resource.getString(id);
            // A blank string or "-1" in the resource means no drawable is set, so the result stays
            // -1.
            if( data != null && !"".equals(data.trim()) && !"-1".equals(data.trim()) ){
                // A reference such as "@drawable/icon" is split at its first slash into type
                // "@drawable" and name "icon". Without a slash the result stays -1.
                int end_id = data.indexOf("/");
                if( end_id != -1){
                    String type = data.substring(0, end_id);
                    String name = data.substring(end_id + 1);
                    // The package defaults to the stored Activity's. Before `init` this throws,
                    // and the catch returns -1.
                    String pkg_name = activity.getPackageName();

                    // For example, "@android:drawable/btn" gives type_arr {"@android","drawable"},
                    // so type becomes "drawable" and the package becomes "android" once the '@' is
                    // dropped.
                    if( type.indexOf(":") != -1 ){
                        // "@パッケージ名:タイプ" 形式
                        String[] type_arr = type.split(":");
                        type = type_arr[1];
                        pkg_name = type_arr[0].substring(1);
                    }
                    else{
                        // Drops the leading '@', so "@drawable" becomes "drawable".
                        type = type.substring(1);
                    }
                    // `getIdentifier` returns 0 when no such resource exists, so a miss can show
                    // up as 0 as well as -1.
                    ret_id = resource.getIdentifier(name, type, pkg_name);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown string id or no stored Activity, ends as -1.
            ret_id = -1;
        }

        return ret_id;
    }

    /**
     * Activityを受け取って設定を行う
     * @param act {Activity}
     * @return void
     */
    public static void init(Activity act){
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // 呼び出し自体は可能だが何もしない
            LogUtil.logTrace(TAG, "init::not support SDK_INT");
        }
        else if(act == null)
        {
            LogUtil.logTrace(TAG, "init::activity is null");
        }
        else{
            // リソースから設定を取得
            Resources resource = act.getResources();
            // If this app id is empty after trimming, the `adfurikun_appkey` string is passed to
            // the full `init` in its place.
            String publisher_id = resource.getString(jp.selsarel.ad.R.string.IntersAd_ADFURIKUN_APPID);
            int frequency = resource.getInteger(jp.selsarel.ad.R.integer.IntersAd_INTERSAD_CUSTOM_FREQUENCY);
            int max_displayed_times = resource.getInteger(jp.selsarel.ad.R.integer.IntersAd_INTERSAD_CUSTOM_MAX);
            String button_name = resource.getString(jp.selsarel.ad.R.string.IntersAd_INTERSAD_BUTTON_NAME);
            String cancel_button_name = resource.getString(jp.selsarel.ad.R.string.IntersAd_INTERSAD_CANCEL_BUTTON_NAME);
            String title = resource.getString(jp.selsarel.ad.R.string.IntersAd_INTERSAD_CUSTOM_BUTTON_NAME);

            // IntersAd用の設定
            AdfurikunIntersAdHelper.init(
                    act,
                    (!"".equals(publisher_id.trim())) ? publisher_id: resource.getString(jp.selsarel.ad.R.string.adfurikun_appkey),
                    frequency,
                    max_displayed_times,
                    button_name,
                    cancel_button_name,
                    title
            );
        }
    }

    /**
     * Activityを受け取って設定を行う
     * @param {Activity} act
     * @param {String} publisher_id
     * @param {int} frequency
     * @param {int} max_displayed_times
     * @param {string} button_name
     * @param {string} cancel_button_name
     * @param {string} title
     * @return void
     */
    public static void init(Activity act, String publisher_id, int frequency, int max_displayed_times,
                            String button_name, String cancel_button_name, String title){
        // The Activity is stored and the settings registered only on FROYO or later with a
        // non-null act. Otherwise the earlier state is left as it was.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // 呼び出し自体は可能だが何もしない
            LogUtil.logTrace(TAG, "init::not support SDK_INT");
        }
        else if(act == null)
        {
            LogUtil.logTrace(TAG, "init::activity is null");
        }
        else{
            // Activity設定
            activity = act;

            // IntersAd用の設定
            AdfurikunIntersAdEx.addIntersAdSetting(
                    activity,
                    publisher_id,
                    frequency,
                    max_displayed_times,
                    button_name,
                    cancel_button_name,
                    title
            );
        }
    }

    /**
     * Activityのライフサイクルに合わせて呼び出す関数
     * @return void
     */
    public static void onDestroy() {
        // Call this from the host Activity's `onDestroy`. It finalizes every interstitial instance
        // held by `AdfurikunIntersAdEx`.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // インスタンス削除処理
            AdfurikunIntersAdEx.adfurikunIntersAdFinalizeAll();
        }
    }

    /**
     *  interstitial広告表示関数
     *
     * @param width       広告ウィンドウ内の表示幅(dip)
     * @param height      広告ウィンドウ内の表示高さ(dip)
     * @param marginRight 広告ウィンドウの右からのマージン(dip)
     * @param marginTop   広告ウィンドウの上からのマージン(dip)
     * @param listener      終了リスナークラス
     * @return void
     */
    public static void showIntersAd(String time, String times,
                                    int width, int height, int marginRight, int marginTop,
                                    OnAdfurikunIntersAdFinishListener listener) {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // 呼び出し自体は可能だが何もしない
            LogUtil.logTrace(TAG, "showIntersAd::not support SDK_INT");
        }
        else if(activity == null)
        {
            // With no successful `init` beforehand, nothing is shown and the listener is not
            // called here.
            LogUtil.logTrace(TAG, "showIntersAd::activity is null");
        }
        else{
            // `time`, `times`, the dip sizes and the listener go to `AdfurikunIntersAdEx`
            // unchanged.
            AdfurikunIntersAdEx.showIntersAd(activity, time, times, width, height, marginRight,
                    marginTop, listener);
        }
    }
}
