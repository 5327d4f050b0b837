/*
 * Screen state that asks the player in a dialog whether ads should be shown, then moves on to
 * TopView. The non event builds and shows the dialog; its No and Yes buttons only fire cautionNo
 * and cautionYes through the state manager, so the choice is handled in onEvent. Each choice plays
 * sound 2, sets game_main.connected, dismisses the dialog, sets game_main.phase to 0 for No or 1
 * for Yes, and switches to TopView, firing non there. BACK cancels the dialog without making a
 * choice.
 */
package jp.selsarel.state;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;
import jp.selsarel.util.LogUtil;

public class Caution extends ViewState {

	/**
	 * Current dialog, set by showDialog and cleared by the BACK handler after cancelling.
	 */
	Dialog dialog;

	/*-------------
	 * initialization
	 -------------*/
	public Caution() {
		super(R.layout.oncreateend);
	}
	
	/**
	 * 広告可能するか判定する
	 * 
	 * @param context
	 *            コンテキスト
	 * @return true:可能
	 */
	public static boolean isConnected(Context context) {
		// Without a Quicktap9 instance ads cannot be checked, so they are reported as unavailable.
		if(game_main.quicktap==null){
			return false;
		}
		return game_main.quicktap.canShowAds();
	}
	/*-------------
	 * Signal handler
	 -------------*/
	/** 広告を表示しない設定(ＯＫ) */
	private void onCautionNo() {
		// SE
		game_main.quicktap.playSound(2);

		// 広告表示モード
		game_main.connected = false;

		// ダイアログ閉じる
		dialog.dismiss();

		// TopView画面へ遷移
		game_main.phase = 0;
		
		// The state is switched first so the following non event is handled by TopView rather than
		// by this state.
		stateManager.changeState("TopView");
		stateManager.fireEvent(Event.non);
	}

	/** 広告を表示する設定(ＯＫ) */
	private void onCautionYes() {
		LogUtil.logTrace(tag, "onClick YES");

		// SE
		game_main.quicktap.playSound(2);

		// 広告表示モード
		if (isConnected(activity)) {
			LogUtil.logTrace(tag, "isConnected OK");
			game_main.connected = true;
		} else {
			LogUtil.logTrace(tag, "isConnected NG");
			game_main.connected = true;
		}

		// ダイアログ閉じる
		dialog.dismiss();

		// TopView画面へ遷移
		game_main.phase = 1;

		stateManager.changeState("TopView");
		stateManager.fireEvent(Event.non);
	}

	/** ネット接続表示ダイアログ */
	private void showDialog() {
		LogUtil.logTrace(tag, "dialog_http");

		dialog = new Dialog(activity, R.style.Theme_CustomProgressDialog);

		LogUtil.logTrace(tag, "dialog1");

		dialog.setContentView(R.layout.dialog_http);
		LogUtil.logTrace(tag, "dialog2");

		dialog.setTitle(R.string.cation1);
		LogUtil.logTrace(tag, "dialog3");

		// BACKキー押下時はダイアログを閉じる
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
			                     KeyEvent event) {
				LogUtil.logTrace(tag, "dialog_http onKey");
				// BACKキー押下処理
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					LogUtil.logTrace(tag, "onKey ACTION_DOWN KEYCODE_BACK");
					// The null check covers a BACK press arriving after the reference was already
					// cleared.
					if (Caution.this.dialog != null) {
						Caution.this.dialog.cancel();
						Caution.this.dialog = null;
					}
				}
				// Returning false lets the dialog's own BACK handling run as well.
				return false;
			}
		});

		// 表示設定
		TextView textView = (TextView) dialog.findViewById(R.id.TextView31);
		textView.setHorizontallyScrolling(true);
		textView.setText(R.string.cation2);

		// イベントハンドラーを設定する
		dialog.findViewById(R.id.No).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click only fires an event; onCautionNo runs through onEvent while
						// this is still the current state.
						stateManager.fireEvent(Event.cautionNo);
					}

				});

		// イベントハンドラーを設定する
		dialog.findViewById(R.id.Yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stateManager.fireEvent(Event.cautionYes);
					}
				});


		dialog.show();
	}



	@Override
	protected void onEvent(Event event) {
		// non arrives from Logo, scheduled just after the switch to this state; cautionNo and
		// cautionYes come from the dialog's buttons.
		switch(event){
		case non:
			showDialog();
			break;
		case cautionNo:
			onCautionNo();
			break;
		case cautionYes:
			onCautionYes();
			break;
		default:
			break;
		}
	}
}
