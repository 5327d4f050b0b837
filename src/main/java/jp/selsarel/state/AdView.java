/*
 * Screen state for the ad layout; the non event resumes the game by calling onResume on the global
 * Quicktap9.
 */
package jp.selsarel.state;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;

/**
 * 広告画面
 *
 *
 */
public class AdView extends ViewState {

	public AdView() {
		super(R.layout.ad);
	}

	/*-------------
	 * Event handler
	 -------------*/
	@Override
	protected void onEvent(Event event) {
		switch (event) {
			case non:
				resumeGame();
				break;
			default:
				break;
		}
	}
	
	public void resumeGame(){
		// game_main.quicktap starts null, so nothing is resumed until it is set.
		if(game_main.quicktap!=null){
			game_main.quicktap.onResume();
		}
	}
}
