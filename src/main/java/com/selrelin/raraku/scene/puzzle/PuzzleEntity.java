/*
 * Runs the jigsaw board: a dimmed dock picture centred on the camera, with one piece per debris
 * tile stacked on top of it. The constructor works out where each piece's centre belongs on the
 * dock. init puts every piece on its home spot, explode then throws them out to random points
 * around the dock's edges, and onAreaTouched decides on each finger release whether a piece snaps
 * home or springs back. isComplete reports when every piece has docked.
 */
package com.selrelin.raraku.scene.puzzle;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.MathUtils;

public class PuzzleEntity extends Entity {

    private static final String TAG = PuzzleEntity.class.getSimpleName();

    /**
     * Home centre of each piece in scene pixels, indexed by tile index; filled once in the
     * constructor and read by init, docking and debugComplete.
     */
    private final float[][] mPuzzleDockCenters = new float[GameMap.DEBRIS_COUNT][2];

    private final Camera mCamera;

    private final PuzzleSprite[] mPuzzles;
    private final MoaibotSprite mPuzzleDock;

    private final float mExploerBufferRange;
    private static final float EXPLOER_BUFFER_RANGE = 24;
    /**
     * Snap radius for a drop: half the width of the first piece, so every piece is assumed to
     * share that width.
     */
    private final float mPuzzleThreshold;

    public PuzzleEntity(Context context, Camera camera) {
        mCamera = camera;
        mExploerBufferRange = RarakuUtils.dip2Px(context, EXPLOER_BUFFER_RANGE);

        // Scaling this entity, such as the scene's shrink to zero, pulls the whole board toward
        // the screen centre.
        setScaleCenter(mCamera.getCenterX(), mCamera.getCenterY());

        mPuzzleDock = new MoaibotSprite(TexturePool.puzzleMapBg.clone());
        mPuzzleDock.setColor(0.5f, 0.5f, 0.5f);
        mPuzzleDock.setCenterPosition(camera.getCenterX(), camera.getCenterY());

        attachChild(mPuzzleDock);

        PuzzleSprite[] puzzles = new PuzzleSprite[GameMap.DEBRIS_COUNT];
        for (int i = 0; i < puzzles.length; i++) {
            puzzles[i] = new PuzzleSprite(i);
            attachChild(puzzles[i]);
        }
        // For example, a piece 80 px wide gives a 40 px radius: a release 30 px from the home
        // centre docks, and one 50 px away does not.
        mPuzzleThreshold = puzzles[0].getWidth() / 2f;
        this.mPuzzles = puzzles;

        float[][] puzzleDockCenters = mPuzzleDockCenters;
        for (int i = 0; i < puzzleDockCenters.length; i++) {
            float[] xy = puzzleDockCenters[i];
            // Home centre = dock top-left + the tile's configured offset passed through dip2Px +
            // half the piece size; with dock x 100, an offset of 20 px and a width of 80, x is
            // 160.
            xy[0] = mPuzzleDock.getX()
                    + RarakuUtils.dip2Px(context, Setting.MAP_DEBRIS_OFFSET[i][0])
                    + mPuzzles[i].getWidth() / 2f;
            xy[1] = mPuzzleDock.getY()
                    + RarakuUtils.dip2Px(context, Setting.MAP_DEBRIS_OFFSET[i][1])
                    + mPuzzles[i].getHeight() / 2f;
        }
    }

    public void init() {
        PuzzleSprite[] puzzles = mPuzzles;
        float[][] dockCenters = mPuzzleDockCenters;
        for (int i = 0; i < puzzles.length; i++) {
            float dockCenterX = dockCenters[i][0];
            float dockCenterY = dockCenters[i][1];
            puzzles[i].setCenterPosition(dockCenterX, dockCenterY);
            puzzles[i].initPuzzle();
        }
        // Re-sorts children by z-index so the pieces, just set to the undocked z-index by
        // initPuzzle, draw above the dock and any earlier docked pieces.
        sortChildren();
    }

    public void explode(float delay) {
        // The scatter runs once after delay seconds; ExplodePuzzle removes its own timer when it
        // fires.
        registerUpdateHandler(new TimerHandler(delay, new ExplodePuzzle()));
    }

