/*
 * Runs on the timer's Handler thread, so the state change happens there rather than on the
 * scheduler thread.
 */
package jp.selsarel.core;

class TimeoutRunnable implements Runnable {
	TimeoutRunnable(TickRunnable tickTask)
	{
		this.tickTask = tickTask;
	}

	final TickRunnable tickTask;

	@Override
    public void run()
    {
		tickTask.owner.fireTimeout();
    }

}
