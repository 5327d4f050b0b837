/*
 * Runs on the timer's Handler thread, so the event is delivered there rather than on the scheduler
 * thread.
 */
package jp.selsarel.core;

class EventTimeoutRunnable implements Runnable {
	EventTimeoutRunnable(EventTickRunnable tickTask)
	{
		this.tickTask = tickTask;
	}

	final EventTickRunnable tickTask;

	@Override
    public void run()
    {
		tickTask.owner.fireTimeout();
    }

}
