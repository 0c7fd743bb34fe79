/*
 * A Group showing one image that can bounce forever and, on release, plays the select sound and
 * adds a stored Action. The constructor builds the bounce from the image height as three
 * up-and-down moves, each shorter in height and time than the one before.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BubbleGroup extends Group {
  TextureRegionDrawable normalDrawable;// 没有按的时候
  private Image background;
  private Action mAction = null;

/**
 * Bounce height as a share of the group height: 0.15 of a 100-high group is 15.
 */
private float ratio = 0.15f; // 砸落高度比
  private float jumpTime = 0.5f; // 砸落时间

  public BubbleGroup(TextureRegion textureRegion, boolean jump) {
    super();
    // Must run first, because the jump height below reads the size that setBackground sets.
    setBackground(textureRegion);

    if (jump) {
      float jumpHight = ratio * getHeight();

      Interpolation interpolationUp = Interpolation.sineOut;
      Interpolation interpolationDown = Interpolation.sineIn;
      // Each pair moves up and then down by the same amount, so a full cycle nets zero. The
      // heights are 1, 0.5 and 0.2 of jumpHight, over 0.5, 0.25 and about 0.167 seconds each way.
      Action actionMoveToUp = Actions.moveBy(0, jumpHight, jumpTime, interpolationUp);
      Action actionMoveToDown = Actions.moveBy(0, -jumpHight, jumpTime, interpolationDown);
      Action actionMoveToUp2 = Actions.moveBy(0, 0.5f * jumpHight, jumpTime / 2, interpolationUp);
      Action actionMoveToDown2 = Actions.moveBy(0, -jumpHight * 0.5f, jumpTime / 2, interpolationDown);
      Action actionMoveToUp3 = Actions.moveBy(0, 0.2f * jumpHight, jumpTime / 3, interpolationUp);
      Action actionMoveToDown3 = Actions.moveBy(0, -jumpHight * 0.2f, jumpTime / 3, interpolationDown);

      SequenceAction sequenceAction = new SequenceAction();
      sequenceAction.addAction(actionMoveToUp);
      sequenceAction.addAction(actionMoveToDown);
      sequenceAction.addAction(actionMoveToUp2);
      sequenceAction.addAction(actionMoveToDown2);
      sequenceAction.addAction(actionMoveToUp3);
      sequenceAction.addAction(actionMoveToDown3);
      // Actions.forever restarts the sequence each time it ends, so the bouncing never stops on
      // its own.
      addAction(Actions.forever(sequenceAction));
    }
    addListener(new ClickListener() {

      @Override
      public boolean touchDown(InputEvent event, float x, float y,
                               int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);

        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y,
                          int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);

        // The sound plays only when an action has been set.
        if (mAction != null) {
          Utilities.playSound(Assets.sound_select);
          addAction(mAction);
        }
      }
    });
  }

  /**
   * Each call adds another Image instead of replacing the old one, then resizes the group to the
   * new image and centres its origin.
   */
  public void setBackground(TextureRegion textureRegion) {
    TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(textureRegion);

    background = new Image(textureRegionDrawable);
    addActor(background);
    setSize(background.getWidth(), background.getHeight());

    setOrigin(getWidth() / 2, getHeight() / 2);
  }

  public void setAction(Action action) {
    mAction = action;
  }
}
