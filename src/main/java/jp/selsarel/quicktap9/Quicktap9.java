/*
 * Main game activity: onCreate shows a full-screen logo layout and starts a DelayedRunnable
 * thread, and initScreen switches to the main layout, attaches ViewState to the root frame and
 * starts the Caution state. The back key and the options menu both act on whichever state
 * StateManager reports as current: the menu shows only the items that fit that screen, and back
 * either returns to TopView or ends the process from TopView. The two dialogs share one dialog
 * field, so opening one first closes the other. Sound on or off is kept in the sound_flag
 * preference.
 */
package jp.selsarel.quicktap9;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

import jp.selsarel.core.Event;
import jp.selsarel.core.StateManager;
import jp.selsarel.core.ViewState;
import jp.selsarel.state.AdView;
import jp.selsarel.state.Caution;
import jp.selsarel.state.PlayView;
import jp.selsarel.state.Ready;
import jp.selsarel.state.Ready2;
import jp.selsarel.state.ResultView;
import jp.selsarel.state.TopView;
import jp.selsarel.util.DefaultVersionDialog;
import jp.selsarel.util.PrefUtil;
import jp.selsarel.util.SoundEffects;

public class Quicktap9 extends BaseActivity {

	/**
	 * Read by onPrepareOptionsMenu: the clear-all item appears on the level-1 results screen only
	 * when this is above zero.
	 */
	public int recordCount = 0;
	/**
	 * Holds the single open dialog; each show method closes it before building a new one.
	 */
	Dialog dialog = null;

	public static String resultTitle;

	/*
	 * ダイアログいずれかをお愛想のＯＫ処理
	 */
	private void showInfoDialog(final String pTitle, final String pMsg) {
		// If dismiss throws, cancel is tried instead, and the field is cleared either way so the
		// new dialog always replaces it.
		if (this.dialog != null) {
			try {
				this.dialog.dismiss();
			} catch (final Exception e) {
				this.dialog.cancel();
			}
			this.dialog = null;

		}

		this.dialog = new Dialog(this, R.style.Theme_CustomProgressDialog);

		this.dialog.setContentView(R.layout.dialog_info);
		this.dialog.setOnKeyListener(new BackKeyListener(this));

		TextView tv = (TextView) this.dialog.findViewById(R.id.InfoTitle);
		tv.setText(pTitle);
		tv = (TextView) this.dialog.findViewById(R.id.InfoBody);
		tv.setText(pMsg);

		final View okBtn = this.dialog.findViewById(R.id.InfoOK);
		okBtn.setOnClickListener(new DialogDismissListener(this));

		final Window win = this.dialog.getWindow();
		// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog on to the window behind, and
		// clearing FLAG_DIM_BEHIND leaves the game screen undimmed.
		win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.dialog.show();
	}

	/*
	 * 全削除の確認ダイアログ
	 */
	private void showDeleteAllDialog() {
		if (this.dialog != null) {
			try {
				this.dialog.dismiss();
			} catch (final Exception e) {
				this.dialog.cancel();
			}
			this.dialog = null;
		}
		this.dialog = new Dialog(this, R.style.Theme_CustomProgressDialog);
		this.dialog.setContentView(R.layout.dialog_clear);
		this.dialog.setOnKeyListener(new HttpKeyListener(this));

		TextView textView = (TextView) this.dialog
				.findViewById(R.id.TextView31_Title);
		textView.setText("Caution");

		textView = (TextView) this.dialog.findViewById(R.id.TextView31);
		textView.setHorizontallyScrolling(true);
		textView.setText(R.string.ask_del_all);

		View btn = this.dialog.findViewById(R.id.Cancel);
		btn.setOnClickListener(new DialogCloseListener(
 this));

		btn = this.dialog.findViewById(R.id.AllDel);
		btn.setOnClickListener(new CloseAndRefreshListener(
 this));

		this.dialog.show();
	}

