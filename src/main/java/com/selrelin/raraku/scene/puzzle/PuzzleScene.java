/*
 * Hosts one puzzle round: a fixed layered background, the PuzzleEntity board, and a star sprite
 * shown when the board is done. startPuzzle resets the board and touch areas and arms a per-frame
 * check. Once every piece docks, complete() reports the next map through the Android Handler,
 * shrinks the board and flies the star off. When the star animation ends, it switches to the map
 * scene. Touches are forwarded to PuzzleEntity, which holds the drop logic.
 */
package com.selrelin.raraku.scene.puzzle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.BaseScene;
import com.selrelin.raraku.scene.LoadingScene;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveSpiralInModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.EntityBackground;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;

public class PuzzleScene extends BaseScene {
    private static final int EXPLODE_DELAY = 1;

    private final PuzzleTouchListener mPuzzleTouchListener = new PuzzleTouchListener();
    private final CompleteHandler mCompleteHandler = new CompleteHandler();

    private final PuzzleEntity mPuzzles;

    private final Handler mHandler;

    private static final float PUZZLE_DISAPPEAR_DURATION = 1f;
    private final IEntityModifier mPuzzleDisappearModifier;

    private final MoaibotAnimatedSprite mStarSprites;
    private static final float STAR_APPEAR_DURATION = 1f;
    private static final float STAR_FLY_DURATION = 3f;
    private final IEntityModifier mStarAppearModifier;
    /**
     * Shared static buffer returned by getFlingStarCenter; each call overwrites it, so callers
     * must copy the values before calling again.
     */
    private static final float[] mTmpXY = new float[2];

    private final Camera mCamera;

    private GameMap mMap;

    public PuzzleScene(SceneManager sceneManager, Context context,
            Camera camera,
            Handler handler) {
        super(sceneManager);

        mCamera = camera;
        mHandler = handler;

        // Binding keeps later move and up events going to the piece that got the down, even if the
        // finger slides off it; front-to-back traversal lets the topmost piece take the touch.
        setTouchAreaBindingEnabled(true);
        setOnAreaTouchTraversalFrontToBack();

        // Background
        Entity bgEntity = new Entity();

        MoaibotSprite bg = new MoaibotSprite(TexturePool.puzzleBg.clone());
        bg.setCenterPosition(camera.getCenterX(), camera.getCenterY());
        bgEntity.attachChild(bg);

        MoaibotSprite bgTop = new MoaibotSprite(TexturePool.puzzleBgTop.clone());
        bgEntity.attachChild(bgTop);

        MoaibotSprite bgBottom = new MoaibotSprite(
                TexturePool.puzzleBgBottom.clone());
        bgBottom.setPosition(0, camera.getMaxY() - bgBottom.getHeight());
        bgEntity.attachChild(bgBottom);

        setBackground(new EntityBackground(bgEntity));

        mPuzzles = new PuzzleEntity(context, camera);
        attachChild(mPuzzles);

        mStarSprites = new MoaibotAnimatedSprite(TexturePool.star.clone());
        mStarSprites.setVisible(false);
        // Scales about the star's own centre, so the grow from 0 to 1 expands in place.
        mStarSprites.setScaleCenter(mStarSprites.getHalfWidth(),
                mStarSprites.getHalfHeight());
        attachChild(mStarSprites);

        // Shrinks the board from full size to nothing; PuzzleEntity's scale centre is the camera
        // centre.
        mPuzzleDisappearModifier = new ScaleModifier(PUZZLE_DISAPPEAR_DURATION,
                1f, 0f);

        DelayModifier starDelayModifier = new DelayModifier(
                STAR_APPEAR_DURATION);
        ScaleModifier starScaleModifier = new ScaleModifier(
                STAR_APPEAR_DURATION, 0f, 1f);

        // The star ends its flight left of screen centre, at the distance LoadingScene uses for
        // its wave start.
        float starToX = mCamera.getCenterX() - LoadingScene.WAVE_START_X_DISTANCE_CENTER;
        float starToY = mCamera.getCenterY();

        // Spirals from the board centre to that point with two turns, easing in so it speeds up
        // toward the end.
        MoveSpiralInModifier starMoveModifier = new MoveSpiralInModifier(
                STAR_FLY_DURATION, mPuzzles.getCenterX(), mPuzzles
                        .getCenterY(), starToX, starToY,
                mStarSprites.getWidth(), mStarSprites.getHeight(), 2,
                EaseCubicIn.getInstance());

        // Star timeline: a 1 s wait (while the board shrinks), a 1 s grow, then a 3 s flight, 5 s
        // in all.
        mStarAppearModifier = new SequenceEntityModifier(starDelayModifier,
                starScaleModifier, starMoveModifier);

        setOnAreaTouchListener(mPuzzleTouchListener);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        AnalyticsUtils.trackPageView(RarakuConsts.PV_PUZZLE);
    }

