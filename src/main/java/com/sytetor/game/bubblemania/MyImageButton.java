/*
 * Turns an Image into a button that shows its down drawable while a touch stays over it. On
 * release inside, if an action is set, it plays the select sound and adds that action to itself.
 * setDisable shows a given texture and ignores touches; setEnable returns to the up drawable.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MyImageButton extends Image
{
	Action action = null;
	Drawable touchup,touchdown;
	boolean enable = true;
	MyImageButton mybutton;
	/**
	 * Only the first two regions are used, as up and down.
	 */
	public MyImageButton(TextureAtlas.AtlasRegion... images)
	{		
		this(new TextureRegionDrawable(images[0]),new TextureRegionDrawable(images[1]));
	}
	/**
	 * Pressing shows no visual change, because up and down are the same region.
	 */
	public MyImageButton(TextureAtlas.AtlasRegion imageUp)
	{
		this(new TextureRegionDrawable(imageUp),new TextureRegionDrawable(imageUp));
	}
	public MyImageButton(TextureAtlas.AtlasRegion imageUp,TextureAtlas.AtlasRegion imageDown)
	{
		this(new TextureRegionDrawable(imageUp),new TextureRegionDrawable(imageDown));
	}
	public void setAction(Action mAction)
	{
		action = mAction;
	}
	public MyImageButton(Drawable imageUp, Drawable imageDown)
	{
		super(imageUp);
		// mybutton is the same object as MyImageButton.this and is used for the hit tests and the
		// action.
		mybutton = this;
		touchup = imageUp;
		touchdown = imageDown;
		addListener(new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) 
			{
				super.touchDown(event, x, y, pointer, button);
				if(enable)
					MyImageButton.this.setDrawable(touchdown);
				// Returning true keeps drag and up events coming for this touch even while
				// disabled.
				return true;
			}

			@Override
			public void touchDragged (InputEvent event, float x, float y, int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				if(enable)
				{
					// The listener sits on the button itself, so x and y are already in its local
					// space.
					if(mybutton.hit(x, y, true) != null)				
						MyImageButton.this.setDrawable(touchdown);
					else
						MyImageButton.this.setDrawable(touchup);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);
				if(enable)
				{
					// A release with no action set only restores the up drawable and plays no
					// sound.
					if((mybutton.hit(x, y, true) != null) && action != null)
					{
						Utilities.playSound(Assets.sound_select);
						mybutton.addAction(action);
					}
					MyImageButton.this.setDrawable(touchup);
				}
			}
		});
	}
	public void setDisable(TextureRegion texture)
	{
		enable = false;
		// A new drawable is built on each call; touchup is left untouched for setEnable.
		setDrawable(new TextureRegionDrawable(texture));		
	}
	public void setEnable()
	{
		enable = true;
		setDrawable(touchup);		
	}
}
