/*
 * Plays a frame animation on an Image by advancing its own clock on each draw and swapping in the
 * matching key frame. The animation plays once in NORMAL mode and then holds the last frame;
 * isFinish reports that state. reset rewinds to the first frame, and setStop freezes the clock.
 * setVitualPosition maps a grid cell to stage coordinates.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.sytetor.game.bubblerescue.screen.GameScreen;

public class MyAnimation extends Image
{
	private Animation<TextureRegion> animation;
	private float stateTime = 0f;
	private boolean STOP_ANIMATION = false;	
	private TextureRegionDrawable firstDrawable; 
	public MyAnimation(float frameDuration, TextureRegion[] keyFrames)
	{
		animation = new Animation<TextureRegion>(frameDuration,keyFrames);		
		stateTime = 0f;
		// The key frames must not be empty, since the first one sets the starting drawable and the
		// size.
		init(keyFrames[0]);
	}	
	public MyAnimation(float frameDuration, Array<TextureRegion> keyFrames)
	{
		animation = new Animation<TextureRegion>(frameDuration,keyFrames);		
		stateTime = 0f;		
		init(keyFrames.get(0));
	}
	private void init(TextureRegion txr)
	{
		Image img = new Image(txr);
		firstDrawable = new TextureRegionDrawable(txr);
		setDrawable(firstDrawable);
		setSize(img.getWidth(), img.getHeight());
		animation.setPlayMode(Animation.PlayMode.NORMAL);		
	}
	public boolean isFinish()
	{
		return animation.isAnimationFinished(stateTime);
	}
 	@Override
	public void setSize(float width, float height) 
 	{
		setWidth(width);
		setHeight(height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) 
	{
		// The current frame is drawn before the clock advances, so a new frame shows on the next
		// draw. Time passes only while the actor is drawn.
		super.draw(batch, parentAlpha);
		if(!STOP_ANIMATION)
		{
			stateTime += Gdx.graphics.getDeltaTime();
			setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime)));
		}
	}
	public void reset()
	{
		// The stop flag is not cleared, so a stopped animation stays frozen on the first frame.
		stateTime = 0f;
		setDrawable(firstDrawable);
	}
	public void setStop(boolean value)
	{
		STOP_ANIMATION = value;
	}
	public boolean isStop()
	{
		return STOP_ANIMATION;
	}
	public void setVitualPosition(int x, int y){
		// The terms multiplied by 0 add nothing: cell (2, 3) maps to x = 2*slotWidth and y =
		// 3*slotHeight + BOTTOM_MARGIN*RATE.
		float posX=x* GameScreen.slotWidth+0*Settings.RATE+0*Settings.RATE;
		float posY=y* GameScreen.slotHeight+Settings.BOTTOM_MARGIN*Settings.RATE+0*Settings.RATE;
		this.setPosition(posX, posY);
	}
}
