/*
 * An Image that switches between two drawables through setCheck and, when a touch is released over
 * it, plays the select sound and adds its stored Action.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 带贴图的Button（可切换）.
 */
public class CheckButton extends Image {
  Drawable enableDrawable;
  Drawable disableDrawable;
  Action action = null;
  public boolean isActivited = false;
  /**
   * Lets the listener call hit and addAction on the button itself.
   */
  CheckButton mybutton = this;

  public CheckButton(TextureAtlas.AtlasRegion imageEnable) {
    // Both states use the same region, so setCheck changes nothing visible.
    this(
      new TextureRegionDrawable(imageEnable),
      new TextureRegionDrawable(imageEnable));
  }

  public CheckButton(TextureAtlas.AtlasRegion imageEnable, TextureAtlas.AtlasRegion imageDisable) {
    this(new TextureRegionDrawable(imageEnable), new TextureRegionDrawable(
      imageDisable));
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public void setCheck(boolean value) {
    isActivited = value;
    // The drawable is set only here; a click alone does not toggle isActivited.
    setDrawable(isActivited ? enableDrawable : disableDrawable);
  }

  public CheckButton(Drawable imageEnable, Drawable imageDisable) {
    super(imageEnable);
    enableDrawable = imageEnable;
    disableDrawable = imageDisable;

    addListener(new ClickListener() {

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer,
        int button) {
        super.touchUp(event, x, y, pointer, button);
        // hit takes local coordinates, so a release outside the button's bounds does nothing.
        if (mybutton.hit(x, y, true) != null) {
          if (action != null) {
            Utilities.playSound(Assets.sound_select);
            mybutton.addAction(action);
          }
        }
      }
    });
  }
}
