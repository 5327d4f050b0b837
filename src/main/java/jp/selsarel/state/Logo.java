/*
 * Splash state with no layout: on the non event it schedules a switch to Caution after 3000 ms and
 * a non event at 3001 ms.
 */
package jp.selsarel.state;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;

/**
 * ロゴ画面
 *
 *
 */
public class Logo extends ViewState {

	/*-------------
	 * Event handler
	 -------------*/
	@Override
	protected void onEvent(Event event) {
		switch (event) {
			case non:
				startCaution();
				break;
			default:
				break;
		}
	}

	public void startCaution(){
		stateManager.scheduleState("Caution", 3000);
		// The one-millisecond gap makes the event land after the state change, so Caution receives
		// it and shows its dialog.
		stateManager.scheduleEvent(Event.non, 3001);
	}
	/*-------------
	 * initialization
	 -------------*/
	protected Logo() {
		super(0);
	}
}
