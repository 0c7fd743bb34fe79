/*
 * A Stage whose StretchViewport scales a fixed virtual size to the screen and also passes every
 * key-down to an optional callback.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MyGameStage extends Stage
{
	private MyKeyAction myKeyAction;
	public interface MyKeyAction
	{
		public void keyDownAction(int keycode);
	}
	public MyGameStage (int mWidth,int mHeight)
	{
		super(new StretchViewport(mWidth,mHeight));
	}
	public void setMyKeyAction(MyKeyAction mk)
	{
		myKeyAction = mk;		
	}
	
	@Override
	public boolean keyDown (int keyCode)
	{
		// The callback runs after normal dispatch whether or not an actor handled the key, and the
		// stage's own result is returned unchanged.
		boolean handled = super.keyDown(keyCode);
		if(myKeyAction != null)
		{
			myKeyAction.keyDownAction(keyCode);
		}
		return handled;
	}

}
