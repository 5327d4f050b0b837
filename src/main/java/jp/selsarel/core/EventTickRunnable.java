package jp.selsarel.core;

class EventTickRunnable implements Runnable {
	EventTickRunnable(DelayedEventTimer owner)
	{
		this.owner = owner;
	}

	final DelayedEventTimer owner;

	@Override
    public void run()
    {
        // Locked with start, which sets the count on another thread.
        synchronized (owner)
        {
            if(owner.ticksLeft > 0)
            {
            	owner.ticksLeft--;
            	// Runs on the executor thread. The event is posted to run on the handler's thread.
            	if(owner.ticksLeft <= 0)
            	{
            		// タイムアウト
            		owner.handler.post(new EventTimeoutRunnable(this));
        		
            	}
            }
        }
    }
}
