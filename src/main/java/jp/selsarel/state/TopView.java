/*
 * Top-screen state: it loads the saved player name into the edit field, and registers the start
 * and ranking images with bindTouch, each with an action event and a picture event that onEvent
 * handles. Picture events swap button images and non plays the entrance animation. gameStart or
 * gotoRanking commit the edited name to preferences before switching to the Ready or ResultView
 * state. sanitizeName caps a name at a width of 16, counting ASCII letters, digits and katakana as
 * 1 and other characters as 2.
 */
package jp.selsarel.state;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.Quicktap9;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;
import jp.selsarel.util.LogUtil;
import jp.selsarel.util.PrefUtil;

public class TopView extends ViewState {
    private boolean rankingLit = true;
    private boolean startLit = true;
    private String defaultName = "Player";
    private int maxNameLength = 16;
    
    /**
     * Field initializers run after the ViewState constructor returns and before the rest of this
     * constructor, so activity must already hold these views by then.
     */
    ImageView startButton = (ImageView) activity.findViewById(R.id.StartGame_top);
    ImageView rankingButton = (ImageView) activity.findViewById(R.id.Ranking_top);
    String playerName;
    private EditText nameEdit;
    
    public TopView() {
        super(R.layout.top);
        bindTouch(startButton, Event.gameStart, Event.topStartButtonPicture);
        bindTouch(rankingButton, Event.gotoRanking, Event.topRankingButtonPicture);
        defaultName = activity.getResources().getString(R.string.default_name);
        String s = loadName();
        if (s == null || "".equals(s)) {
            saveName(s);
            LogUtil.logTrace(tag, "put_name(s) = " + s);
        }
        playerName = s;
        nameEdit = (EditText) activity.findViewById(R.id.EditText01);
        nameEdit.setText(playerName);
        // On any editor action the text is sanitized, shown back and stored straight under "name".
        // A null result (16 or more characters, all spaces) leaves the field and playerName
        // unchanged. The keyboard is hidden either way, and returning true consumes the action.
        nameEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String name = v.getText() == null ? "" : v.getText().toString();
                name = sanitizeName(name);
                if (name != null) {
                    v.setText(name);
                    playerName = name;
                    PrefUtil.putString("name", playerName);
                }
                hideKeyboard();
                return true;
            }
        });
        nameEdit.clearFocus();
    }

    /**
     * Replaces double quotes, line feeds and carriage returns with spaces, sanitizes, then stores
     * under "name"; a"b becomes a b. A space-only name of 16 or more characters sanitizes to null,
     * and that null is what gets stored.
     */
    private void saveName(String name) {
        String s;
        LogUtil.logTrace(tag, "put_name " + name);
        s = name.replace('"', ' ');
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        s = sanitizeName(s);
        PrefUtil.putString("name", s);
    }

    //スタートボタンの表示を切り替える
    private void toggleStartButton() {
        // startLit is true while menu_startgame1 shows; each call swaps both image and flag, so
        // two calls restore the first image.
        if (startLit) {
            startButton.setImageResource(R.drawable.menu_startgame2);
            startLit = false;
        } else {
            startButton.setImageResource(R.drawable.menu_startgame1);
            startLit = true;
        }
    }

    //ランキングボタンの表示を切り替える
    private void toggleRankingButton() {
        if (rankingLit) {
            rankingButton.setImageResource(R.drawable.menu_ranking2);
            rankingLit = false;
        } else {
            rankingButton.setImageResource(R.drawable.menu_ranking1);
            rankingLit = true;
        }
    }

    //画面にアニメーションを設定する
    private void playEntranceAnimation() {
        Animation animation = AnimationUtils.loadAnimation(game_main.quicktap, R.anim.normal);
        
        // Clearing first drops any animation left from an earlier entrance before the one from
        // R.anim.normal is attached.
        view.clearAnimation();
        view.setAnimation(animation);
    }
    
    /**
     * With nothing stored, defaultName is stored and returned. Otherwise the stored value is
     * trimmed and sanitized, so " Taro " gives "Taro"; that cleaned form is not written back.
     */
    private String loadName() {
        String playerName = PrefUtil.getString("name", null);
        if (playerName == null) {
            playerName = defaultName;
            PrefUtil.putString("name", playerName);
        } else {
            playerName = playerName.trim();
            playerName = sanitizeName(playerName);
        }
        return playerName;
    }

    public String sanitizeName(String s) {
        int nameLength = s == null ? 0 : s.getBytes().length;
        if (nameLength == 0) LogUtil.logTrace(tag, "nameLength == 0");
        char[] charBuff = s.toCharArray();
        nameLength = charBuff == null ? 0 : charBuff.length;
        int spaceCnt = 0;
        for (int index=0; index < nameLength; index++) {
            if (charBuff[index] == ' ') {
                spaceCnt++;
            }
        }
        
        // A name is space-only when it has at least maxNameLength characters and all are spaces;
        // null is then returned, whatever the width loop builds. Fifteen spaces are not space-only
        // and come back as eight spaces, since each space counts 2.
        boolean spaceOnly = false;
        if (nameLength >= maxNameLength && spaceCnt == nameLength) {
            spaceOnly = true;
        }
        
        // Each character adds 1 or 2, and the one that would push len past 16 ends the loop
        // without being appended. Nine hiragana keep 8 (width 16); "Taro" plus two kanji has width
        // 8 and is kept whole.
        int nameLen = s.length(), len = 0;
        String str = "";
        for(int i = 0; i < nameLen; i++) {
            String s1 = "" + s.charAt(i);
            if(s1.matches("[a-zA-Z0-9]")) {
                len += 1;
            } else if (s1.matches("[ァ-ヶ]")) {
                len += 1;
            } else if (s1.matches("[ａ-ｚＡ-Ｚ０-９]")) {
                len += 2;
            } else if (s1.matches("[ぁ-ん]")) {
                len += 2;
            } else {
                len += 2;
            }
            if (maxNameLength < len) break;
            str += s1;
        }
        // len stays 0 only for an empty string, since every character adds at least 1.
        if (len == 0) {
            str = defaultName;
        }
        if (spaceOnly) str = null;
        return str;
    }
    
    @Override
    protected void onEvent(Event event) {
        switch (event) {
        case non:
            playEntranceAnimation();
            break;

        case gameStart:
            startGame();
            break;

        case gotoRanking:
            openRanking();
            break;

        case topRankingButtonPicture:
            toggleRankingButton();
            break;

        case topStartButtonPicture:
            toggleStartButton();
            
        }
    }

    /**
     * The name is read from the field and stored before the state changes; then phase 2 is set,
     * Ready entered and non fired.
     */
    public void startGame() {
        commitName();
        game_main.quicktap.setPhase(2);
        stateManager.changeState("Ready");
        stateManager.fireEvent(Event.non);
    }

    public void openRanking() {
        commitName();
        // resultTitle is set before the change of state and copied into ResultView.titleView after
        // it.
        Quicktap9.resultTitle = "Ranking";
        game_main.quicktap.setPhase(2);

        stateManager.changeState("ResultView");
        ResultView.titleView.setText(Quicktap9.resultTitle);
        stateManager.fireEvent(Event.non);
    }

    /**
     * playerName keeps the replaced but unsanitized text while saveName stores the sanitized form,
     * so twenty 'a's stay in memory but sixteen are stored.
     */
    public void commitName() {
        String s;
        s = nameEdit.getText().toString();
        s = s.replace('"', ' ');
        s = s.replace('\n', ' ');
        s = s.replace('\r', ' ');
        playerName = s;

        LogUtil.logTrace(tag, "leaveTopView::mplayer_name_str= {}" , playerName);
        saveName(playerName);
        hideKeyboard();
    }

    public void hideKeyboard() {
        // Only when some view has focus; its window token tells the input method which window's
        // keyboard to hide.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
}
