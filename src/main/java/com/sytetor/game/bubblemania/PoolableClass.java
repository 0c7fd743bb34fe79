/*
 * Holds the pooled actor types; PoolImage resizes itself whenever it gets a drawable, and its
 * reset goes through that same path.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;

/**
 * Pooled actors handed out by ImageFont's pool.
 */
public class PoolableClass
{
	/**
	 * A glyph Image that takes its drawable's size when the drawable is set, so ImageFont can lay
	 * glyphs out by getWidth() right after setDrawable.
	 */
	public static class PoolImage extends Image implements Pool.Poolable
	{
		@Override
		public void setDrawable(Drawable drawable)
		{
			super.setDrawable(drawable);
			setSize(getPrefWidth(), getPrefHeight());
		}

		@Override
		public void reset()
		{
			// Going through the override also runs setSize, and scene2d's Image reports a
			// preferred size of 0 with no drawable, so a reset image ends up with no drawable and
			// zero size.
			setDrawable(null);
		}
	}
}