    public GameMap getPuzzleMap() {
        return mMap;
    }

    /**
     * Call order matters: old touch areas are cleared before the pieces register again, the scale
     * is reset to undo the last round's shrink, and pieces are re-homed before they scatter.
     */
    public void startPuzzle(GameMap map) {
        mMap = map;
        mStarSprites.setVisible(false);

        clearTouchAreas();

        mPuzzles.setScale(1f);
        mPuzzles.init();
        mPuzzles.registerTouchArea(this);
        mPuzzles.setVisible(true);

        // Drops leftover scene handlers, such as an unfired completion handler or a pending switch
        // to the map scene, before the new completion check is added.
        clearUpdateHandlers();

        mCompleteHandler.reset();
        registerUpdateHandler(mCompleteHandler);
        // Pieces stay on their home spots for one second before they scatter.
        mPuzzles.explode(EXPLODE_DELAY);
    }

    public float getPuzzleStartCenterX() {
        return mCamera.getCenterX();
    }

    public float getPuzzleStartCenterY() {
        return mCamera.getCenterY();
    }

    public void debugComplete() {
        mPuzzles.debugComplete();
    }

    private void complete() {
        // A null next map sends no unlock message; the finish animation and scene switch still
        // run.
        GameMap nextMap = mMap.getNextGameMap();
        if (nextMap != null) {
            // MSG_MAP_UNLOCK carries the index of the next map
            mHandler.sendMessage(Message.obtain(mHandler,
                    RarakuConsts.MSG_MAP_UNLOCK, nextMap.getMapIndex(), 0));
        }

        mStarSprites
                .setCenterPosition(mPuzzles.getCenterX(), mPuzzles.getCenterY());

        // Both modifiers are reused every round, so they are reset before they are registered
        // again.
        mPuzzleDisappearModifier.reset();
        mPuzzles.registerEntityModifier(mPuzzleDisappearModifier);

        mStarAppearModifier.reset();
        mStarSprites.setScale(0f);
        mStarSprites.registerEntityModifier(mStarAppearModifier);
        mStarSprites.setVisible(true);

        // The scene switch waits for the whole star sequence, 5 s with the current durations.
        float delay = mStarAppearModifier.getDuration();
        registerUpdateHandler(new TimerHandler(delay, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                unregisterUpdateHandler(pTimerHandler);

                getSceneManager().toMapScene();
            }
        }));
    }

    public float[] getFlingStarCenter() {
        mTmpXY[0] = mStarSprites.getCenterX();
        mTmpXY[1] = mStarSprites.getCenterY();
        return mTmpXY;
    }

    /**
     * Polls the board every frame and removes itself before calling complete(), so completion runs
     * once per round; its reset() is empty, so startPuzzle's reset call changes nothing.
     */
    private class CompleteHandler implements IUpdateHandler {

        @Override
        public void onUpdate(float pSecondsElapsed) {
            if (mPuzzles.isComplete()) {
                unregisterUpdateHandler(this);
                complete();
            }
        }

        @Override
        public void reset() {
        }
    }

    private class PuzzleTouchListener implements Scene.IOnAreaTouchListener {

        /**
         * @see org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener#onAreaTouched(org.anddev.andengine.input.touch.TouchEvent,
         *      org.anddev.andengine.entity.scene.Scene.ITouchArea, float,
         *      float)
         */
        @Override
        public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
                float pTouchAreaLocalY) {
            return mPuzzles.onAreaTouched(pSceneTouchEvent, pTouchArea,
                    pTouchAreaLocalX, pTouchAreaLocalY);
        }

    }

}
