/*
 * Switches to a stored state name after a delay counted in 100 ms ticks. The constructor starts a
 * scheduler thread that runs a TickRunnable every tick. start sets the count and target name under
 * the lock that runnable also takes. At zero the runnable posts to handler, which calls
 * fireTimeout on the handler's thread.
 */
package jp.selsarel.core;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.selsarel.util.LogUtil;

public class DelayedStateTimer {
	
	// デバッグ用
	protected String tag = "Timer";
	
	// タイマー間隔ミリ秒
	private final int intervalMs = 100;
    
    // 着火まで後何Tickか
    int   ticksLeft = 0;
    
    // タイムアウト時に切り替えるステート名
    private String    pendingState = "";
    
    // コンストラクタ、初期化を行う。
    public  DelayedStateTimer()
    {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

		if (handler == null) {
			// The no-argument Handler binds to the constructing thread's Looper, so the state
			// change happens on that thread.
			handler = new Handler();
		}
		else {
			handler.removeMessages(0);
		}

		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(
				new TickRunnable(this),
				0, intervalMs, TimeUnit.MILLISECONDS);
    }
    
    // Static, so a new timer shuts down the executor of the one it replaces.
    private static ScheduledExecutorService executor = null;
    Handler  handler  = null;
    
    // 着火する。
    final void fireTimeout()
    {
    	// changeState only logs and returns when the stored name is not registered.
    	ViewState.getStateManager().changeState(pendingState);
    }
    
    public synchronized void start(int delayMs_, ViewState pendingState_, String nextStateName_)
    {
        // タイマースタート
        LogUtil.logTrace("Timer","timer set : {}[ms] > {}", delayMs_, nextStateName_);
        // 250 ms becomes 2 ticks; under 100 ms becomes 0, and no switch ever happens.
        ticksLeft = (delayMs_ / intervalMs);
        // A later call overwrites the pending name and restarts the count, so only the last
        // request takes effect.
        pendingState = nextStateName_;
        LogUtil.logTrace(tag,"next  {}",pendingState_.getClass().getSimpleName());
    }

}
