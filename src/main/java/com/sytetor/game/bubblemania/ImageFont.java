/*
 * Draws a string as a left-to-right row of pooled images, one per character, with each drawable
 * looked up in the map by its one-character string. setText first returns the current images to
 * the pool, then lays out the new ones and sets the group's width to the sum of their advances.
 * remove drops the pool's idle images as the group leaves its parent.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;

public class ImageFont extends Group
{
	public class ImagePool extends Pool<PoolableClass.PoolImage>
	{
		public ImagePool(int initialCapacity,int max)
		{
			super(initialCapacity,max);
		}

		@Override
		protected PoolableClass.PoolImage newObject()
		{
			return new PoolableClass.PoolImage();
		}
	}
	/**
	 * Images are reused across setText calls; under libGDX Pool rules, freed images beyond max are
	 * discarded rather than kept.
	 */
	private ImagePool		imagePool;
	private HashMap<String,TextureRegionDrawable>	mCharacterHashMap;
	private float HorizontalSpace = 1;	
	public ImageFont(HashMap<String,TextureRegionDrawable> characterHashMap, int initialCapacity,int max,float fontSpace)
	{
		this(characterHashMap, initialCapacity, max);
		setHorizontalSpace(fontSpace);
	}
	public ImageFont(HashMap<String,TextureRegionDrawable> characterHashMap, int initialCapacity,int max)
	{
		mCharacterHashMap = characterHashMap;
		imagePool = new ImagePool(initialCapacity,max);
		
	}
	public void setHorizontalSpace(float value)
	{
		HorizontalSpace = value;
	}
	
	public void setText(String str)
	{
		clearChildrenDeeply();
		int width = 0;
		for(int i = 0;i < str.length();i++)
		{
			Image image = imagePool.obtain();
			image.setDrawable(mCharacterHashMap.get(str.charAt(i)+""));
			image.setPosition(width, 0);
			// The compound assignment into an int truncates at each step: images 15 wide with a
			// space of 1.5 land at x = 0, 22 and 44, and the total width is 66.
			width += image.getWidth()*HorizontalSpace;
			addActor(image);
		}
		setWidth(width);
	}
	public void clearChildrenDeeply() 
	{
		// Every child must be a PoolImage, or the cast fails. begin/end iterate a snapshot of the
		// children while they are freed, and clearChildren then detaches them.
		Actor[] actors = getChildren().begin();
		for (int i = 0, n = getChildren().size; i < n; i++)
		{
			imagePool.free((PoolableClass.PoolImage)actors[i]);
		}
		getChildren().end(); 
		clearChildren();
	}
	@Override
	public boolean remove()
	{
		imagePool.clear();
		return super.remove();
	}
}
