/*
 * Runs one round of a tap-the-numbers game: a square 3x3 grid of image buttons shows 1 to 9 in
 * shuffled positions, and the player must touch them in ascending order while a timer runs. The
 * non event starts a round by calling initGame, initPanels, initButtons and startTimer in that
 * order. Touches go through one shared listener, which may delay them and sort them for
 * multitouch, into onNumberTouch. That method advances currentNumber, adds a one second penalty on
 * a wrong touch and stops the timer on 9. The press animation for 9 calls endGame, which moves to
 * the result state 150 ms later.
 */
package jp.selsarel.state;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.selsarel.core.Event;
import jp.selsarel.core.ViewState;
import jp.selsarel.quicktap9.R;
import jp.selsarel.quicktap9.game_main;
import jp.selsarel.util.LogUtil;
import jp.selsarel.util.MotionUtil;

/**
 * プレイ画面
 */
public class PlayView extends ViewState {

  // シャッフルした数字
  public static int[] shuffledNumbers;
  // タイマースレッド
  private ScheduledExecutorService scheduler;
  // タイマーの結果
  public static long elapsedTime;
  // タイマースレッド間でtimeTextにハンドラー経由でタイマーマッセージを発生する
  Handler timerHandler;
  /**
   * Rebuilt by each startTimer call; it runs on the main looper and writes timeText only while
   * playState is 1.
   */
  Runnable timerTask;
  // タイマーの表示
  TextView timeText;
  // 次に押す数字の表示
  private TextView nextText;
  // ミスした時のメッセージ表示
  TextView mistakeText;
  // 画面上を指で押すタイミング
  Handler touchHandler;
  // トップボタン画像
  ImageView topButton;
  // トップボタンの画像切り替えフラグ
  private boolean m_top_image = true;
  // ゲームを終了して結果用テキストの表示用にする
  private Handler resultHandler;

  String logTag = getClass().getSimpleName();
  // 次に押す番号
  int currentNumber = 1;

  // 表示用ボタンイメージ
  ImageView[] panelImages;
  // 表示用ボタンイメージ（通常時）
  private static final int[] normalImageIds = { R.drawable.game_1_1, R.drawable.game_2_1,
      R.drawable.game_3_1, R.drawable.game_4_1, R.drawable.game_5_1, R.drawable.game_6_1,
      R.drawable.game_7_1, R.drawable.game_8_1, R.drawable.game_9_1, };
  // 表示用ボタンイメージ（終了時）
  private static final int[] endImageIds = { R.drawable.game_1_2, R.drawable.game_2_2,
      R.drawable.game_3_2, R.drawable.game_4_2, R.drawable.game_5_2, R.drawable.game_6_2,
      R.drawable.game_7_2, R.drawable.game_8_2, R.drawable.game_9_2, };
  // 表示用ボタンイメージ（NGフラッシュ）
  private static final int[] gameOnImageIds = { R.drawable.game_on, };
  // レイアウトの要素
  private LinearLayout panel;
  /**
   * This field initializer runs right after super(R.layout.play) returns and before the
   * constructor body, so activity is read at that point.
   */
  private Resources resources = activity.getResources();
  // 押した数字に対応したボタンを押した回数
  private int[] tapCounts;

  // NGのフラッシュ表示中か判断
  private boolean ngShown = false;

  // ゲーム状態 1:ゲーム中、0:終了済み
  int playState = 1;
  // マルチタッチ機能を使うかどうか 0:使わない、1:使う
  int multiTouchFlag = 0;
  // NG表示フラグ 0:なし、1:あり
  private int brindFlag = 0;
  // ボタンを押すアニメーション終了しない 0で終了しない
  private int cancelAnimationFlag = 1;
  // マルチタッチ時の判定タイミング
  int cancelTime = 10;
  // 最後にタッチされたボタン
  ImageView lastPressedView = null;

  // タイマーの開始時刻
  long startTime;
  // ミス時のメッセージ表示用
  Handler messageHandler;
  /**
   * Shared by all presses; its queued messages are cleared on a new press only when
   * cancelAnimationFlag is 1.
   */
  private Handler scaleHandler;
  /**
   * Built on the first miss and then reused; its end listener is attached only at that first
   * build.
   */
  AnimationSet messageAnimation;

