/*
 * Turns a view click into the fixed event given at construction. The event goes to whichever state
 * is current, which is not necessarily the owner.
 */
package jp.selsarel.core;

import android.view.View;

class ClickListener implements View.OnClickListener
{
	ClickListener(ViewState owner, Event onClick)
	{
		this.owner = owner;
		this.event   = onClick;
	}

	final ViewState owner;
	final Event event;

	@Override
	public void onClick(View v)
	{
        ViewState.stateManager.fireEvent(this.event);
	}
}
