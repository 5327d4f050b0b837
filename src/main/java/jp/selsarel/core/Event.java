/*
 * Events that listeners and timers deliver to the current state's onEvent. The value non is what
 * restart sends after re-showing a state.
 */
package jp.selsarel.core;

public enum Event {

    non,
    cautionYes,
    cautionNo,
    // ゲームスタート
    gameStart,
    // トップ画面へ
    gotoTop,
    // ランキング画面へ
    gotoRanking,
    // ゲーム終了
    gameEnd,
    leave,
    topStartButtonPicture,
    topRankingButtonPicture,
    playTopButtonPicture,
    rankingTopButtonPicture,
    rankingStartButtonPicture,

}
