/*
 * Shows the first ready screen. The non event plays the ready animation and schedules gameStart
 * 1000 ms later; gameStart plays sound 2, switches to the Ready2 state and fires non there.
 */
package jp.selsarel.state;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;

public class Ready extends ViewState {
  
  public Ready() {
    super(R.layout.ready);
  }
  
  private void playReadyAnimation() {
    Animation a = AnimationUtils.loadAnimation(game_main.quicktap, R.anim.ready);
    view.clearAnimation();
    view.setAnimation(a);
    // The 1000 ms delay sets how long this screen stays before Ready2 takes over.
    stateManager.scheduleEvent(Event.gameStart, 1000); 
  }
  
  private void goToReady2() {
    // start ready2
    game_main.quicktap.playSound(2); // play sound effect
    stateManager.changeState("Ready2");
    stateManager.fireEvent(Event.non);
  } 
  
  @Override
  protected void onEvent(Event event) {
    switch (event) {
    case non:
      playReadyAnimation();
      break;
    case gameStart:
      goToReady2();
      break;
    }
  }

}
