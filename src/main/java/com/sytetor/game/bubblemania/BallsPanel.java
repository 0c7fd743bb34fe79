/*
 * Moves a group of balls downward by mSpeed on every frame, with no scaling by delta. It moves
 * only while the game is not paused, finished, iced or moving up. setSpeed picks one of three
 * presets times rate, and until it is called mSpeed is 0. speedUp and speedNormal switch rate
 * between 0.5 and 5 and rescale mSpeed by 10 or 0.1.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.sytetor.game.bubblerescue.screen.GameScreen;

public class BallsPanel extends Group {
    public static final int DROP_QUICK = 0;
    public static final int DROP_NORMAL = 1;
    public static final int DROP_SLOW = 2;
    public int STATE=-1;
    private float QUICK,NORMAL,SLOW;
    private float mSpeed;//移动速度
    public static int PANEL_TOP;

    private float rate=0.5f;
    // play status
    GameScreen.GameState mGameState;
    
    public BallsPanel(GameScreen.GameState gameState){
        mGameState=gameState;
        // init values
        QUICK=5.0f*Settings.RATE;
        NORMAL=Settings.DropSpeeds[0]*0.8f*Settings.RATE;
        SLOW=Settings.DropSpeeds[1]*0.9f*Settings.RATE;
        
        // Static value, so it is rewritten by each new panel.
        PANEL_TOP=(int)(1000*Settings.RATE);
    }

    @Override
    public void act(float delta) {
        if(!mGameState.isGamePause) super.act(delta);

        if(!mGameState.isGamePause && !mGameState.isFinished && !mGameState.isIceFlag && !mGameState.isUpFlag){
            setY(getY() - mSpeed);
        }
    }

    public void setSpeed(int speed){
        switch (speed) {
            case DROP_QUICK:
            mSpeed=QUICK*rate;
            STATE=DROP_QUICK;
            break;
            case DROP_NORMAL:
            mSpeed=NORMAL*rate;
            STATE=DROP_NORMAL;
            break;
            case DROP_SLOW:
            mSpeed=SLOW*rate;
            STATE=DROP_SLOW;
            break;
        }

    }
    public float getMyY(boolean isHalf){

        // With isHalf, returns the y half a step lower than the current y.
        return getY()-(isHalf?mSpeed/2.0f:0);
    }

    public float getSpeed(){
        return mSpeed;
    }

    public void speedUp(){	
        // Acts only from the normal rate, so repeated calls do not compound. For example, NORMAL *
        // 0.5 becomes NORMAL * 5, matching what setSpeed would give at rate 5.
        if(rate==0.5f){
            rate=5.0f;
            mSpeed*=10.0f;
        }
    }

    public void speedNormal(){
        // Undoes speedUp only when the fast rate is active.
        if(rate==5.0f){
            rate=0.5f;
            mSpeed*=0.1f;
        }
    }

}
