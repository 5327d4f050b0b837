/*
 * Maps touch gestures on a view to events for the current state through the shared manager. A
 * press fires downEvent. A release fires downEvent a second time and then upEvent, so one tap
 * delivers downEvent twice. Other actions send nothing.
 */
package jp.selsarel.core;

import android.view.MotionEvent;
import android.view.View;

import jp.selsarel.util.LogUtil;

class TouchListener implements View.OnTouchListener
{
	TouchListener(ViewState owner_,Event downEvent_, Event upEvent_)
	{
		this.owner     = owner_;
		this.downEvent = downEvent_;
        this.upEvent = upEvent_;
    }

	final ViewState owner;
	final Event downEvent;
    final Event upEvent;

	@Override
	public boolean onTouch(View v, MotionEvent event){
        boolean handled = false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.logTrace(ViewState.tag, "ActionDown");
                // This goes to the current state, which may not be the owner.
                ViewState.stateManager.fireEvent(downEvent);
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.logTrace(ViewState.tag, "ActionUp");
                ViewState.stateManager.fireEvent(downEvent);
                ViewState.stateManager.fireEvent(upEvent);
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true marks the event consumed, so the view's own touch handling is skipped.
        // Move and cancel return false and fall through to the view.
        return handled;
    }
}
