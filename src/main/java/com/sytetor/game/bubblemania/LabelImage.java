/*
 * Builds a button from a background image that shows a pressed drawable while a touch stays over
 * it and can show a separate disabled drawable. On release inside, it plays the menu sound and
 * runs the stored action on the background. Each constructor must set downbg and disablebg before
 * calling init, which adds upbg, the background and the group size taken from the up image.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LabelImage extends Group
{
	Image 					background;
	TextureRegionDrawable 	upbg;
	TextureRegionDrawable 	downbg;
	TextureRegionDrawable 	disablebg;
	Action 					mAction;
	boolean					disable = false;
	/**
	 * Uses only the first two regions as up and down, so it needs at least two.
	 */
	public LabelImage(TextureAtlas.AtlasRegion... drawable)
	{		
		this(drawable[0],drawable[1]);
	}
	/**
	 * Up, down and disabled all show the same region.
	 */
	public LabelImage(TextureAtlas.AtlasRegion drawable)
	{
		downbg 		= new TextureRegionDrawable(drawable);
		disablebg 	= new TextureRegionDrawable(drawable);
		init(drawable);
	}
	/**
	 * The disabled state reuses the up region.
	 */
	public LabelImage(TextureAtlas.AtlasRegion updrawable,TextureAtlas.AtlasRegion downdrawable)
	{
		downbg 		= new TextureRegionDrawable(downdrawable);
		disablebg 	= new TextureRegionDrawable(updrawable);
		init(updrawable);
	}
	public LabelImage(TextureAtlas.AtlasRegion updrawable,TextureAtlas.AtlasRegion downdrawable,TextureRegion disabledrawable)
	{
		downbg 		= new TextureRegionDrawable(downdrawable);
		disablebg 	= new TextureRegionDrawable(disabledrawable);
		init(updrawable);
	}
	private void init(TextureRegion drawable)
	{		

		upbg			= new TextureRegionDrawable(drawable);	
		background 	= new Image(drawable);
		setSize(background.getWidth(), background.getHeight());
		addActor(background);

		addListener(new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) 
			{
				// Returning true keeps this listener receiving the drag and up events of the
				// touch, even while disabled.
				super.touchDown(event, x, y, pointer, button);
				if(!disable)
					background.setDrawable(downbg);
				return true;
			}

			@Override
			public void touchDragged (InputEvent event, float x, float y, int pointer)
			{
				super.touchDragged(event, x, y, pointer);
				if(!disable)
				{
					// The background sits at the group's origin, so listener coordinates fit its
					// hit test directly.
					if(background.hit(x, y, true) != null)
					{
						background.setDrawable(downbg);
					}
					else
					{
						background.setDrawable(upbg);
					}
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);
				if(!disable)
				{
					if(background.hit(x, y, true) != null)
					{
						Utilities.playSound(Assets.sound_menu);
						if(mAction != null)
							background.addAction(mAction);
					}
					background.setDrawable(upbg);
				}
			}
		});		
	}
	public void setDisable(boolean value)
	{
		disable=value;
		// Enabling always returns to the up drawable, whatever was shown before.
		background.setDrawable(disable ? disablebg : upbg);
	}
	public void setAction(Action action)
	{
		mAction = action;		
	}
	public void addLableImage(Actor actor)
	{		
		// Centres the child: a 100x40 actor in a 200x80 group lands at (50, 20).
		actor.setPosition((getWidth()-actor.getWidth())/2, (getHeight() - actor.getHeight())/2);
		addActor(actor);
	}
}
