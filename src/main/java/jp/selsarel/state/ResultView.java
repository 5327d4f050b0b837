/*
 * Shows the ranking list after a game or when entered from elsewhere: it stores the finished time
 * in a local score table, sends it to a ranking server, and fills one list adapter with either the
 * local top 100 or a server daily or total list. Events from the state machine arrive through
 * onEvent; non and gameEnd both replay the entry animation and set up the buttons, and gameEnd
 * also schedules putRanking and then loadLocalScore 100 ms later so the new row's rank decides the
 * title. Server lists are loaded in one of three ways chosen by an integer resource, and every
 * path ends in parseRanking or loadLocalScores, which only append to the shared adapter and set
 * the static rank, so callers clear the adapter first. Leaving the screen waits for the flag that
 * playAnimation sets when its animation ends.
 */
package jp.selsarel.state;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ParseException;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.c.net.hostname.CertificateHostnameVerifier;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.Quicktap9;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;
import jp.selsarel.score.ScoreStore;
import jp.selsarel.util.LogUtil;
import jp.selsarel.util.PrefUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultView extends ViewState {

    /**
     * 0 until setupButtons has attached the three rank-button touch listeners, then 1; it stays 0
     * while offline, so the buttons are set up again on each entry.
     */
    private int buttonState = 0;
    /**
     * Picture toggle states for the two navigation buttons; each picture event flips the matching
     * flag and swaps between the "1" and "2" drawables.
     */
    private boolean startButtonOn = true;
    private boolean topButtonOn = true;
    /**
     * True only after gameEnd; scrollToRank reads this field and forces rank to 999 when it is
     * false, so the list scrolls to the player's row only right after a game.
     */
    private boolean isGameEnd = false;
    /**
     * Last list built by parseRanking or loadLocalScores: 100 entries padded with empty places, or
     * a single "No Data" entry.
     */
    String[] m_ranking_array;
    /**
     * Row id returned by the last insertScore; loadLocalScores compares every row's _id with it to
     * find the new score's place.
     */
    private long insertedId;
    private String playerName = "Player";
    private ListView listView;
    /**
     * Set to 1 by loadLocalScores when the newly inserted row is first in time order, otherwise 0.
     */
    private int m_result1st_flag;

    MyArrayAdapter adapter;

    /**
     * Place of the player's score in the list last built, with 999 meaning not found or not shown;
     * shared statically and written by parseRanking, loadLocalScores and the load methods.
     */
    public static int rank;
    /**
     * Time string and name sent with the last upload by buildRankingUrl(true); parseRanking
     * matches server entries against both to find the player's place.
     */
    public static String recordTime;

    public static String recordPlayerName;

    /**
     * Cleared when playAnimation starts and set when the animation ends; returnToTop and
     * returnToReady do nothing until it is true.
     */
    boolean animationFinished;

    /**
     * Chooses how loadRanking fetches server lists: 0 blocking with local fallback, 1
     * AsyncHttpClient, 2 Volley queue, anything else loads nothing. The constructor overwrites
     * this default from a resource.
     */
    private int rankingMode = 1;

    /**
     * Timeout given to the AsyncHttpClient when it is first created.
     */
    private int timeoutMillis = 3000;

    /**
     * Created lazily by loadRankingAsync and reused, so a later load can cancel the earlier one
     * first.
     */
    private AsyncHttpClient asyncClient = null;

    private RequestQueue requestQueue;

    /**
     * Builds the screen from its layout and fills the list from the local table at once.
     * setupListView must come before loadLocalScores, because loadLocalScores appends to the
     * adapter it creates.
     */
    public ResultView() {
        super(R.layout.resultview);

        playerName = activity.getResources().getString(R.string.default_name);

        // Volley queue whose HTTP connections come from OkHttpStack; used only in queue mode.
        requestQueue = Volley.newRequestQueue(activity.getApplicationContext(),
                new OkHttpStack());

        setupListView();

        startButton = (ImageView) activity.findViewById(R.id.StartGame_result_view);
        topButton = (ImageView) activity.findViewById(R.id.Top_result_view);

        // Each button gets a navigation event and the matching picture-toggle event, both handled
        // in onEvent.
        bindTouch(startButton, Event.gameStart, Event.rankingStartButtonPicture);
        bindTouch(topButton, Event.gotoTop, Event.rankingTopButtonPicture);

        titleView =  (TextView) activity.findViewById(R.id.resultTitle);

        // The list is filled at construction; the returned total row count is kept as the record
        // count.
        game_main.quicktap.recordCount = loadLocalScores();

        final InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);


        EditText playerNameEditText = (EditText) activity.findViewById(R.id.EditText01);

        // Hides the soft keyboard when Enter is pressed in the name field; returning true consumes
        // that key press, while other keys fall through to the default handling.
        playerNameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                /* ソフト鍵盤非表示にするときの処理 */
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    /* ソフト鍵盤を非表示にする */
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    LogUtil.logTrace("ResultView", "keyboard hidden");
                    result = true;
                } else {
                    LogUtil.logTrace("ResultView", "keyboard not hidden");
                }
                return result;
            }
        });
        // ========================================================
        buttonLayout = (LinearLayout) findView(R.id.LinearLayout3buttons);
        privateRankButton = (ImageView) findView(R.id.rank_private);
        dailyRankButton = (ImageView) findView(R.id.rank_daily);
        totalRankButton = (ImageView) findView(R.id.rank_total);
        // Level 1 marks the local list; the rank buttons set 1, 2 or 3, and scrollToRank only
        // scrolls while it is 1.
        game_main.level = 1;

        Resources res = activity.getResources();

        // Overrides the field's default so the fetch path can be changed without code changes.
        rankingMode = res.getInteger(R.integer.async_mode);

    }

    /**
     * httpレスポンスから抽出したランキングのJSONデータを解析し、アレイアダプタにセットする。
     *
     * @param rankArrayName JSONから取り出すランキング部分を特定するための識別名
     * @param jsonObject JSON全体
     * @return レスポンスコード
     * @throws JSONException
     */
    int parseRanking(String rankArrayName, JSONObject jsonObject)
            throws JSONException {
        // Expects the form {rankArrayName: {"list": [{"time": ..., "name": ...}, ...]}}; a missing
        // key or a non-string value throws JSONException to the caller. The adapter is only
        // appended to, never cleared, here. Example: two entries whose second matches recordTime
        // and recordPlayerName give rank 2, two real rows and 98 padding rows.
        JSONObject rankingObject;
        JSONArray itemArray;
        JSONObject[] myJSONObjects;

        // "Daily_List"の内容を参照したいとき(自身のオブジェクト名を、オブジェクトで参照、配列でリストを使う場合）
        rankingObject = jsonObject.getJSONObject(rankArrayName);

        itemArray = rankingObject.getJSONArray("list");
        LogUtil.logTrace("ResultView", "itemArray= " + itemArray);

        int size = itemArray.length();

        LogUtil.logTrace("ResultView", "getJSON itemArray.length " + size);

        // 配列の内容の参照
        myJSONObjects = new JSONObject[size];
        for (int i = 0; i < size; i++) {
            myJSONObjects[i] = itemArray.getJSONObject(i);
            if (LogUtil.isDebugEnabled("ResultView")) {
                LogUtil.logTrace("ResultView", "itemArray.getJSONObject(" + i + ")= " + itemArray.getJSONObject(i));
                LogUtil.logTrace("ResultView", "object[" + i + "]= " + myJSONObjects[i]);
            }
        }

        // Reset to "not found" before the search; it changes only on an exact match of both time
        // and name.
        rank = 999;

        if (myJSONObjects == null)
            size = 0;
        else
            size = myJSONObjects.length;

        List<String> rankingList = new ArrayList<String>(
                size);
        for (int i = 0; i < size; i++) {
            int place = i + 1;
            // The server time string must use the same format buildRankingUrl sent ("%4.3f") or
            // the equality test never matches.
            String time = myJSONObjects[i].getString("time");
            String player_name = myJSONObjects[i].getString("name");
            rankingList.add(String.format(" %d  :  %s  %s ", place, time,
                    player_name));
            if (time.equals(recordTime) && player_name.equals(recordPlayerName)) {
                rank = place;
                LogUtil.logTrace("ResultView", "m_rank= " + rank);
            }
        }

        // At most 100 rows are shown, even if the server returns more.
        if (rankingList.size() > 100) {
            size = 100;
        } else {
            size = rankingList.size();
        }

        if (size > 0)
        {
            // With data, the list always has exactly 100 rows: real entries first, then " n  :"
            // placeholders up to place 100.
            m_ranking_array = new String[100];
            for (int i = 0; i < 100; i++) {
                if (i < size) {
                    m_ranking_array[i] = rankingList.get(i);
                    adapter.addItem(m_ranking_array[i]);
                    adapter.notifyDataSetChanged();
                } else {
                    m_ranking_array[i] = String.format(" %d  :", i + 1);
                    adapter.addItem(m_ranking_array[i]);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else
        {
            // An empty server list shows a single "No Data" row.
            m_ranking_array = new String[1];
            m_ranking_array[0] = "No Data";
            adapter.addItem(m_ranking_array[0]);
            adapter.notifyDataSetChanged();
        }

        // Always returns 200; failures surface only as JSONException.
        return HttpStatus.SC_OK;
    }

    /**
     * IDに対応するViewを取得する
     *
     * @param id 取得するView ID
     * @return id に対応する View を返す。取得できない id の場合はnullが返る
     */
    protected View findView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Dispatches state-machine events. gotoTop and gameStart pass the animation flag, so a touch
     * that arrives during the entry animation is ignored.
     */
    @Override
    protected void onEvent(Event e) {
        switch (e) {
            case non:
                callResultView();
                break;
            case gotoTop:
                // 退出アニメーション終了後にステート変更
                returnToTop(animationFinished);
                break;
            case gameStart:
                // 退出アニメーション終了後にステート変更
                returnToReady(animationFinished);
                break;
            case gameEnd:
                gameEnd();
                break;
            case rankingStartButtonPicture:
                buttonPictureChange_StartB();
                break;
            case rankingTopButtonPicture:
                buttonPictureChange_TopB();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the list with a server ranking by the mode read from resources; only mode 0 blocks and
     * falls back to the local table. Modes 1 and 2 return true at once and fill the list later in
     * their callbacks.
     */
    public boolean loadRanking(String listname) {

        boolean result = true;

        switch (rankingMode) {
            case 0:
                // 同期モード

                if ("Daily_List".equals(listname))
                    result = loadDailyRanking();
                else
                    result = loadTotalRanking();
                break;
            case 1:
                // チェーンモード
                result = loadRankingAsync(listname);

                break;
            case 2:
                // キューモード

                result = loadRankingQueued(listname);
                break;
            default:
                // 無効モード
                result = true;
                break;
        }

        return result;
    }


    /**
     * Performs one blocking GET and shuts the client's connection manager down on every exit. With
     * sync true it is the score upload: 1 s timeouts, score parameters in the URL, and success
     * means only a 200 with a body. With sync false it uses 3 s timeouts and passes the body to
     * parseRanking under listname.
     */
    public boolean fetchRanking(String listname, boolean sync) {

        HttpResponse httpResponse;
        JSONObject jsonObject;
        HttpEntity entity;

        // timeout
        final int TIMEOUT_MILLIS;
        final int SOCKET_TIMEOUT_MILLIS;

        LogUtil.logTrace("ResultView", "getJSON");

        HttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParams = httpClient.getParams();
        //ＨＴＴＰタイムアウト処理
        if (sync) {

            TIMEOUT_MILLIS = 1000;
            SOCKET_TIMEOUT_MILLIS = 1000;
        } else {
            TIMEOUT_MILLIS = 3000; // 3000ms
            SOCKET_TIMEOUT_MILLIS = 3000; // 3000ms
        }

        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MILLIS);

        //GETレスポンスを受け取る
        HttpGet httpGet = new HttpGet(buildRankingUrl(sync));
        String body = null;

        LogUtil.logTrace("ResultView", "getJSON httpClient.execute");

        httpResponse = null;

        // The loop runs a single attempt; an exception leaves httpResponse null and is only
        // logged.
        for (int i = 0; i < 1; i++) {
            try {
                LogUtil.logTrace("ResultView", "getJSON execute " + i);
                httpResponse = httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                LogUtil.logError("ResultView", "ClientProtocolException ", e);
            } catch (IOException e) {
                LogUtil.logError("ResultView", "IOException ", e);
            }
            if (httpResponse != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                LogUtil.logTrace("ResultView", "getJSON SC_OK");
                break;
            }
        }

        boolean result = false;

        if (httpResponse != null
                && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                && httpResponse.getEntity() != null) {
            // 取得したエンティティを文字列(json形式)へ変換
            entity = httpResponse.getEntity();

            // The body is read as UTF-8, and the entity is consumed in finally whether reading
            // worked or not.
            try {
                LogUtil.logTrace("ResultView", "getJSON EntityUtils.toString");
                body = EntityUtils.toString(entity, HTTP.UTF_8);
            } catch (ParseException e) {
                LogUtil.logError("ResultView", "getJSON ", e);
            } catch (IOException e) {
                LogUtil.logError("ResultView", "getJSON ", e);
            } finally {
                try {
                    LogUtil.logTrace("ResultView", "getJSON consumeContent");
                    entity.consumeContent();
                } catch (final IOException e) {
                    LogUtil.logError("ResultView", "getJSON ", e);
                    httpClient.getConnectionManager().shutdown();
                    // A failure while consuming the entity ends the call with false even if the
                    // body was already read.
                    return false;
                }
            }

            httpClient.getConnectionManager().shutdown();

            // An upload ignores the body; reaching here with a 200 is enough.
            if (sync)
                result = true;
            else if (body != null) {
                try {
                    // JSONオブジェクトを作成
                    // JSONObjects:各項目ごとに別れたデータを格納
                    LogUtil.logTrace("ResultView", "getJSON JSONObject");
                    // A JSON error is only logged, so the method still returns true and the list
                    // can stay empty; loadDailyRanking and loadTotalRanking then skip their local
                    // fallback.
                    jsonObject = new JSONObject(body);

                    parseRanking(listname, jsonObject);

                } catch (JSONException e) {
                    LogUtil.logError("ResultView", "Error getJSON ", e);
                }

                LogUtil.logTrace("ResultView", "getJSON end");

                result = true;
            }


        } else {
            LogUtil.logTrace("ResultView", "getJSON httpResponse null");
            result = false;
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Sends the GET on the AsyncHttpClient and returns true immediately; the handler fills the
     * adapter later, on success through parseRanking and on failure or a parse error with a single
     * "No Data" row. This path does not call scrollToRank.
     */
    public boolean loadRankingAsync(String listname) {

        adapter.clear();

        if(asyncClient == null)
        {
            asyncClient = new AsyncHttpClient();
            asyncClient.setTimeout(timeoutMillis);

        }
        else
        {
            // A reused client first cancels requests registered for the activity before the new
            // request is sent.
            asyncClient.cancelRequests(activity, true);
        }

        String uri = buildRankingUrl(false);

        final String rankArrayName = listname;

        asyncClient.get(uri,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(final Throwable error,
                                         final JSONObject jsonObject) {
                        super.onFailure(error, jsonObject);
                        m_ranking_array = new String[1];
                        m_ranking_array[0] = "No Data";
                        adapter.addItem(m_ranking_array[0]);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            parseRanking(rankArrayName,  jsonObject);
                        } catch (JSONException e) {
                            LogUtil.logError("ResultView", "Error getJSONAsync", e);
                            m_ranking_array = new String[1];
                            m_ranking_array[0] = "No Data";
                            adapter.addItem(m_ranking_array[0]);
                            adapter.notifyDataSetChanged();
                        }
                    }

                });

        return true;
    }

    /**
     * Volley HurlStack that takes its HttpURLConnection from an OkHttpClient, which has the
     * imported hostname verifier set.
     */
    private static class OkHttpStack extends HurlStack {
        private final OkHttpClient client;

        public OkHttpStack() {
            this.client = new OkHttpClient();
            this.client.setHostnameVerifier(new CertificateHostnameVerifier());
        }

        @Override protected HttpURLConnection createConnection(URL url) {
            return client.open(url);
        }
    }

    static private class tkndJsonObjectRequest extends JsonObjectRequest {

        protected tkndJsonObjectRequest() {
            super(Request.Method.GET, null, null, null, null);
        }
    }

    /**
     * Same flow as loadRankingAsync, but through the Volley queue: the response listener parses
     * into the adapter, and any Volley error or JSON error shows "No Data".
     */
    public boolean loadRankingQueued(String listname) {

        adapter.clear();

        final String rankArrayName = listname;

        String uri = buildRankingUrl(false);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.GET, uri, null, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    parseRanking(rankArrayName, jsonObject);
                } catch (JSONException e) {
                    LogUtil.logError("ResultView", "Error getJSONAsync", e);
                    m_ranking_array = new String[1];
                    m_ranking_array[0] = "No Data";
                    adapter.addItem(m_ranking_array[0]);
                    adapter.notifyDataSetChanged();
                }
             }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("ResultView", "Error getJSONAsync", error);
                m_ranking_array = new String[1];
                m_ranking_array[0] = "No Data";
                adapter.addItem(m_ranking_array[0]);
                adapter.notifyDataSetChanged();
            }
        });

        // The tag lets Volley cancel these requests as a group through the queue's tag-based
        // cancel.
        jsObjRequest.setTag("ResultView");

        requestQueue.add(jsObjRequest);

        return true;
    }

    /**
     * Tries the server daily list first when connected; if the request fails, or when offline, it
     * reloads the local table instead. Either way the list is scrolled by scrollToRank.
     */
    private boolean loadDailyRanking() {

        boolean result = true;

        adapter.clear();

        // サーバアクセス可能
        if (game_main.quicktap.isConnected()) {
            // parseRanking overwrites this value with 999 or a match once a response is parsed.
            rank = 100;
            if (fetchRanking("Daily_List", false)) {
                LogUtil.logTrace("ResultView", "getRanking(Daily_List) : from NetWork");
                scrollToRank(isGameEnd);
                return result;
            } else {
                LogUtil.logTrace("ResultView", "getRanking(Daily_List) : cannnot connect network.");
            }
        }

        // サーバアクセスタイムアウト時 or サーバアクセス不可
        // => SQLiteへアクセス
        game_main.quicktap.recordCount = loadLocalScores();

        LogUtil.logTrace("ResultView", "getRanking(Daily_List) : from Local");
        scrollToRank(isGameEnd);
        return result;

    }

    /**
     * Same as loadDailyRanking but for the "Total_List" section of the server response.
     */
    private boolean loadTotalRanking() {
        boolean result = true;
        adapter.clear();

        // サーバアクセス可能
        if (game_main.quicktap.isConnected()) {
            rank = 100;
            if (fetchRanking("Total_List", false)) {
                LogUtil.logTrace("ResultView", "getRanking(Total_List) : from NetWork");
                scrollToRank(isGameEnd);
                return result;
            } else {
                LogUtil.logTrace("ResultView", "getRanking(Total_List) : cannnot connect network.");
            }
        }

        // サーバアクセスタイムアウト時 or サーバアクセス不可
        // => SQLiteへアクセス
        game_main.quicktap.recordCount = loadLocalScores();

        LogUtil.logTrace("ResultView", "getRanking(Total_List) : from Local");
        scrollToRank(isGameEnd);
        return result;
    }

    /**
     * Saves the finished time: it uploads on a background thread and, meanwhile, inserts the row
     * locally and trims the table. The local insert doesn't wait for the upload, so insertedId is
     * ready for the loadLocalScore call that follows in gameEnd.
     */
    final void putRanking() {

        // The probe and the upload run on their own thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // サーバアクセス可能
                if (game_main.quicktap.isConnected()) {
                    if (fetchRanking("", true)) {
                        LogUtil.logTrace("ResultView", "putRanking() : from NetWork");
                    } else {
                        LogUtil.logTrace("ResultView", "putRanking() : cannnot connect network.");
                    }
                }
            }
        }).start();

        // SQLiteへ書き込み
        insertScore();

        LogUtil.logTrace("ResultView", "insert score m_end_time= " + PlayView.elapsedTime);
        LogUtil.logTrace("ResultView", "putRanking() : from Local");
        // Runs after insertScore so that the new row counts toward the 100-row limit.
        deleteLatestSqlDatas();

    }

    /**
     * Removes at most one row: when there are more than 100, it drops the last row by time
     * ascending, with ties broken by the larger _id. Example: 101 rows lose the slowest time and
     * end at 100; 103 rows would still keep 102.
     */
    private void deleteLatestSqlDatas() {
        ScoreStore scoreStore = new ScoreStore(activity);
        int id;

        String orderBy = "time asc, _id asc";
        Cursor cursor = scoreStore.queryRows(null, null, null,
                orderBy);

        if (cursor.getCount() > 100) {
            // 100件を超えていたら最後の1件を削除
            cursor.moveToLast();
            id = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            scoreStore.deleteRow(id, null, null);
        }

        // カーソルを閉じる（必ずカーソルを閉じる）
        cursor.close();

        // データベースを閉じる（必ずデータベースを閉じる）
        scoreStore.close();
    }

    /**
     * Each picture event flips between the two drawables, so a press and a release pair shows the
     * pressed image and then the normal one.
     */
    private void buttonPictureChange_TopB() {
        // 画像を変更
        if (topButtonOn) {
            topButton.setBackgroundResource(R.drawable.rank_top2);
            topButtonOn = false;
        } else {
            topButton.setBackgroundResource(R.drawable.rank_top1);
            topButtonOn = true;
        }

    }

    private void buttonPictureChange_StartB() {
        // 画像を変更
        if (startButtonOn) {
            startButton.setBackgroundResource(R.drawable.rank_startgame2);
            startButtonOn = false;
        } else {

            startButton.setBackgroundResource(R.drawable.rank_startgame1);
            startButtonOn = true;
        }
    }

    /**
     * Entry without a finished game: it replays the animation, selects the local-list button
     * pictures and level 1, and clears isGameEnd so the reload below scrolls to the top.
     */
    private void callResultView() {

        LogUtil.logTrace("ResultView", "callResultView");
        playAnimation();
        if (buttonState == 0) {
            setupButtons();
        }

        if (privateRankButton != null) {
            privateRankButton.setBackgroundResource(R.drawable.rank_private2);
        }
        if (dailyRankButton != null) {
            dailyRankButton.setBackgroundResource(R.drawable.rank_daily1);
        }
        if (totalRankButton != null) {
            totalRankButton.setBackgroundResource(R.drawable.rank_total1);
        }
        game_main.level = 1;

        isGameEnd = false;

        LogUtil.logTrace("ResultView", "m_rank=\t" + rank);

        // Clears the list and rebuilds it from the local table.
        loadLocalScore();
    }

    /**
     * Entry after a game: the same button reset as callResultView, but isGameEnd is set so the
     * list can scroll to the new score.
     */
    private void gameEnd() {

        playAnimation();

        isGameEnd = true;

        if (privateRankButton != null) {
            privateRankButton.setBackgroundResource(R.drawable.rank_private2);

        }
        if (dailyRankButton != null) {
            dailyRankButton.setBackgroundResource(R.drawable.rank_daily1);
        }
        if (totalRankButton != null) {
            totalRankButton.setBackgroundResource(R.drawable.rank_total1);
        }
        game_main.level = 1;

        if (buttonState == 0) {
            setupButtons();
        }

        // 少し遅らせてスコアを登録し、ローカルのランキングを再表示する
        // The title and the record sound follow the rank that loadLocalScore finds for this score.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                putRanking();
                loadLocalScore();

                // loadLocalScore leaves rank at 999 unless the inserted row is within the first
                // 100. Example: the new time lands 5th, so rank is 5, sound 0 plays and the title
                // reads "New Record". A time outside the top 100 keeps 999 and shows "Your Time
                // is".
                if (rank > 100) {
                    LogUtil.logTrace("ResultView", "m_rank= {}", new Object[]{rank});

                    // The elapsed time is in milliseconds; dividing by 1000 gives seconds with
                    // three decimals, e.g. 12345 becomes 12.345.
                    Quicktap9.resultTitle = String.format(
                            "Your Time is %4.3f !!", PlayView.elapsedTime / 1000f);
                } else {

                    game_main.quicktap.playSound(0);

                    Quicktap9.resultTitle = String.format("New Record %4.3f !!",
                            PlayView.elapsedTime / 1000f);

                }
                LogUtil.logTrace("debug", "shown text m_end_time= {}", new Object[]{PlayView.elapsedTime});

                titleView.setText(Quicktap9.resultTitle);
            }
        }, 100L);
    }

    /**
     * Rebuilds the local list, then deletes the slowest rows one at a time while more than 100
     * remain. Rows deleted here stay in the adapter until the next reload, because the list was
     * built before the trim.
     */
    final void loadLocalScore() {

        LogUtil.logTrace("ResultView", "loadLocalScore");
        adapter.clear();
        // SQLiteから読み込み

        int num = loadLocalScores();

        while (num > 100) {
            deleteScore(queryLatestId()); // 100件以上あったら順に削除
            num -= 1;
        }
        // The record count is the row count after trimming, at most 100.
        game_main.quicktap.recordCount = num;

        scrollToRank(isGameEnd);
    }

    /**
     * Scrolls the list only for the local list (level 1) right after a game, with rank between 1
     * and 100. setSelectionFromTop(rank, 150) puts position rank, which is zero-based, 150 px
     * below the top. Example: rank 5 places the sixth row there, with the player's fifth row just
     * above it. Otherwise the list goes to the top.
     */
    private void scrollToRank(boolean isGameEnd) {

        LogUtil.logTrace("ResultView", "setArray");
        LogUtil.logTrace("ResultView", "m_rank= " + rank);

        if (!this.isGameEnd)
            rank = 999;

        LogUtil.logTrace("ResultView", "m_rank= " + rank);

        if (rank < 100 + 1 && game_main.level == 1) {
            // 100位以内の場合、順位に合わせた位置までスクロールする
            listView.setSelectionFromTop(rank, 150);
        } else {
            listView.setSelectionFromTop(0, 0);
        }
    }

    ImageView startButton;
    ImageView topButton;

    static TextView titleView;

    /**
     * Writes the player's name from preferences (falling back to the default name), the elapsed
     * time and the current date text as one row, and keeps its id for the rank lookup.
     */
    private void insertScore() {

        Date date = new Date();

        ScoreStore scoreStore = new ScoreStore(activity);

        ContentValues values = new ContentValues();

        String player_name = PrefUtil.getString("name", playerName);
        if (LogUtil.isDebugEnabled("ResultView")) {
            LogUtil.logTrace("ResultView", "DataColumns.PLAYER_NAME= player_name; mplayer_name_str0= "
                    + player_name);
        }

        // プロパティ設定
        values.put("player_name", player_name);
        values.put("time", Float.valueOf(PlayView.elapsedTime));
        values.put("date_time", date.toString());

        // データの挿入
        Long id = scoreStore.insertRow(values);

        // データベースを閉じる
        scoreStore.close();

        insertedId = id;

        LogUtil.logTrace("ResultView", "insert_score" + id);

    }

    /**
     * Goes to the top screen only after the entry animation has ended, with sound 2; it returns
     * false and changes nothing while the animation still runs.
     */
    private boolean returnToTop(boolean animationFinished) {

        boolean result = true;
        if (!animationFinished) {
            // 正常終了せず
            result = false;
        } else {
            // 正常終了

            game_main.quicktap.playSound(2);

            // Top画面へ進む
            stateManager.changeState("TopView");

            // The non event is fired after the state change.
            stateManager.fireEvent(Event.non);

        }
        return result;
    }

    /**
     * Same as returnToTop but switches to the "Ready" state to start a new game.
     */
    private boolean returnToReady(boolean animationFinished) {

        boolean result = true;
        if (!animationFinished) {
            // 正常終了せず
            result = false;
        } else {
            // 正常終了

            game_main.quicktap.playSound(2);

            // Ready画面へ進む
            stateManager.changeState("Ready");
            stateManager.fireEvent(Event.non);

        }
        return result;
    }

    /**
     * Empties the local table. The reload adds a single "No Data" row, which the following clear
     * removes, so the list ends up empty.
     */
    public void resetLocalScores() {
        ScoreStore scoreStore = new ScoreStore(activity);

        scoreStore.deleteAll();

        scoreStore.close();

        game_main.quicktap.recordCount = loadLocalScores();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes one row by _id; used by loadLocalScore to drop the slowest entries.
     */
    private void deleteScore(int id) {
        // ランキングから削除
        LogUtil.logTrace("ResultView", "delete_score id= " + id);
        ScoreStore scoreStore = new ScoreStore(activity);

        scoreStore.deleteRow(id, null, null);

        // データベースを閉じる
        scoreStore.close();
    }

    /**
     * Reads every local row ordered by time and appends each as "place : seconds name" to the
     * adapter. Along the way it finds the new row's place by insertedId, padding to 100 rows or
     * showing "No Data" when empty. The stored time is read as integer milliseconds, e.g. 12345
     * shows as 12.345. The return value is the full row count, which can exceed 100.
     */
    private int loadLocalScores() {

        // SQLiteから読み込み

        List<String> ranking_list = new ArrayList<String>(100);

        LogUtil.logTrace("ResultView", "quary_score");
        // データベースのオープン
        ScoreStore scoreStore = new ScoreStore(activity);
        String sortOrder = "time";
        // データの問い合わせ
        Cursor cursor = scoreStore.queryRows(null, null, null, sortOrder);

        m_result1st_flag = 0;
        // Reset so that a reload without a matching insertedId reports no rank.
        rank = 999;
        if (cursor.moveToFirst()) {

            for (int i = 0; ; i++) {

                int id = cursor.getInt(cursor
                        .getColumnIndex("_id"));

                int play_time = cursor.getInt(cursor
                        .getColumnIndex("time"));

                float time = play_time / 1000f;

                String player_name = cursor.getString(cursor
                        .getColumnIndex("player_name"));

                ranking_list.add(i, String.format(" %d  :  %4.3f  %s ", i + 1,
                        time, player_name));

                // The cursor is advanced before the checks, and the loop stops after the row that
                // has no successor, so every row is visited exactly once.
                boolean result = cursor.moveToNext();

                // A match counts only within the first 100 places; a slower new row leaves rank at
                // 999.
                if (id == this.insertedId && i + 1 <= 100) {
                    rank = i + 1;
                    LogUtil.logTrace("ResultView", "m_rank= " + rank);
                }

                if (id == this.insertedId && i + 1 == 1) {
                    m_result1st_flag = 1;
                }

                if (!result)
                    break;
            }
        }

        LogUtil.logTrace("ResultView", "m_result1st_flag = " + m_result1st_flag);

        int size;
        if (ranking_list.size() > 100) {
            size = 100;
        } else {
            size = ranking_list.size();
        }

        if (size > 0) {

            m_ranking_array = new String[100];

            for (int i = 0; i < size; i++) {

                m_ranking_array[i] = ranking_list.get(i);
                adapter.addItem(m_ranking_array[i]);

                adapter.notifyDataSetChanged();

            }

            // Pads up to 100 rows with empty places, e.g. 3 scores give rows 1 to 3 filled and
            // rows 4 to 100 empty.
            for (int i = size; i < 100; i++) {
                m_ranking_array[i] = String.format(" %d  :   ", i + 1);
                adapter.addItem(m_ranking_array[i]);
                adapter.notifyDataSetChanged();
            }
        } else {
            m_ranking_array = new String[1];
            m_ranking_array[0] = "No Data";
            adapter.addItem(m_ranking_array[0]);
            adapter.notifyDataSetChanged();
        }

        // カーソルを閉じる（必ずカーソルを閉じる）
        cursor.close();

        // データベースを閉じる（必ずデータベースを閉じる）
        scoreStore.close();

        return ranking_list.size();
    }

    /**
     * Creates the adapter shared by every load method and attaches it to the list view; it must
     * run before anything adds items.
     */
    private void setupListView() {
        listView = (ListView) activity.findViewById(R.id.list);
        adapter = new MyArrayAdapter(activity, R.layout.list);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the _id of the row with the largest time, or 0 when the table is empty.
     */
    private int queryLatestId() {
        // SQLiteから最も遅いタイムのIDを読み込み

        int id = 0;

        // データベースのオープン
        ScoreStore scoreStore = new ScoreStore(activity);

        String sortOrder = "time desc";
        // データの問い合わせ
        Cursor cursor = scoreStore.queryRows(null, null, null, sortOrder);

        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor
                    .getColumnIndex("_id"));

            cursor.moveToNext();
        }

        // カーソルを閉じる（必ずカーソルを閉じる）
        cursor.close();

        // データベースを閉じる（必ずデータベースを閉じる）
        scoreStore.close();

        LogUtil.logTrace("ResultView", "quary_score2_desc id= " + id);

        return id;
    }

    /**
     * Restarts the entry animation on the view and clears animationFinished until its listener
     * sees the end, which blocks navigation in the meantime.
     */
    private void playAnimation() {

        animationFinished = false;

        Animation anim = AnimationUtils.loadAnimation(game_main.quicktap, R.anim.normal);

        view.clearAnimation();
        view.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationFinished = true;
            }

        });

        view.startAnimation(anim);
    }

    LinearLayout buttonLayout;
    ImageView privateRankButton;
    ImageView dailyRankButton;
    ImageView totalRankButton;

    /**
     * Offline, it hides the three rank buttons and leaves buttonState at 0. Online, it attaches
     * one listener per button that reacts only to ACTION_DOWN, sets the level (1 local, 3 daily, 2
     * total), highlights its own picture and loads the matching list.
     */
    private void setupButtons() {

        LogUtil.logTrace("ResultView", "setButton()");

        if (!game_main.connected) {
            // ネットワークがつながっていない場合、ボタンを表示さない。
            buttonLayout.setVisibility(LinearLayout.GONE);
        } else {
            privateRankButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean result = true;

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            game_main.level = 1;

                            privateRankButton
                                    .setBackgroundResource(R.drawable.rank_private2);
                            dailyRankButton
                                    .setBackgroundResource(R.drawable.rank_daily1);
                            totalRankButton
                                    .setBackgroundResource(R.drawable.rank_total1);

                            loadLocalScore();


                            break;
                        default:
                            // Moves and releases are not consumed.
                            result = false;
                            break;
                    }

                    return result;

                }

            });

            dailyRankButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean result = true;
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            game_main.level = 3;

                            privateRankButton
                                    .setBackgroundResource(R.drawable.rank_private1);
                            dailyRankButton
                                    .setBackgroundResource(R.drawable.rank_daily2);
                            totalRankButton
                                    .setBackgroundResource(R.drawable.rank_total1);

                            // The server path depends on rankingMode; scrollToRank does nothing
                            // here because the level is no longer 1.
                            loadRanking("Daily_List");

                            LogUtil.logTrace("ResultView", "b_daily pushed.");

                            break;
                        default:
                            result = false;
                            break;
                    }

                    return result;
                }
            });

            totalRankButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean result = true;
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            game_main.level = 2;

                            privateRankButton
                                    .setBackgroundResource(R.drawable.rank_private1);
                            dailyRankButton
                                    .setBackgroundResource(R.drawable.rank_daily1);
                            totalRankButton
                                    .setBackgroundResource(R.drawable.rank_total2);

                            loadRanking("Total_List");

                            break;
                        default:
                            result = false;
                            break;
                    }

                    return result;
                }
            });

            buttonState = 1;
        }

    }

    /**
     * サーバーからランキングを読み込むためのURIを作成する
     * @param flag trueのときスコア送信用のパラメータを付加する
     * @return URI文字列
     */
    private String buildRankingUrl(boolean flag) {
        // The server address comes from the "ranking_url" preference, with a built-in default. The
        // query always asks for the top 100; with flag true it also carries the score.
        String rankingUrl = PrefUtil.getString("ranking_url",
                "http://203.0.113.10/ranking/AQuickTap9.php");
        StringBuilder uri = new StringBuilder(rankingUrl);

        String name;

        float score;

        uri.append("?mode=top100");

        if (flag) {
            name = PrefUtil.getString("name",
                    playerName);

            // Milliseconds to seconds: elapsedTime 12345 gives score 12.345 and timeString
            // "12.345".
            score = PlayView.elapsedTime / 1000f;

            String timeString = String.format("%4.3f", score);

            uri.append("&time=").append(timeString);
            // Stored statically before the request so that parseRanking can later match the
            // player's entry.
            recordTime = timeString;
            recordPlayerName = name;

            try {

                uri.append("&name=").append(
                        URLEncoder.encode(name, "UTF-8"));

                MessageDigestAdapter md5 = new MessageDigestAdapter(
                        "MD5");
                // The checksum is the hash of the time string alone, computed with the "MD5"
                // algorithm.
                String checkSum = md5.hash(timeString);

                uri.append("&sum=").append(checkSum);
                LogUtil.logTrace("ResultView", "checkSum= " + checkSum);

            } catch (UnsupportedEncodingException uee) {
                LogUtil.logError("ResultView", "UnsupportedEncodingException", uee);
                // If the name can't be encoded, only the base URL with an empty mode is returned,
                // without the score.
                return rankingUrl + "?" + "mode" + "=";
            } catch (NoSuchAlgorithmException nsae) {
                // A missing digest algorithm leaves the URL with time and name but without the sum
                // parameter.
                LogUtil.logError("ResultView", "NoSuchAlgorithmException", nsae);
            }
        }
        LogUtil.logTrace("ResultView", "JSON URI:" + uri);
        return uri.toString();
    }
}
