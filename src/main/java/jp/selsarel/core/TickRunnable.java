package jp.selsarel.core;

class TickRunnable implements Runnable {
	TickRunnable(DelayedStateTimer owner)
	{
		this.owner = owner;
	}

	final DelayedStateTimer owner;

	@Override
    public void run()
    {
        // Locked with start, which sets the count on another thread.
        synchronized (owner)
        {
            if(owner.ticksLeft > 0)
            {
            	owner.ticksLeft--;
            	// Runs on the executor thread. The timeout is posted so that it runs on the handler's
            	// thread instead.
            	if(owner.ticksLeft <= 0)
            	{
            		// タイムアウト
            		owner.handler.post(new TimeoutRunnable(this));
        		
            	}
            }
        }
    }
}