  /**
   * constructor
   */
  public PlayView() {
    super(R.layout.play);

    // Integer resources replace the defaults written on the fields above.
    multiTouchFlag = resources.getInteger(R.integer.m_multi_touch_flag);
    brindFlag = resources.getInteger(R.integer.m_brind_flag);
    cancelAnimationFlag = resources.getInteger(R.integer.m_cancel_animation);
    cancelTime = resources.getInteger(R.integer.m_cancel_time);

    // 表示される順番をシャッフルする
    shuffledNumbers = new int[9];
    // ボタン毎にタップ回数を記録する
    tapCounts = new int[9];
    // レイアウトの調整
    // レイアウトの縦幅、横幅を端末の画面幅に合わせる
    panel = (LinearLayout) findView(R.id.LinearPanel);
    // Width and height both take the screen width, so the grid is square and fills the screen
    // horizontally.
    ViewGroup.LayoutParams pl = panel.getLayoutParams();
    pl.width = game_main.quicktap.screenWidth;
    pl.height = game_main.quicktap.screenWidth;
    panel.setLayoutParams(pl);
    
    topButton = (ImageView) findView(R.id.play_tops);
    nextText = (TextView) findView(R.id.TextViewNext2);
    timeText = (TextView) findView(R.id.TextViewTime);
    mistakeText = (TextView) findView(R.id.Mistake);
    mistakeText.setTextColor(0xff00bfff);
    // 画面遷移ボタンにイベントを設定
    bindClick(topButton, Event.gotoTop);
    
    // topButton gets both a click event and a touch binding; the playTopButtonPicture event swaps
    // its image through toggleTopImage.
    bindTouch(topButton, Event.gotoTop, Event.playTopButtonPicture);
  }

  /**
   * 画面上の座標がビューの範囲内にあるかを判定する
   * @param v 判定するビュー
   * @param x 画面上のX座標
   * @param y 画面上のY座標
   */
  private boolean isTouchInView(View v, int x, int y) {
	  // x and y are screen coordinates compared against the view's on-screen box, edges included;
	  // for a view at (100,200) that is 50 wide, x=150 still counts. A null view gives false.
	  boolean in_view = false;
	  if(v != null) {
		  int viewx, viewy;
		  int [] location = {0,0};
		  v.getLocationOnScreen(location);
		  viewx = location[0];
		  viewy = location[1];
		  int viewWidth = v.getWidth();
		  int viewHeight = v.getHeight();
		  in_view = (x >= viewx && x <= viewx+viewWidth && y >= viewy && y <= viewy+viewHeight);
	  }
	  return in_view;
  }
  
  /**
   * Raw Comparator used to order the panels touched by several fingers: a null view sorts after a
   * non-null one, and two non-null views are ordered by the weight computed below.
   */
  public class PadComparator implements Comparator {
    public int compareViews(ImageView o1, ImageView o2) {
      int rc = 0;
      if (o1 != null || o2 != null) {
        if (o1 != null && o2 == null) { // o1を優先する時
          rc = -1;
        } else if (o1 == null && o2 != null) { // o2を優先する時
          rc = 1;
        } else { // 順位比較
          int num1 = (Integer) o1.getTag(R.string.key_num);
          int num2 = (Integer) o2.getTag(R.string.key_num);
          int w1 = 0;
          int w2 = 0;
          // The weight is the view's number when it lies between currentNumber-1 and 9, otherwise
          // 0; with currentNumber 3, numbers 5 and 2 weigh 5 and 2, while an already cleared 1
          // weighs 0 and sorts first.
          for (int cuNo = currentNumber - 1; cuNo <= 9; cuNo++) {
            if (cuNo == num1) {
              w1 = cuNo;
              break;
            }
          }
          for (int cuNo = currentNumber - 1; cuNo <= 9; cuNo++) {
            if (cuNo == num2) {
              w2 = cuNo;
              break;
            }
          }
          if (w1 > w2) {
            rc = 1;
          } else if (w1 < w2) {
            rc = -1;
          }
        }
      }
      return rc;
    }
    public int compare(Object o1, Object o2) {
      return compareViews((ImageView) o1, (ImageView) o2);
    }
  }

