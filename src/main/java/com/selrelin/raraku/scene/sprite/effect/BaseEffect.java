/*
 * Base for board effects, which are Entities. fire takes a connect result and stores what to do,
 * then trigger acts on the board sprites and reports the touched cells in an EffectResult.
 * Subclasses share one Random and keep one EffectResult per effect, which trigger reuses. The base
 * also supplies a short horizontal board shake whose size follows screen density.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import java.util.Random;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseEffect extends Entity {
  protected static final String TAG = BaseEffect.class.getSimpleName();
  /**
   * One generator shared by every effect, used for picking cells and delays.
   */
  protected final static Random RANDOM = new Random();
  private final static float SHAKE_OFF_DISTANCE = 8f;
  private final static float SHAKE_OFF_DURATION = 0.03f;
  /**
   * Reused across triggers, so a caller that keeps a returned result will see it change on the
   * next trigger.
   */
  protected EffectResult mEffectResult = new EffectResult();
  private final SequenceEntityModifier mBoardShakeOffModifier;
  private final IEaseFunction mFunction = EaseCubicInOut.getInstance();
  private final float mShakeOffDistance;

  public BaseEffect(Context context) {
    // Converting 8 dip to pixels keeps the shake the same visual size on any screen density.
    mShakeOffDistance = RarakuUtils.dip2Px(context, SHAKE_OFF_DISTANCE);

    // Left-right swings with shrinking amplitude (1, 2, 1.8 down to 1.2, then 0.6 times the
    // distance) sum to zero, so the board ends where it started; total 0.03 + 5 × 0.06 + 0.03 =
    // 0.36 s.
    final MoveByXModifier[] shapeModifiers = new MoveByXModifier[7];
    shapeModifiers[0] = (new MoveByXModifier(SHAKE_OFF_DURATION, mShakeOffDistance, mFunction));
    shapeModifiers[1] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -2 * mShakeOffDistance, mFunction));
    shapeModifiers[2] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, 1.8f * mShakeOffDistance, mFunction));
    shapeModifiers[3] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -1.6f * mShakeOffDistance, mFunction));
    shapeModifiers[4] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, 1.4f * mShakeOffDistance, mFunction));
    shapeModifiers[5] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -1.2f * mShakeOffDistance, mFunction));
    shapeModifiers[6] = (new MoveByXModifier(SHAKE_OFF_DURATION, 0.6f * mShakeOffDistance, mFunction));

    mBoardShakeOffModifier = new SequenceEntityModifier(shapeModifiers);
  }

  protected void shakeBoard(Entity boardSprite, float delay) {
    // The same modifier instance is reused, so it is rewound before each registration.
    mBoardShakeOffModifier.reset();
    // With no delay the shake starts at once. Otherwise a new delay-then-shake sequence wraps the
    // shared modifier.
    if (delay <= 0) {
      boardSprite.registerEntityModifier(mBoardShakeOffModifier);
    } else {
    DelayModifier delayModifier = new DelayModifier(delay);
    SequenceEntityModifier seqModifier = new SequenceEntityModifier(delayModifier, mBoardShakeOffModifier);
    boardSprite.registerEntityModifier(seqModifier);
    }

  }

  /**
   * Returns the cells the effect acted on, or null when it has nothing to do, as both subclasses
   * here do.
   */
  public abstract EffectResult trigger(CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard, Entity boardSprite);

  public abstract void fire(ConnectResult connectResult, CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard);

}
