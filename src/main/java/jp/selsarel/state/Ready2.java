/*
 * Shows a second ready screen on the same layout as Ready, with the ready2 animation. The non
 * event plays it and schedules gameStart 150 ms later; gameStart switches to the PlayView state
 * and fires non, which PlayView handles by starting a round.
 */
package jp.selsarel.state;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;

public class Ready2 extends ViewState {

  public Ready2() {
    super(R.layout.ready);
  }
  
  private void playReady2Animation() {
    Animation a = AnimationUtils.loadAnimation(game_main.quicktap, R.anim.ready2);                
    view.clearAnimation();
    view.setAnimation(a);
    stateManager.scheduleEvent(Event.gameStart, 150);
  }
  
  private void goToPlayView() {
    // start play view
    stateManager.changeState("PlayView");
    stateManager.fireEvent(Event.non);
  }
  
  @Override
  protected void onEvent(Event event) {
    switch (event) {
    case non:
      playReady2Animation();
      break;
    case gameStart:
      goToPlayView();
      break;
    } 
  }

}