  /**
   * Returns true when the touch was accepted or ignored and false when it drew a penalty; tag is
   * the panel's grid position. A null view gives num -1, which never matches currentNumber.
   */
  final boolean onNumberTouch(View v, int action, int tag) {

    ImageView iv = (ImageView) v;
    int num = (iv != null) ? (Integer) iv.getTag(R.string.key_num) : -1;
    boolean rc = false;

    //判定：NG表示有り・フラッシュの実行の判断
    if (brindFlag == 1 && !ngShown && currentNumber == 1) {
      for (int i = 0; i < 9; i++) {
        panelImages[i].setImageBitmap((Bitmap) iv.getTag(R.string.key_img_ng)); // NG表示
      }
      ngShown = true;
    }

    // 順番通りに押しているかの判断
    // フラッシュ時や押し間違い時も処理するので、関数の前にタイマー処理と位置調整。
    if (currentNumber != num) {
      if (playState == 1) {
        // tapCounts is indexed by grid position and grows only on correct touches, so touching an
        // already cleared button again returns true with no penalty.
        if (tapCounts[tag] < 1) {
          showMessage("+1 sec              ");
          rc = false;
        } else {
          rc = true;
        }
      } else {
        rc = true;
      }
    } else {
      // １つのボタンをn回タップする場合があるので、タップ回数をカウントする
      tapCounts[tag]++;
      // Measured before any other work, so the final time is taken at the moment of the correct
      // touch.
      long tmp_time = System.currentTimeMillis() - startTime;

      // ゲーム終了時にタイマーを止める
      if (currentNumber == 9) {
        // The timer stops before the final time is written, so no later periodic update can
        // replace it.
        stopTimer();
        // タイムをタイマーに表示させる
        elapsedTime = tmp_time;
        // Milliseconds shown as seconds with three decimals; 12345 ms appears as 12.345.
        String str_time = String.format("%4.3f", (float) elapsedTime / 1000);
        timeText.setText(str_time);
      }
      if (LogUtil.isDebugEnabled(logTag)) {
        String message = String.format("Number_onTouch<" + num + "," + tag + "> m_touch_time=%d",
            tmp_time);
        LogUtil.logTrace(logTag, message);
      }
      
      // アニメーション
      if (iv != null)
        startPressAnimation(iv, currentNumber);
      // ユーザが次に押す数字の表示
      currentNumber++;
      // After the last number currentNumber reaches 10, and "Finished" is written below instead.
      if (currentNumber <= 9) {
        nextText.setText(String.valueOf(currentNumber));
      }
      
      // 正解音の再生
      game_main.quicktap.playSound(3);
      
      // Setting playState to 0 here, on the main thread, makes any timer update still queued on
      // that thread skip writing timeText.
      if (currentNumber > 9) {
        playState = 0;
        if (nextText != null) {
          nextText.setText("Finished");
          // Returns early when nextText is set, so rc keeps its default only if nextText is null.
          return true;
        }
      }
      rc = true;
    }
    return rc;
  }
  
