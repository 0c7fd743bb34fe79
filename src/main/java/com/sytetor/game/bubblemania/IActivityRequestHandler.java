/*
 * Callbacks the game makes to its host Android Activity for ads, rating, pause, resume and exit.
 */
package com.sytetor.game.bubblemania;

public interface IActivityRequestHandler {
    public void showAdsDigg();

    public void showAds();

    public void rate();
    public void gamePause(int type, int currentNum);
    public void gameResume();
    public void exit();
}
