/*
 * Holds every ViewState keyed by its simple class name and controls which one is visible.
 * ViewState's constructor registers each state through addState. changeState hides all states,
 * shows the target, and, except for "Caution" and "Logo", raises the "AdView" state. fireEvent
 * forwards to the current state, and the schedule methods hand the current state and target to the
 * two timers. currentState stays null until the first successful changeState, so firing or
 * scheduling before that throws NullPointerException.
 */
package jp.selsarel.core;

import java.util.HashMap;
import java.util.Map;

import jp.selsarel.quicktap9.game_main;
import jp.selsarel.state.AdView;
import jp.selsarel.util.LogUtil;

public class StateManager {

    // タイマー管理
    protected static DelayedStateTimer stateTimer;
    protected static DelayedEventTimer eventTimer;

    // 現在のステート
    private ViewState currentState;

    // 全ステートの辞書
    private Map<String, ViewState> states = new HashMap<String, ViewState>();

    public StateManager()
    {
		stateTimer = new DelayedStateTimer();
		eventTimer = new DelayedEventTimer();

	}

    public Map<String, ViewState> getStates() { return states; }

    public void changeState(final String stateName_)
    {
        // 存在チェック
        if(!states.containsKey(stateName_))
        {
            // An unknown name leaves the current state and all visibility unchanged.
            LogUtil.logTrace("StateProc","{} is not found.",stateName_);
            return ;
        }

        // すべてを隠す
        for(ViewState v: states.values())
        {
            // AdView is hidden here too; the branch below shows it again.
            v.hide();
        }

        // 切り替え
        currentState = states.get(stateName_);
        currentState.show();

        // 広告
        if(currentState == states.get("Caution") || currentState == states.get("Logo")){
            // 警告画面の場合は広告を出さない
        }else {
            LogUtil.logTrace("StateProc", "Ad on");
            // "AdView" must be registered whenever the target is neither Caution nor Logo,
            // otherwise the calls below throw NullPointerException.
            AdView adView = (AdView) states.get("AdView");
            // プレイ画面の場合はゲームを開始する
            if (currentState == states.get("PlayView")) {
                game_main.quicktap.start();
            } else {
                adView.resumeGame();
            }
            adView.show();
            // Bringing the ad view to the front makes it draw above the state that was just shown.
            adView.view.bringToFront();
            adView.view.requestFocus();
        }

        LogUtil.logTrace("StateProc","State is transrated to {}", stateName_ );

    }

    public void scheduleState(String stateName_, int delayMs_)
    {
        LogUtil.logTrace("StateProc","next  {}",currentState.getClass().getSimpleName());
        // The timer later calls changeState with this name; the current state is passed only for
        // logging.
        stateTimer.start(delayMs_, currentState, stateName_);
    }

    public void fireEvent(Event event_)
    {
        LogUtil.logTrace("StateProc", "{}:{}", currentState.getClass().getSimpleName(), event_);
        currentState.onEvent(event_);
    }

    public void scheduleEvent(Event event_, int delayMs_)
    {
        LogUtil.logTrace("StateProc","next  {}",currentState.getClass().getSimpleName());
        eventTimer.start(delayMs_, currentState, event_);
    }

    public void addState(ViewState state)
    {
        String stateName = state.getClass().getSimpleName();
        // put replaces an earlier state of the same class, so only the last instance of each class
        // can be reached by name.
        states.put(stateName, state);
        LogUtil.logTrace("StateProc","{} is added.",stateName);
    }

    public ViewState getCurrentState()
    {
        return currentState;
    }

    public void updateStates()
    {
        // Every state is updated whether visible or hidden, in the map's unspecified order.
        for(ViewState v: states.values())
        {
            v.onUpdate();
        }
    }
}
