/*
 * A star sprite with two animations: a fall-down burst and a looping wave. falldown places the
 * star at a centre, flies it up and to the right, drops it onto a target, then grows and fades it.
 * It hides the star at the end and returns the total time, and the onFalldown hook runs as the
 * burst starts. wave replays a back-and-forth path between two centres fixed at construction. The
 * fly and hit modifiers are built once and reused, so each falldown resets them first.
 */
package com.selrelin.raraku.scene.sprite;

import com.selrelin.raraku.scene.TexturePool;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.MoveWaveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCircularIn;
import org.anddev.andengine.util.modifier.ease.EaseCircularOut;

public class FlingSprite extends MoaibotAnimatedSprite {
  private final static float WAVE_DURATION = 2;
  private final static float WAVE_HEIGHT = 50;
  private final static float WAVE_COUNT = 3.5f;
  private final static int FLY_OUT_X_DISTANCE = 50;
  private final static int FLY_OUT_Y_DISTANCE = -70;
  private final static float FLY_IN_DURATION = 0.4f;
  private final static float FLY_OUT_DURATION = 1f;
  private final static float HIT_DURATION = 1f;
  private final static float HIT_SCALE = 3f;
  private float mWaveFromX;
  private float mWaveFromY;
  /**
   * Only the four-argument constructor sets this, so wave() needs a star built that way.
   */
  private IEntityModifier mWaveModifier;
  private final IEntityModifier mFlyModifier;
  private final IEntityModifier mHitModifier;

  /**
   * The star starts hidden. The fly moves it by (+50, -70) over 1 s, with circular-out easing on Y
   * only. The hit scales it from 1 to 3 over 1 s and fades it out during the second half.
   */
  public FlingSprite() {
    super(TexturePool.star);
    setVisible(false);
    
    MoveByXModifier mbxModifier = new MoveByXModifier(FLY_OUT_DURATION, FLY_OUT_X_DISTANCE);
    MoveByYModifier mbyModifier = new MoveByYModifier(FLY_OUT_DURATION, FLY_OUT_Y_DISTANCE, EaseCircularOut.getInstance());
    mFlyModifier = new ParallelEntityModifier(mbxModifier, mbyModifier);
    
    ScaleModifier scaleModifier = new ScaleModifier(HIT_DURATION, 1f, HIT_SCALE);
    DelayModifier delayModifier = new DelayModifier(HIT_DURATION * 0.5f);
    FadeOutModifier fadeOutModifier = new FadeOutModifier(HIT_DURATION * 0.5f);
    SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(delayModifier, fadeOutModifier);
    mHitModifier = new ParallelEntityModifier(scaleModifier, sequenceModifier);
    
  }

  public FlingSprite(float waveFromCenterX, float waveFromCenterY, float waveToCenterX, float waveToCenterY) {
    this();
    // Centres become top-left positions by subtracting half the size, because move modifiers set
    // position, not centre.
    mWaveFromX = waveFromCenterX - getHalfWidth();
    mWaveFromY = waveFromCenterY - getHalfHeight();
    float waveToX = waveToCenterX - getHalfWidth();
    float waveToY = waveToCenterY - getHalfHeight();
    
    final MoveWaveModifier moveWaveModifier1 = new MoveWaveModifier(WAVE_DURATION, mWaveFromX, mWaveFromY, waveToX, waveToY, WAVE_COUNT, WAVE_HEIGHT);
    final MoveWaveModifier moveWaveModifier2 = new MoveWaveModifier(WAVE_DURATION, waveToX, waveToY, mWaveFromX, mWaveFromY, WAVE_COUNT, WAVE_HEIGHT);

    final SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(moveWaveModifier1, moveWaveModifier2);

    // One lap goes from→to and then to→from, 2 s each with 3.5 waves of height 50, so the star
    // ends each lap where it began.
    mWaveModifier = new LoopEntityModifier(sequenceEntityModifier);
  }

  public float falldown(float fromCenterX, float fromCenterY, float toCenterX, float toCenterY) {
    setCenterPosition(fromCenterX, fromCenterY);
    // Without these resets, a second call would register modifiers that had already finished.
    mFlyModifier.reset();
    mHitModifier.reset();
    // A finished burst leaves the star faded out and grown, so both are put back.
    setAlpha(1);
    setScale(1);
    
    // Additive blending adds the alpha-weighted star colour to what lies behind, so the star
    // brightens the area under it.
    setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    
    // The target is given as a centre and converted to top-left. Circular-in easing speeds the
    // star up as it nears the target.
    MoveToModifier moveToModifier = new MoveToModifier(FLY_IN_DURATION, toCenterX - getHalfWidth(), toCenterY - getHalfHeight(), EaseCircularIn.getInstance());
    
    SequenceEntityModifier seqModifier = new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
      
      @Override
      public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
        // Index 2 is mHitModifier, the third sub-modifier, so onFalldown runs as the star lands.
        if (pIndex == 2) {
          onFalldown();
        }
        
      }
      
      @Override
      public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
        
      }
    },  new IEntityModifier.IEntityModifierListener() {
      
      @Override
      public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        
      }
      
      @Override
      public void onModifierFinished(
          IModifier<IEntity> pModifier, IEntity pItem) {
        pItem.setVisible(false);
        
      }
    }, mFlyModifier, moveToModifier, mHitModifier);
    
    registerEntityModifier(seqModifier);
    this.setVisible(true);
    // The total is 1 (fly) + 0.4 (fly in) + 1 (hit) = 2.4 s, which lets callers time what follows.
    return seqModifier.getDuration();
  }
  
  /**
   * Empty hook for subclasses, called when the hit phase starts.
   */
  protected void onFalldown() {
    
  }

  public void wave() {
    // Drops any running falldown or earlier wave, so only the wave moves the star.
    clearEntityModifiers();

    setPosition(mWaveFromX, mWaveFromY);
    mWaveModifier.reset();
    registerEntityModifier(mWaveModifier);
    setVisible(true);
  }

}