	/**
	 * Resets local scores only when the current state is ResultView; on any other screen it does
	 * nothing.
	 */
	final void refreshResult() {
		final ViewState vs = ViewState.getStateManager().getCurrentState();
		if (vs instanceof ResultView) {
			((ResultView) vs).resetLocalScores();

		}
	}

	/**
	 * Order matters here: the sound flag is read before super.initScreen, and the main layout is
	 * set right after it, so StartupTask, posted 1.5 s later, finds the ad frame. ViewState is
	 * attached to the root frame before the states are created.
	 */
	@Override
	public void initScreen() {
		if (this.soundPlayer == null) {
			this.soundPlayer = new SoundEffects(this);
		}
		// sound_flag defaults to 1, so sound stays on until the menu toggles it.
		this.soundPlayer.soundEnabled = PrefUtil.getInt("sound_flag", 1);
		super.initScreen();
		this.setContentView(R.layout.main);

		final FrameLayout fl = (FrameLayout) findViewById(R.id.FrameLayout_root);
		ViewState.attach(this, fl);

		final ViewState[] vs = { new Caution(), new TopView(), new PlayView(),
				new Ready(), new Ready2(), new ResultView(), new AdView() };
		this.soundPlayer.loadSounds();

		// The array is not kept; only vs[0], the Caution state, is restarted here.
		vs[0].restart();

		final boolean adFurikunTest = this.resources
				.getBoolean(R.bool.adfurikun_test);
		// When the adfurikun_test resource is true, the ad frame gets a pink background so its
		// area shows on screen.
		if (adFurikunTest) {
			this.findViewById(R.id.FrameLayoutAd)
					.setBackgroundColor(this.resources.getColor(R.color.pink));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any setContentView, which holds here because
		// BaseActivity.onCreate sets no content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = this.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.logo);

		game_main.quicktap = this;

		// Sets the context again, now with the activity itself rather than the application context
		// set in BaseActivity.onCreate.
		PrefUtil.setAppContext(this);

		new Thread(new DelayedRunnable(this, this)).start();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// All three menus are inflated together; onPrepareOptionsMenu then hides every item and
		// shows only the ones for the current screen.
		this.getMenuInflater().inflate(R.menu.main, menu);
		this.getMenuInflater().inflate(R.menu.ranking, menu);
		this.getMenuInflater().inflate(R.menu.top, menu);
		return true;
	}

	/**
	 * ViewState.updateAll runs after BaseActivity's teardown; onKeyDown also calls this method
	 * directly just before it kills the process.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewState.updateAll();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back on TopView runs the teardown and kills the process. Back on any other screen
		// switches to TopView, fires Event.non, queues a 3-second cache clear that keeps the
		// adfurikun folder and requests garbage collection. Both back paths return false, and only
		// other keys reach the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Map<String, ViewState> map = ViewState.getStateManager()
					.getStates();
			if (ViewState.getStateManager().getCurrentState() == map
					.get("TopView")) {
					this.onDestroy();
					Process.killProcess(Process.myPid());
			} else {
				final StateManager stateManager = ViewState.getStateManager();
				stateManager.changeState("TopView");
				stateManager.fireEvent(Event.non);
				this.scheduleCacheClear(3);
				System.gc();
				System.runFinalization();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// resources is set in BaseActivity.onCreate; this reload covers the case where it is still
		// null.
		if (this.resources == null) {
			this.resources = this.getResources();
		}
		switch (item.getItemId()) {
		case R.id.MENU_ID_MENU_OPERATE:
			this.showInfoDialog(
 this.resources
					.getString(R.string.top_operate_title),
 this.resources
							.getString(R.string.top_operate_desc));

			return true;
		case R.id.MENU_ID_MENU_INFO:
			this.showInfoDialog(
 this.resources
					.getString(R.string.top_info_title),
 this.resources
							.getString(R.string.top_info_desc));
			return true;
		case R.id.MENU_ID_MENU_CLS:
			this.showDeleteAllDialog();
			return true;
		case R.id.MENU_ID_MENU_REFLESH:
			// The cast relies on the current state being ResultView, and onPrepareOptionsMenu
			// shows this item only on that screen; level 1 loads nothing.
			final ResultView rv = (ResultView) ViewState.getStateManager()
					.getCurrentState();
			switch (game_main.level) {
			case 1: // NONE

				break;
			case 2: // TOTAL
				rv.loadRanking("Total_List");
				break;
			case 3: // DAILY
				rv.loadRanking("Daily_List");
				break;
			default:

				break;
			}
			return true;
		case R.id.MENU_ID_MENU_SND:
			// Flips between 0 and 1 and saves the value at once, so the choice is read back from
			// sound_flag in initScreen after a restart.
			if (this.soundPlayer.soundEnabled == 0) {
				this.soundPlayer.soundEnabled = 1;
			} else {
				this.soundPlayer.soundEnabled = 0;
			}
			PrefUtil.putInt("sound_flag", this.soundPlayer.soundEnabled);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		// Every item is hidden first. TopView then shows operate and info; ResultView shows
		// clear-all at level 1 when records exist, and refresh at any other level; any other
		// screen except Caution and Logo shows the sound toggle.
		menu.findItem(R.id.MENU_ID_MENU_OPERATE).setVisible(false);
		menu.findItem(R.id.MENU_ID_MENU_INFO).setVisible(false);
		menu.findItem(R.id.MENU_ID_MENU_CLS).setVisible(false);
		menu.findItem(R.id.MENU_ID_MENU_REFLESH).setVisible(false);
		menu.findItem(R.id.MENU_ID_MENU_SND).setVisible(false);

		final Map<String, ViewState> map = ViewState.getStateManager()
				.getStates();
		final ViewState vs = ViewState.getStateManager().getCurrentState();
		if (vs == map.get("TopView")) {
			menu.findItem(R.id.MENU_ID_MENU_OPERATE).setVisible(true);
			menu.findItem(R.id.MENU_ID_MENU_INFO).setVisible(true);
		} else if (vs == map.get("ResultView")) {
			if (game_main.level == 1) {
				if (this.recordCount > 0) {
					menu.findItem(R.id.MENU_ID_MENU_CLS).setVisible(true);
				}
			} else {
				menu.findItem(R.id.MENU_ID_MENU_REFLESH).setVisible(true);
			}
		} else if (vs != map.get("Caution") && vs != map.get("Logo")) {
			menu.findItem(R.id.MENU_ID_MENU_SND).setVisible(true);
			// The icon and title name the action rather than the current state: with sound on (1),
			// the item offers to turn it off.
			if (this.soundPlayer.soundEnabled == 1) {
				menu.findItem(R.id.MENU_ID_MENU_SND).setIcon(
						android.R.drawable.ic_lock_silent_mode);
				menu.findItem(R.id.MENU_ID_MENU_SND).setTitle(
						this.resources.getString(R.string.menu_snd_off));
			} else {
				menu.findItem(R.id.MENU_ID_MENU_SND).setIcon(
						android.R.drawable.ic_lock_silent_mode_off);
				menu.findItem(R.id.MENU_ID_MENU_SND).setTitle(
						this.resources.getString(R.string.menu_snd));
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void setPhase(final int phase) {
		game_main.phase = phase;
	}

	/**
	 * Restarts the banner ad on entering the play screen: the counterpart of stopAds().
	 */
	public void start() {
		if (this.adCreater != null) {
			this.adCreater.start();
		}
	}

	public void onVersion(final View v) {
		final DefaultVersionDialog dialog = new DefaultVersionDialog();
		// Hands the low-end flag and the current canShowAds result to the version dialog.
		dialog.onVersion(this, super.lowEnd, super.canShowAds());
	}

}
