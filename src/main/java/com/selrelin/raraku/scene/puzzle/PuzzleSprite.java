/*
 * One jigsaw piece: an entity that wraps a tiled sprite showing the tile for its index and acts as
 * its own touch area. A piece moves from ready, to loose after explode, to docked after setDock.
 * Only a loose piece answers touches: down lifts it to 1.2× and stores the grab offset, and move
 * drags it. PuzzleEntity decides on release between setDock and moveBack, which animate the piece
 * home or back to its scatter point.
 */
package com.selrelin.raraku.scene.puzzle;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBackOut;
import org.anddev.andengine.util.modifier.ease.EaseCircularOut;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class PuzzleSprite extends Entity implements Scene.ITouchArea {

    private static final float EXPLODE_DURATION = 0.7f;

    private static final float MOVE_BACK_SPEED = 1f;

    private static final float DOCK_SPEED = 0.2f;

    private static final float TOUCH_SCALE_SPEED = 0.2f;
    private static final float TOUCH_SCALE_TO = 1.2f;

    /**
     * Loose pieces use the higher z-index so that, after the parent sorts its children, they draw
     * above docked ones.
     */
    private static final int ZINDEX_UNDOCK = 10;
    private static final int ZINDEX_DOCK = 0;

    private static final int STATE_READY = 0;
    private static final int STATE_PUZZLE = 1;
    private static final int STATE_DOCK = 2;

    private final int mTileIdx;
    private final Puzzle mPuzzle;
    /**
     * Starts ready, so a piece ignores touches until explode makes it loose.
     */
    private int mState = STATE_READY;
    private float mTouchDistanceX;
    private float mTouchDistanceY;
    /**
     * Top-left corner the piece was scattered to; moveBack returns it here.
     */
    private float mExplodeX;
    private float mExplodeY;

    public PuzzleSprite(int tileIdx) {
        this.mTileIdx = tileIdx;
        this.mPuzzle = new Puzzle();
        this.mPuzzle.setCurrentTileIndex(tileIdx);
        // Scale about the sprite's middle so lifting and shrinking keep the piece centred.
        setScaleCenter(mPuzzle.getHalfWidth(), mPuzzle.getHalfHeight());

        attachChild(mPuzzle);
    }

    public void initPuzzle() {
        mState = STATE_READY;

        setScale(1f);
        setVisible(true);

        setZIndex(ZINDEX_UNDOCK);
    }

    /**
     * Takes the target centre and turns it into a top-left position using the piece's half size.
     */
    public void setDock(float centerX, float centerY) {
        mState = STATE_DOCK;
        setZIndex(ZINDEX_DOCK);

        final float x = centerX - mPuzzle.getHalfWidth();
        final float y = centerY - mPuzzle.getHalfHeight();

        final MoveToModifier moveModifier = new MoveToModifier(DOCK_SPEED, x,
                y,
                EaseCircularOut
                        .getInstance());
        final ScaleModifier scaleModifier = new ScaleModifier(
                DOCK_SPEED,
                TOUCH_SCALE_TO, 1.0f, EaseCircularOut.getInstance());
        final ParallelEntityModifier smm = new ParallelEntityModifier(
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                        // Sets the exact final position once both animations end.
                        setPosition(x, y);
                    }

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                    }
                }, moveModifier,
                scaleModifier);
        registerEntityModifier(smm);
    }

    public int getTileIdx() {
        return mTileIdx;
    }

    public float getWidth() {
        return mPuzzle.getWidth();
    }

    public float getHeight() {
        return mPuzzle.getHeight();
    }

    public boolean isDock() {
        return mState == STATE_DOCK;
    }

    public void setCenterPosition(float centerX, float centerY) {
        setPosition(centerX - mPuzzle.getHalfWidth(), centerY
                - mPuzzle.getHalfHeight());
    }

    public boolean isPuzzleState() {
        return mState == STATE_PUZZLE;
    }

    /**
     * Springs back from wherever it was dropped to the scatter point over one second with an
     * elastic ease, while the lift scale settles in the first quarter of that time.
     */
    public void moveBack() {
        final MoveModifier moveModifier = new MoveModifier(MOVE_BACK_SPEED,
                getX(),
                mExplodeX,
                getY(), mExplodeY, EaseElasticOut.getInstance());
        final ScaleModifier scaleModifier = new ScaleModifier(
                MOVE_BACK_SPEED * 0.25f, TOUCH_SCALE_TO, 1.0f);
        ParallelEntityModifier smm = new ParallelEntityModifier(
                moveModifier, scaleModifier);
        registerEntityModifier(smm);
    }

    public void explode(float x, float y) {
        mState = STATE_PUZZLE;
        mExplodeX = x;
        mExplodeY = y;

        final MoveToModifier moveModifier = new MoveToModifier(EXPLODE_DURATION,
                x, y,
                EaseCircularOut.getInstance());
        // Scales from the current scale to 1, so a piece that is still scaled when explode runs
        // returns to normal size.
        final ScaleModifier scaleModifier = new ScaleModifier(
                EXPLODE_DURATION,
                getScaleX(), 1.0f, getScaleY(), 1.0f,
                EaseCircularOut.getInstance());
        final ParallelEntityModifier smm = new ParallelEntityModifier(
                moveModifier, scaleModifier);
        registerEntityModifier(smm);
    }

    @Override
    public boolean contains(float pX, float pY) {
        // Hit-testing uses the inner sprite's bounds.
        return mPuzzle.contains(pX, pY);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
            final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        if (mState != STATE_PUZZLE) {
            return false;
        }
        if (pSceneTouchEvent.isActionDown()) {
            // Stops any explode or spring-back animation so the drag below is not overridden.
            this.clearEntityModifiers();
            ScaleModifier scaleModifier = new ScaleModifier(
                    TOUCH_SCALE_SPEED, 1.0f,
                    TOUCH_SCALE_TO,
                    EaseBackOut.getInstance());
            this.registerEntityModifier(scaleModifier);
            // Stores the offset from the piece's top-left to the finger; for a touch at (150,200)
            // on a piece at (120,180) it is (30,20).
            mTouchDistanceX = pSceneTouchEvent.getX() - getX();
            mTouchDistanceY = pSceneTouchEvent.getY() - getY();
            return true;
        } else if (pSceneTouchEvent.isActionMove()) {
            // Keeps that offset while dragging: a finger at (300,250) puts the top-left at
            // (270,230), so the piece does not jump under the finger.
            setPosition(pSceneTouchEvent.getX() - mTouchDistanceX,
                    pSceneTouchEvent.getY() - mTouchDistanceY);
            return true;
        } else if (pSceneTouchEvent.isActionUp()) {
        }
        // Up events and anything other than down or move return false here.
        return false;
    }

    private class Puzzle extends MoaibotTiledSprite {

        public Puzzle() {
            // Each piece gets its own clone of the shared tiled texture region, so setting one
            // piece's tile index leaves the others unchanged.
            super(TexturePool.puzzleMap.clone());
        }

    }
}