    /**
     * True only when every piece is in the docked state; a piece still animating toward home
     * already counts.
     */
    public boolean isComplete() {
        for (PuzzleSprite puzzle : mPuzzles) {
            if (!puzzle.isDock()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Docks every piece at its home centre one second after the call, which lets the scene's
     * completion check fire without dragging.
     */
    public void debugComplete() {
        registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                unregisterUpdateHandler(pTimerHandler);
                for (PuzzleSprite puzzle : mPuzzles) {
                    float[] xy = mPuzzleDockCenters[puzzle.getTileIdx()];
                    puzzle.setDock(xy[0], xy[1]);
                }
            }
        }));
    }

    public float getCenterX() {
        return mPuzzleDock.getCenterX();
    }

    public float getCenterY() {
        return mPuzzleDock.getCenterY();
    }

    /**
     * Scatters each piece to a random point in a band of width twice the buffer, laid along one of
     * the dock's four edges.
     */
    private class ExplodePuzzle implements ITimerCallback {

        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            unregisterUpdateHandler(pTimerHandler);

            float leftX = mPuzzleDock.getX();
            float rightX = mPuzzleDock.getX() + mPuzzleDock.getWidth();
            float topY = mPuzzleDock.getY();
            float bottomY = mPuzzleDock.getY() + mPuzzleDock.getHeight();
        	
            float x = 0, y = 0;
            for (int i = 0; i < mPuzzles.length; i++) {
                // The branches cover side values 0 to 3: 0 left, 1 top, 2 right, 3 bottom.
                int side = MathUtils.random(0, 3);
                if (side == 0) {
                    // left
                    x = MathUtils.random(leftX - mExploerBufferRange,
                            leftX + mExploerBufferRange);
                    y = MathUtils.random(topY - mExploerBufferRange,
                            bottomY + mExploerBufferRange);
                } else if (side == 1) {
                    // top
                    x = MathUtils.random(leftX - mExploerBufferRange,
                            rightX + mExploerBufferRange);
                    y = MathUtils.random(topY - mExploerBufferRange,
                            topY + mExploerBufferRange);
                } else if (side == 2) {
                    // right
                    x = MathUtils.random(rightX - mExploerBufferRange,
                            rightX + mExploerBufferRange);
                    y = MathUtils.random(topY - mExploerBufferRange,
                            bottomY + mExploerBufferRange);
                } else if (side == 3) {
                    // bottom
                    x = MathUtils.random(leftX - mExploerBufferRange,
                            rightX + mExploerBufferRange);
                    y = MathUtils.random(bottomY - mExploerBufferRange,
                            bottomY + mExploerBufferRange);
                }
                LogUtils.d(TAG, "Explode Side: %1$s, to[%2$s,%3$s]", side, x, y);
                // The random point is the piece's new centre, so half its size is subtracted to
                // get the top-left corner that explode expects.
                mPuzzles[i].explode(x - mPuzzles[i].getWidth() / 2f,
                        y - mPuzzles[i].getHeight() / 2f);
            }
        }
    }

    /**
     * @see org.anddev.andengine.entity.scene.Scene#registerTouchArea(org.anddev.andengine.entity.scene.Scene.ITouchArea)
     */
    public void registerTouchArea(Scene scene) {
        // Every piece must be registered here, because onAreaTouched casts each touch area it gets
        // to PuzzleSprite.
        PuzzleSprite[] puzzles = mPuzzles;
        for (int i = 0; i < puzzles.length; i++) {
            scene.registerTouchArea(puzzles[i]);
        }
    }

    /**
     * @see org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener#onAreaTouched(org.anddev.andengine.input.touch.TouchEvent,
     *      org.anddev.andengine.entity.scene.Scene.ITouchArea, float, float)
     */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
            Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
            float pTouchAreaLocalY) {
        // PuzzleSprite.onAreaTouched handles down and move and returns false on up, so the drop
        // decision is made here.
        if (pSceneTouchEvent.isActionUp()) {
            PuzzleSprite puzzle = (PuzzleSprite) pTouchArea;
            if (puzzle.isPuzzleState()) {
                float[] dockXY = mPuzzleDockCenters[puzzle.getTileIdx()];
                // Measures from the finger's release point, not from the piece centre, to the
                // tile's home centre.
                float distance = MathUtils.distance(pSceneTouchEvent.getX(),
                        pSceneTouchEvent.getY(), dockXY[0], dockXY[1]);
                if (distance <= mPuzzleThreshold) {
                    puzzle.setDock(dockXY[0], dockXY[1]);
                    // setDock lowers the piece's z-index, and re-sorting moves it under the pieces
                    // that are still loose.
                    sortChildren();
                    
                    AudioPool.playSound(AudioPool.SOUND_PUZZLE_DOCK);
                } else {
                    puzzle.moveBack();
                }
                // Any release over a loose piece is consumed; a release over a docked or ready
                // piece returns false.
                return true;
            }
        }
        return false;
    }
}