  /**
   * 表示用ボタンイメージにイベント設定
   */
  private void initPanels() {
    // Each PlayView sets up its own views and listener once and keeps them for later games.
    if (panelImages == null) { // 最初に一度だけ初期化する
      // 表示用ボタンイメージ
      panelImages = new ImageView[9];
      // 上から左右、その下といった並び順にして０オリジンのインデックスを付与する
      // 注意 インデックスは表示順ではない。
      OnTouchListener listener = new OnTouchListener() {
        // One listener shared by all nine panels; only the press actions listed below do any work.
        public boolean onTouch(View v, MotionEvent event) {
          int action = event.getAction();
          switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_3_DOWN:
            // Two further raw action values are treated as presses as well.
            case 773:
            case 1029: {
              // The delayed and multitouch path needs both the resource flag set to 1 and a
              // platform level of ECLAIR or later; otherwise the touch is judged at once.
              boolean useMultiTouch = ((multiTouchFlag == 1) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR));
              if (useMultiTouch) {
                int pointerCount = MotionUtil.getPointerCount(event);
                // A lone pointer is judged for the touched view after a cancelTime millisecond
                // delay.
                if (pointerCount == 1) {
                  // シングルタッチ時
                  Runnable singleRunnable = new Runnable() {
                    public void run() {
                      // The position tag is read when the delayed Runnable runs, not when the
                      // touch arrives.
                      int tag = (Integer) v.getTag(R.string.key_loc);
                      LogUtil.logTrace(logTag, "<DW>Number_onTouch[{}]:{}",
                          new Object[] { tag, onNumberTouch(v, action, tag) });
                    }
                  };
                  // The handler is created lazily on the main looper; when it already exists its
                  // queued messages are cleared before the new post.
                  if (touchHandler == null) {
                    touchHandler = new Handler(activity.getMainLooper());
                  } else {
                    touchHandler.removeMessages(0);
                  }
                  touchHandler.postDelayed(singleRunnable, cancelTime);
                } else {
                  // マルチタッチ時
                  int[] location = {0, 0};
                  v.getLocationOnScreen(location);
                  int window_x = location[0];
                  int window_y = location[1];
                  final List<ImageView> panels = new ArrayList<ImageView>(pointerCount);
                  for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
                    // Pointer coordinates are relative to the touched view, so adding its screen
                    // position turns them into screen coordinates for isTouchInView.
                    int x = (int) MotionUtil.getPointerX(event, pointerIndex) + window_x;
                    int y = (int) MotionUtil.getPointerY(event, pointerIndex) + window_y;
                    // マッチするボタンを探索（時間経過した時）
                    ImageViewLoop: for (ImageView panel : panelImages) {
                      if (isTouchInView(panel, x, y)) {
                        panels.add(panel);
                        break ImageViewLoop;
                      }
                    }
                  }
                  // タッチして離すまでの時間短縮
                  Runnable multiRunnable = new Runnable() {
                    public void run() {
                      // マルチタッチ時はここの順がバラバラのため
                      // 次の数字のボタンを押すように並び替え
                      Collections.sort(panels, new PadComparator());
                      for (ImageView panel : panels) {
                        int tag = (Integer) panel.getTag(R.string.key_loc);
                        int number = (Integer) panel.getTag(R.string.key_num);
                        LogUtil.logTrace(logTag, "<DW>Number_onTouch[{},{}]:{}",
                            new Object[] { number, tag, onNumberTouch(panel, action, tag) });
                      }
                      // Cleared once all are judged, so the list holds only this touch's panels.
                      panels.clear();
                    }
                  };
                  if (touchHandler == null) {
                    touchHandler = new Handler(activity.getMainLooper());
                  } else {
                    touchHandler.removeMessages(0);
                  }
                  touchHandler.postDelayed(multiRunnable, cancelTime);
                }
              } else {
                // Without multitouch the touch is judged immediately on the main thread.
                int tag = (Integer) v.getTag(R.string.key_loc);
                LogUtil.logTrace(logTag, "<DW>Number_onTouch[" + tag + "]:" + onNumberTouch(v, action, tag));
              }
              break;
            }
          }
          // Every event is consumed, including the ones ignored above.
          return true;
        }
      };
      LinearLayout pan0 = (LinearLayout) findView(R.id.LinearPanel01);
      LinearLayout pan1 = (LinearLayout) findView(R.id.LinearPanel02);
      LinearLayout pan2 = (LinearLayout) findView(R.id.LinearPanel03);
      // Panels are indexed row by row: index 4 is the middle child of the second row. This index
      // is the key_loc tag, not the number shown.
      for (int cuNo = 0; cuNo < 9; cuNo++) {
        ImageView im = null;
        if (cuNo < 3) {
          im = (ImageView) pan0.getChildAt(cuNo); // (0,1,2)
        } else if (cuNo < 6) {
          im = (ImageView) pan1.getChildAt(cuNo - 3);
        } else {
          im = (ImageView) pan2.getChildAt(cuNo - 6); // (6,7,8)
        }
        im.setTag(R.string.key_loc, cuNo);
        im.setOnTouchListener(listener);
        panelImages[cuNo] = im;
      }
    }
  }

  /**
   * タイマースレッドの処理
   */
  private void startTimer() {
    LogUtil.logTrace(logTag, "start_timer ");
    // Wrong touches move startTime back, so the timer reads it on every update instead of counting
    // ticks.
    startTime = System.currentTimeMillis();
    LogUtil.logTrace(logTag, "m_start_time= " + startTime);
    // 現時点でSheduledExecutorServiceが使用済なら強制終了させる
    if (null != scheduler && !scheduler.isShutdown()) {
      scheduler.shutdownNow();
    }
    // timerHandler初期化
    if (timerHandler == null) {
      timerHandler = new Handler(activity.getMainLooper());
    } else {
      timerHandler.removeMessages(0);
    }
    // タイマー処理の設定
    timerTask = new Runnable() {
      public void run() {
        if (playState == 1) {// ゲーム中は時間の変化を表示する
          elapsedTime = System.currentTimeMillis() - startTime;
          String str_time = String.format("%4.3f", (float) elapsedTime / 1000);
          // タイマー表示
          timeText.setText(str_time);
        }
      }
    };
    // sheduler初期化
    scheduler = Executors.newSingleThreadScheduledExecutor();
    LogUtil.logTrace(logTag, "service");
    // タイマーtimerTaskの間隔を設定
    // 約30fpsの間隔で更新する
    scheduler.scheduleAtFixedRate(new Runnable() {
      public void run() {// 指定した時間ごとに繰り返し呼ばれる
        // The executor thread only posts; timeText changes on the main thread about every 33 ms,
        // roughly 30 times a second.
        timerHandler.post(timerTask);
      }
    }, 0, 33, TimeUnit.MILLISECONDS);
  }

  /**
   * タイマースレッド終了処理
   */
  private void stopTimer() {
    // Shared by onNumberTouch on 9, endGame and onUpdate; it also drops resultHandler, which
    // cancels a pending switch to the result screen.
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler = null;
    }
    if (resultHandler != null) {
      resultHandler.removeMessages(0);
      resultHandler = null;
    }
  }

  /**
   * トップボタンの画像を切り替える
   */
  private void toggleTopImage() {

    // m_top_image records which of the two images is shown; each call swaps to the other.
    if (m_top_image) {// m_top_image =trueの時
      topButton.setImageResource(R.drawable.rank_top2);
      m_top_image = false;
    } else {
      topButton.setImageResource(R.drawable.rank_top1);
      m_top_image = true;
    }
  }

  /**
   * setContentViewしたViewからfindViewByIdする
   */
  protected View findView(int id) {
    return activity.findViewById(id);
  }

  /**
   * 押されたボタンのアニメーションを開始する
   */
  public void startPressAnimation(ImageView iv, final int num) {
    LogUtil.logTrace(logTag, "start_animation (" + num + ")");
    // With the cancel option on, a newer press cuts the previous one short: its sound stops and it
    // shows its end image at once.
    if ((cancelAnimationFlag == 1) && (lastPressedView != null)) {
      // 効果音を止める
      game_main.quicktap.stopSound();
      // 以前のボタンを指定する
      lastPressedView.clearAnimation();
      // 以前のボタンのイメージを終了時の色にする
      lastPressedView.setImageBitmap((Bitmap) lastPressedView.getTag(R.string.key_img_end));
      lastPressedView.invalidate();
    }
    // oldIv keeps this press's view for the delayed Runnable, while lastPressedView may point to a
    // later press by the time it runs.
    final ImageView oldIv = iv;
    lastPressedView = iv;
    // ボタンを拡大するアニメーションを設定する
    lastPressedView.clearAnimation();
    AnimationSet as = new AnimationSet(true);
    // Grows from 75% to 200% around the view's centre over 200 ms.
    Animation anim = new ScaleAnimation(0.75f, 2.0f, 0.75f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setDuration(200L);
    as.addAnimation(anim);
    iv.setAnimation(as);
    // 0.2秒後に実施する
    if (scaleHandler == null) {
      scaleHandler = new Handler(activity.getMainLooper());
    } else if (cancelAnimationFlag == 1) {
      // The previous press was cut short above, so its pending completion is dropped. With the flag
      // at 0 each press finishes through its own Runnable.
      scaleHandler.removeMessages(0);
    }
    Runnable scaleRunnable = new Runnable() {
      public void run() {
        // 効果音を終了する
        game_main.quicktap.stopSound();
        // ボタンのアニメーションを止める
        oldIv.clearAnimation();
        // fx を終了時の色に変更
        oldIv.setImageBitmap((Bitmap) oldIv.getTag(R.string.key_img_end));
        //  キャンセル時のイメージViewを無効にする
        lastPressedView.invalidate();
        // For number 9 the game ends only after its 200 ms animation, so the result screen follows
        // about 350 ms after the last correct touch.
        if (num == 9) {
          endGame();
        }
      }
    };
    scaleHandler.postDelayed(scaleRunnable, 200L);
  }

  /**
   * 押し間違えた時に1秒加算し、メッセージを表示する処理
   * 
   * @param mess 表示するメッセージ
   */
  public void showMessage(final String mess) {
    // A new penalty is applied only while no miss message is showing; onAnimationEnd resets
    // messageHandler, so misses during the 200 ms display cost nothing.
    if (messageHandler == null) {
      messageHandler = new Handler(activity.getMainLooper());
      // 間違いボタンを押した時の効果音
      game_main.quicktap.playSound(1);
      // +1秒を実装
      startTime -= 1000;
      if (LogUtil.isDebugEnabled(logTag)) {
        LogUtil.logTrace(logTag, "m_start_time\u3000    = {}", new Object[] { startTime });
        LogUtil.logTrace(logTag, "m_end_time        = {}", new Object[] { elapsedTime });
        LogUtil.logTrace(logTag, "currentTimeMillis = {}", new Object[] { System.currentTimeMillis() });
      }
      // Getting the view displayed animation
      if (messageAnimation != null) {
        messageHandler.post(new Runnable() {
          public void run() {
            mistakeText.setText(mess);
            mistakeText.startAnimation(messageAnimation);
          }
        });
      } else {
        messageAnimation = new AnimationSet(true);
        // テキストの点滅の設定
        AlphaAnimation anim = new AlphaAnimation(0.5f, 0.0f);
        anim.setDuration(200L); // 0.2秒
        // +1秒のテキストのアニメーション設定
        ScaleAnimation anim2 = new ScaleAnimation(2.0f, 4.0f, 2.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.3f,
            Animation.RELATIVE_TO_SELF, 0.3f);
        anim2.setDuration(200L);
        messageAnimation.addAnimation(anim2);
        messageAnimation.addAnimation(anim);
        messageAnimation.setDuration(200L);
        // アニメーション終了時の処理を設定する
        messageAnimation.setAnimationListener(new AnimationListener() {
          public void onAnimationEnd(Animation a) {
            // 画面から削除する
            mistakeText.setText("");
            messageHandler = null; // 次のメッセージを表示できるようにする
          }
          public void onAnimationRepeat(Animation a) {
          }
          public void onAnimationStart(Animation a) {
          }
        });
        // +1秒のテキストを表示し、アニメーションを設定する。
        // UIスレッドを取得する。
        messageHandler.post(new Runnable() {
          public void run() {
            mistakeText.setText(mess);
            mistakeText.startAnimation(messageAnimation);
          }
        });
      }
    }
  }

  /**
   * Host毎のイベント
   */
  @Override
  protected void onEvent(Event e) {
    // non starts a round, gotoTop and leave switch states, gameEnd ends the round with a delay,
    // and playTopButtonPicture swaps the top button image.
    switch (e) {
      case non:
        startGame();
        break;
      case gotoTop:
        goToTop();
        break;
      case gameEnd:
        endGame();
        break;
      case leave:
        goToResult();
        break;
      case playTopButtonPicture:
    	toggleTopImage();
        break;  
    }
  }

  /**
   * 抜ける時に前の画面のイベントを無効にする
   */
  @Override
  protected void onUpdate() {
    // Stops the timer and any pending result switch when this state is left.
    stopTimer();
  }

  // ------ Game logic -------
  /**
   * ゲーム開始時の初期化処理
   * 番号付きボタンの順番を並び替える
   */
  public void initGame() {
    // Resets the per-round state, refills shuffledNumbers with 1 to 9 and clears tap counts; it
    // must run before initButtons, which reads shuffledNumbers.
    LogUtil.logTrace(logTag, "init_num()");

    // 順番を元に戻す
    currentNumber = 1;
    ngShown = false;
    for (int cuNo = 0; cuNo < 9; cuNo++) {
      shuffledNumbers[cuNo] = (cuNo + 1);
    }
    //数字のボタンの位置をランダムにする
    Random random = new Random();
    // Three passes, each swapping every slot with a slot picked at random from all nine.
    for (int shuffleCount = 0; shuffleCount < 3; shuffleCount++) {
      for (int cuNo = 0; cuNo < 9; cuNo++) {
        int target = random.nextInt(9);
        int tmp = shuffledNumbers[cuNo];
        shuffledNumbers[cuNo] = shuffledNumbers[target];
        shuffledNumbers[target] = tmp;
      }
    }
    
    // タップ数量を初期化
    Arrays.fill(tapCounts, 0);
  }

  /**
   * ボタンのイメージをinitGame()の内容 を元に再設定する。
   */
  public void initButtons() {
    LogUtil.logTrace(logTag, "init_button()");

    // The NG bitmap is decoded on each call but stored only on views that have none yet.
    Bitmap ng = BitmapFactory.decodeResource(resources, gameOnImageIds[0]);
    //シャッフルした数字のイメージを取得する
    for (int cuNo = 0; cuNo < 9; cuNo++) {
      ImageView iv = panelImages[cuNo];
      // Bitmaps from the previous round are recycled before new ones are decoded for the new
      // order.
      Bitmap preNormal = (Bitmap) iv.getTag(R.string.key_img_normal);
      if (preNormal != null) {
        preNormal.recycle();
      }
      Bitmap preEnd = (Bitmap) iv.getTag(R.string.key_img_end);
      if (preEnd != null) {
        preEnd.recycle();
      }
      // shuffledNumbers holds 1 to 9, so imageIndex runs 0 to 8; a panel holding 7 gets game_7
      // images and key_num 7.
      int imageIndex = shuffledNumbers[cuNo] - 1;
      Bitmap normal = BitmapFactory.decodeResource(resources, normalImageIds[imageIndex]);
      Bitmap end = BitmapFactory.decodeResource(resources, endImageIds[imageIndex]);
      iv.clearAnimation();
      iv.setImageBitmap(normal);
      iv.bringToFront();
      
      // 通常時・終了時・NG表示のイメージを設定
      iv.setTag(R.string.key_img_normal, normal);
      iv.setTag(R.string.key_img_end, end);
      Bitmap onImg = (Bitmap) iv.getTag(R.string.key_img_ng);
      if (onImg == null) {
        iv.setTag(R.string.key_img_ng, ng);
      }
      // ボタンに番号をタグづけする
      iv.setTag(R.string.key_num, imageIndex + 1);
      // リストに反映させる
      panelImages[cuNo] = iv;
    }
  }

  /**
   * ゲーム開始時の準備
   */
  public void startGame() {
    nextText.setText("1");
    String str_time = String.format("%4.3f", 0.0f);
    timeText.setText(str_time);
    playState = 1;
    lastPressedView = null;
	
    // Order matters: initPanels creates panelImages only on the first round, and initButtons needs
    // both it and the shuffled order before the timer starts.
    initGame();
    initPanels();
    initButtons();
    startTimer();
 
  }

  /**
   * 初期画面に戻る
   */
  public void goToTop() {
    // タイマーを停止する
    if (scheduler != null) {
      // Stops the timer in the same way as stopTimer before leaving.
      scheduler.shutdown();
      scheduler = null;
    }
    if (resultHandler != null) {
      resultHandler.removeMessages(0);
      resultHandler = null;
    }
    // 効果音を再生する
    game_main.quicktap.playSound(2);
    // 初期画面へ移動する。
    stateManager.changeState("TopView");
    // Switches to the state registered as TopView and fires non there.
    stateManager.fireEvent(Event.non);
  }

  /**
   * ゲーム終了時の処理
   */
  public void endGame() {
    LogUtil.logTrace(logTag, "gameEnd()");
    // stopTimer sets resultHandler to null, so a new handler is created below.
    stopTimer();
    if (resultHandler == null) {
      resultHandler = new Handler(activity.getMainLooper());
    } else {
      resultHandler.removeMessages(0);
    }
    // 150ms後に結果画面へ移動する
    resultHandler.postDelayed(new Runnable() {
      public void run() {
        goToResult();
      }
    }, 150);
  }

  /**
   * 結果画面を表示する
   */
  public void goToResult() {
    // Moves to the state registered as ResultView and fires gameEnd there; the leave event also
    // lands here directly, with no delay.
    stateManager.changeState("ResultView");
    stateManager.fireEvent(Event.gameEnd);
  }
}
