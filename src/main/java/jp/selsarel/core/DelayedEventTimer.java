/*
 * Fires a stored Event at the current state after a delay counted in 100 ms ticks. The constructor
 * starts a scheduler thread that runs an EventTickRunnable every tick. start sets the count and
 * event under the lock that runnable also takes. At zero the runnable posts to handler, which
 * calls fireTimeout on the handler's thread.
 */
package jp.selsarel.core;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.selsarel.util.LogUtil;

public class DelayedEventTimer {
	
	// デバッグ用
	protected String tag = "Timer";
	
	// タイマー間隔ミリ秒
	private final int intervalMs = 100;
    
    // 着火まで後何Tickか
    int   ticksLeft = 0;
    
    // タイムアウト時に実行するイベント
    private Event    pendingEvent;
    private String pendingLabel = "";
    
    // コンストラクタ、初期化を行う。
    public  DelayedEventTimer()
    {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}

		if (handler == null) {
			// The no-argument Handler binds to the constructing thread's Looper. The timer must
			// therefore be built on a Looper thread, and fireTimeout runs there.
			handler = new Handler();
		}
		else {
			handler.removeMessages(0);
		}

		// Ticks begin immediately and keep running for the life of the executor, even while no
		// countdown is pending.
		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(
				new EventTickRunnable(this),
				0, intervalMs, TimeUnit.MILLISECONDS);
    }

    // Static, so a new timer shuts down the executor of the one it replaces.
    private static ScheduledExecutorService executor = null;
    Handler  handler  = null;

    // 着火する。
    final void fireTimeout()
    {
    	ViewState.getStateManager().fireEvent(pendingEvent);
    }
    
    public synchronized void start(int delayMs_, ViewState pendingState_, Event pendingEvent_)
    {
        // タイマースタート
        LogUtil.logTrace("Timer","timer set : {}[ms] > {}", delayMs_, pendingLabel);
        // Integer division: 250 ms gives 2 ticks, about 200 ms. Anything under 100 ms gives 0,
        // which the tick task ignores, so the event never fires.
        ticksLeft = (delayMs_ / intervalMs);
        // A new call replaces the pending event and restarts the count; it does not queue a second
        // timeout.
        pendingEvent = pendingEvent_;
        LogUtil.logTrace(tag,"next  {}",pendingState_.getClass().getSimpleName());
    }

}
