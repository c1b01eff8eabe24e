/*
 * Shows a GemBoard domain object as pooled sprites laid out in staggered columns, and turns touch
 * input into moves on that board. initBoard places background sprites, plays the opening fall and
 * registers update handlers. Each frame those handlers remove sprites that report isDock() false
 * and refill the board, regenerate a dead-locked board, fly debris out to the dock or in from
 * above, and trigger effects. A touch chain is fed cell by cell to GemBoard.touch, and touchUp
 * connects it, dismisses its sprites, fires effects and posts messages to the Handler. The grid
 * mGemCell, indexed [x][y], is shared by all of these parts, and mState (start, timeout or
 * refresh) gates input and most handlers.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.config.gem.GemDebrisGem;
import com.selrelin.raraku.config.gem.MapDebrisGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.DebrisFalldown;
import com.selrelin.raraku.scene.board.FallDownBatch;
import com.selrelin.raraku.scene.board.FallDownGroup;
import com.selrelin.raraku.scene.board.FallDownPair;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.board.TouchConnectSubResult;
import com.selrelin.raraku.scene.board.TouchGemResult;
import com.selrelin.raraku.scene.dock.BaseDockLayer;
import com.selrelin.raraku.scene.sprite.ArrowSprite;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.BaseDebrisCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;
import com.selrelin.raraku.scene.sprite.ColorGemCellSprite;
import com.selrelin.raraku.scene.sprite.ElementGemCellSprite;
import com.selrelin.raraku.scene.sprite.GemDebrisCellSprite;
import com.selrelin.raraku.scene.sprite.MapDebrisCellSprite;
import com.selrelin.raraku.scene.sprite.NormalGemCellSprite;
import com.selrelin.raraku.scene.sprite.SpecialGemCellSprite;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.pool.GenericPool;

/**
 * Every sprite a pool allocates is attached as a child and stays attached, so recycling only hides
 * it. Draw order comes from z indices, which take effect only when sortChildren runs.
 */
public class GemBoardLayer extends Entity {

    public static final float FALLDOWN_DELAY = 0.3f;
    public static final float FALLDOWN_BUFFER_DURATION = 0f;
    /**
     * Growth step passed to every pool, whose initial size is the number of board slots.
     */
    private static final int POOL_GROWTH = 10;
    
    /**
     * Children with a higher z index are drawn later after sortChildren, so the combo sprite (100)
     * draws over the effect layer (50).
     */
    public static final int Z_INDEX_GEM = 0;
    public static final int Z_INDEX_DEBRIS = 10;
    public static final int Z_INDEX_BOMB = 20;
    public static final int Z_INDEX_EFFECT = 50;
    public static final int Z_INDEX_COMBO = 100;
    
    /**
     * START accepts touches and runs the fall-down and dead-lock checks. TIMEOUT is set by
     * timeout(), and only initBoard sets START again. REFRESH lasts from a dead-lock regeneration
     * until RefreshFinishCallback finds no flipping sprite.
     */
    private static final int STATE_START = 1;
    private static final int STATE_TIMEOUT = 2;
    private static final int STATE_REFRESH = 3;
    
    /**
     * Milliseconds that must pass after the last touch or the last hint before DeadLockCallback
     * shows the hint again.
     */
    private static final long HINT_DURATION = 1000 * 4;

    private static final String TAG = GemBoardLayer.class.getSimpleName();

    private final Context mContext;
    private final Camera mCamera;
    /**
     * Receives MSG_CONNECT_GEMS and MSG_SPECIAL_GEM_LINKS from touchUp.
     */
    private final Handler mHandler;

    /**
     * Column and row counts, read once from the context; every grid here is sized
     * [mXCount][mYCount], x first.
     */
    private final int mXCount;
    private final int mYCount;
    
    // -----------------------------SizeInfo----------------------------
    /** Gem的Size */
    private final float mCellWidth, mCellHeight;
    /** Gem的一半Size */
    private final float mCellHalfWidth, mCellHalfHeight;
    /** Gem的四分之一Size */
    private final float mCellQuarWidth, mCellQuarHeight;

    /**
     * Columns overlap by a quarter cell, so width = columns * 3/4 cell + 1/4 cell; for example 7
     * columns of width 80 give 7 * 60 + 20 = 440.
     */
    private final float mBoardWidth, mBoardHeight;
    /**
     * Top-left corner of the board, derived in initBoard from the requested center; both stay zero
     * until then.
     */
    private float mLeft = 0, mTop = 0;
    
    /**
     * Center of the last cell in the most recent chain, written by touchUp; getLastConnectGemPos
     * hands out this same array, so callers see later overwrites.
     */
    private final float[] mLastConnectGemPos = new float[2];
    // --------------------------Domain Object--------------------------

    /** Gem Board 的遊戲領域資料物件 */
    private final GemBoard mBoard;

    // -----------------------------Pool-------------------------------
    private final GemBgPool mGemBgPool;
    /**
     * One pool per gem sprite type, each started with room for a full board.
     */
    private final GemNormalPool mGemNormalPool;
    private final GemElementPool mGemElementPool;
    private final GemSpecialPool mGemSpecialPool;
    private final GemColorPool mGemColorPool;

    // -------------------------Gem Sprite-----------------------------
    /** Gem的圖案暫放位置 */
    private final GemDebrisCellSprite mGemSprite;
    /** Map的圖暗暫放位置 */
    private final MapDebrisCellSprite mMapSprite;
    /**
     * Sprite shown at each slot; a slot may hold a pooled sprite or one of the two shared debris
     * sprites, and is null where no sprite has been placed.
     */
    private final BaseCellSprite[][] mGemCell;
    /**
     * Null wherever the board had no background at initBoard time, and those slots are never touch
     * areas.
     */
    private final CellBgSprite[][] mGemBgCell;
    
    /**
     * One arrow per slot, created even for slots with no background; touchUp therefore hides
     * arrows without a null check.
     */
    private final ArrowSprite[][] mArrows;
    /**
     * Replaced on each connected chain by touchUp; getConnectGemAttrs returns this live list.
     */
    private final ArrayList<GemAttribute> mCollectGemAttrs;

    /**
     * Set by initBoard and cleared by reset; only DebirsFlyoutHandler uses it.
     */
    private BaseDockLayer mDockLayer = null;

    // ----------------------------Effect Layer----------------------------
    
    private final EffectLayer mEffectLayer;
    
    // -----------------------------Combo-----------------------------------
    private final ComboSprite mCombo;
    
    // --------------------------------------------------
    private final GemEffectHandler mEffectHandler;
    /**
     * The two TimerHandlers are kept as IUpdateHandler so initBoard can reset and re-register them
     * with the others.
     */
    private final FalldownHandler mFalldownHandler;
    private final IUpdateHandler mRefreshHandler;
    private final IUpdateHandler mDeadLockHandler;
    private final DebirsFlyoutHandler mFlyoutHandler;
    private final DebirsFlyinHandler mFlyinHandler;
    
    /**
     * 初始化 GemBoard 物件<br>
     * <li>建立關卡初始值物件, Used Recycle
     * <li>建立背影顯示物件, Used Recycle
     * 
     * @param context
     * @param camera
     * @param handler
     */
    public GemBoardLayer(final Context context, final Camera camera, final Handler handler) {
        // Builds everything that lasts across levels: sizes, pools, the shared debris sprites,
        // arrows, the effect layer and the handlers. Level-specific state is set later by
        // initBoard.
        mContext = context;
        mCamera = camera;
        mHandler = handler;

        // Counts and cell sizes are final fields, so a layer keeps the geometry it was built with.
        mXCount = RarakuUtils.getCellXCount(context);
        mYCount = RarakuUtils.getCellYCount(context);
        
        final int cellCount = mXCount * mYCount;
        
        mCellWidth = RarakuUtils.getCellWidth(context);
        mCellHeight = RarakuUtils.getCellHeight(context);
        // Half and quarter sizes drive the staggered layout in getCellCenterX and getCellCenterY.
        mCellHalfWidth = mCellWidth / 2;
        mCellHalfHeight = mCellHeight / 2;
        mCellQuarWidth = mCellHalfWidth / 2;
        mCellQuarHeight = mCellHalfHeight / 2;

        mBoardWidth = mXCount * mCellQuarWidth * 3 + mCellQuarWidth;
        // Adds half a cell height when there is more than one row, matching the half-cell downward
        // shift that getCellCenterY gives odd columns; for example 8 rows of 60 give 480 + 30 =
        // 510.
        mBoardHeight = mYCount * mCellHeight + (mYCount > 1 ? mCellHalfHeight : 0);

        // -------------------------------------------------
        mBoard = new GemBoard(mXCount, mYCount);

        // -------------------------------------------------
        // Create Pool
        mGemBgPool = new GemBgPool(cellCount);
        mGemNormalPool = new GemNormalPool(cellCount);
        mGemElementPool = new GemElementPool(cellCount);
        mGemSpecialPool = new GemSpecialPool(cellCount);
        mGemColorPool = new GemColorPool(cellCount);
        
        // 僅需要兩個位置
        mGemSprite = new GemDebrisCellSprite(camera);
        // Only one map-debris and one gem-debris sprite exist; getCorrespondCellSprite
        // re-initialises them instead of allocating new ones.
        attachChild(mGemSprite);
        mMapSprite = new MapDebrisCellSprite(camera);
        attachChild(mMapSprite);

        mGemCell = new BaseCellSprite[mXCount][mYCount];
        mGemBgCell = new CellBgSprite[mXCount][mYCount];

        mArrows = new ArrowSprite[mXCount][mYCount];
        // Arrows are attached once here and only positioned later by bindCellBg.
        for (int i = 0; i < mXCount; i++) {
            for (int j = 0; j < mYCount; j++) {
                mArrows[i][j] = new ArrowSprite();
                attachChild(mArrows[i][j]);
            }
        }
        // Sized to the number of attributes in Setting.GEM_ATTRS.
        mCollectGemAttrs = new ArrayList<GemAttribute>(Setting.GEM_ATTRS.length);

        // ---------------------Effect Layer--------------------------
        mEffectLayer = new EffectLayer(context, camera);
        // Z indices are set before the sortChildren call below so that effects and combo draw
        // above the arrows and debris sprites attached earlier.
        mEffectLayer.setZIndex(Z_INDEX_EFFECT);
        attachChild(mEffectLayer);
        
        // -------------------Combo---------------------------
        mCombo = new ComboSprite(context);
        mCombo.setZIndex(Z_INDEX_COMBO);
        attachChild(mCombo);
        
        // -------------------------------------------------
        sortChildren();
        
        // -----------------------------------------------------------
        mEffectHandler = new GemEffectHandler();
        mFalldownHandler = new FalldownHandler();
        // Repeating timers: the refresh check runs every second, and the dead-lock and hint check
        // every three seconds.
        mRefreshHandler = new TimerHandler(1f, true, new RefreshFinishCallback());
        mDeadLockHandler = new TimerHandler(3f, true, new DeadLockCallback());
        mFlyoutHandler = new DebirsFlyoutHandler();
        mFlyinHandler = new DebirsFlyinHandler();

        LogUtils.d(TAG, "EntityCount: %1$s", getChildCount());
    }

    public void initBoard(final BaseGameLevel level, final BaseSpecialGem specialGem, 
            final BaseDockLayer dockLayer, final float centerX, final float centerY) {
        // The state is set before reset(), and reset() does not touch it; a layer left in TIMEOUT
        // or REFRESH starts accepting input again here.
        mState = STATE_START;
        reset();

        // ----------------------------------------------------
        // 計算左上角的位置,
        // Cell Center Position = mLeft + (xIdx * mCellQuarWidth * 3) + mCellHalfWidth
        mBoard.initBoard(level, specialGem);
        
        // mLeft and mTop must be set before any getCellCenterX or getCellCenterY call below; for
        // example centerX 240 with width 440 gives mLeft 20.
        mLeft = centerX - (mBoardWidth / 2);
        mTop = centerY - (mBoardHeight / 2);

        // ----------------------------------------------------
        
        mDockLayer = dockLayer;
        mEffectLayer.init(specialGem);
        
        // ----------------------------------------------------
        final GemBoard board = mBoard;
        final int xCount = mXCount;
        final int yCount = mYCount;
        final ArrowSprite[][] arrows = mArrows;

        for (int xIdx = 0; xIdx < xCount; xIdx++) {
            for (int yIdx = 0; yIdx < yCount; yIdx++) {

                // A null background means the board has no cell there, so the slot gets no
                // background sprite and its arrow stays unbound.
                final BaseGemBg bg = board.getBg(xIdx, yIdx);
                if (bg != null) {
                    float x = getCellCenterX(xIdx);
                    float y = getCellCenterY(xIdx, yIdx);

                    // Sprites come from the pool that reset() filled, so they are attached already
                    // and only need initialising and placing.
                    final CellBgSprite bgSprite = mGemBgPool.obtainPoolItem();
                    bgSprite.initGemBg(bg, xIdx, yIdx);
                    bgSprite.setCenterPosition(x, y);
                    mGemBgCell[xIdx][yIdx] = bgSprite;

                    // The arrow is placed on the cell center so arrowFrom can show the chain
                    // direction there.
                    arrows[xIdx][yIdx].bindCellBg(x, y);
                }
            }
        }

        // 建立初始GemSprite,加入到 mGemCell 陣列裡
        final FallDownGroup group = mBoard.getInitFallDown();
        // Initial gems are spread over 1.5 seconds of batches; for example 3 batches start their
        // fly-ins at 0, 0.5 and 1.0 seconds.
        playFallDown(group, 1.5f);

        // ---------------- UpdateHandler --------------------
        // 清除者尚未清除的Handler
        // 需要處理 Gem的 Pool Recycle
        clearUpdateHandlers();
        // The clearUpdateHandlers call above removed the pools too, so they are registered again;
        // AutoRecyclePool is accepted here as an IUpdateHandler.
        registerUpdateHandler(mGemNormalPool);
        registerUpdateHandler(mGemElementPool);
        registerUpdateHandler(mGemSpecialPool);
        registerUpdateHandler(mGemColorPool);
        
        // Each handler is reset before it is registered. For the fly-in handler this clears its
        // latch so the next fully flipped background triggers a new debris; for the timers it
        // restarts the countdown.
        mFlyinHandler.reset();
        registerUpdateHandler(mFlyinHandler);
        mFlyoutHandler.reset();
        registerUpdateHandler(mFlyoutHandler);
        mEffectHandler.reset();
        registerUpdateHandler(mEffectHandler);
        mFalldownHandler.reset();
        registerUpdateHandler(mFalldownHandler);
        mRefreshHandler.reset();
        registerUpdateHandler(mRefreshHandler);
        mDeadLockHandler.reset();
        registerUpdateHandler(mDeadLockHandler);
    }

    private BaseCellSprite getCorrespondCellSprite(BaseGem gem) {
        final BaseCellSprite cellSprite;
        // The gem must be non-null since its type is read directly.
        final int type = gem.getGemType();
        // Normal, element, special and color gems come from per-type pools. Map and gem debris
        // reuse one shared sprite each, so a new debris of the same kind reinitialises the sprite
        // already in use. An unknown type returns null and callers use the result directly.
        switch (type) {
            case BaseGem.GEM_TYPE_NORMAL:
                cellSprite = mGemNormalPool.obtainPoolItem();
                cellSprite.initGem(gem);
                break;
            case BaseGem.GEM_TYPE_ELEMENT:
                cellSprite = mGemElementPool.obtainPoolItem();
                cellSprite.initGem(gem);
                break;
            case BaseGem.GEM_TYPE_SPECIAL:
                cellSprite = mGemSpecialPool.obtainPoolItem();
                cellSprite.initGem(gem);
                break;
            case BaseGem.GEM_TYPE_COLOR:
                cellSprite = mGemColorPool.obtainPoolItem();
                cellSprite.initGem(gem);
                break;
            case BaseGem.GEM_TYPE_MAP:
                // A gem of map type is cast to MapDebrisGem, so any other class with that type
                // would throw here.
                mMapSprite.initMap((MapDebrisGem) gem);
                cellSprite = mMapSprite;
                break;
            case BaseGem.GEM_TYPE_GEM:
                mGemSprite.initGem((GemDebrisGem) gem);
                cellSprite = mGemSprite;
                break;
            default:
                cellSprite = null;
                LogUtils.e(TAG, "Unknown Gem Type: %1$s", type);
        }
        return cellSprite;
    }
    
    /**
     * 將要顯示的Sprite加入到Scene中
     * 
     * @param scene
     */
    public void show(final Scene scene) {
        // Register Touch Area
        final CellBgSprite[][] bgs = mGemBgCell;
        // Each background sprite becomes a scene touch area and is made visible; pool allocation
        // left it hidden.
        for (int i = 0; i < bgs.length; i++) {
            for (int j = 0; j < bgs[i].length; j++) {
                if (bgs[i][j] != null) {
                    scene.registerTouchArea(bgs[i][j]);
                    bgs[i][j].setVisible(true);
                }
            }
        }
        
        // Calls show() on every occupied slot, including a shared debris sprite if one is on the
        // grid.
        final BaseCellSprite[][] sprites = mGemCell;
        for (int i = 0; i < sprites.length; i++) {
            for (int j = 0; j < sprites[i].length; j++) {
                if (sprites[i][j] != null) {
                    sprites[i][j].show();
                }
            }
        }
    }

    /**
     * 目前是否已觸碰Gem
     * @return
     */
    public boolean isTouched() {
        // A non-empty touch history means a chain is being drawn; ACTION_DOWN clears it in
        // onAreaTouched.
        return !mBoard.getTouchHistory().isEmpty();
    }
    
    /**
     * 最後一次觸壓的時間
     */
    private long mLastTouchTime = 0;
    
    /**
     * 處理Gem背景的觸壓事件
     * 
     * @param pSceneTouchEvent
     * @param pTouchArea
     */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea) {
        
        // Check State
        if (mState != STATE_START) return false;
        
        // The timestamp feeds the hint delay in DeadLockCallback, so every touch postpones the
        // next hint.
        mLastTouchTime = System.currentTimeMillis();
        
        final int action = pSceneTouchEvent.getAction();
        LogUtils.d(TAG, "Touch Action: %1$s, Area: %2$s", action, pTouchArea.getClass()
                .getSimpleName());
        // ACTION_DOWN starts a new chain by clearing the history, then falls through so that the
        // first cell is handled exactly like a move onto a cell.
        switch (action) {
            case TouchEvent.ACTION_DOWN:
                mBoard.clearTouchHistory();
            // break intentional

            case TouchEvent.ACTION_MOVE:

                // 觸壓中..
                final CellBgSprite bgSprite = this.findTouchCellBg(pTouchArea);
                // Null when the touched area is not one of this board's background sprites.
                if (bgSprite == null) {
                    LogUtils.d(TAG, "No Bg Touched: %1$s", pTouchArea);
                    return false;
                }

                LogUtils.d(TAG, "Touch Cell Bg: %1$s,%2$s", bgSprite.getXIndex(), bgSprite
                        .getYIndex());

                // The board returns null when this touch changes nothing. Otherwise the result may
                // name a newly touched cell, a cell dropped from the chain, or both.
                final TouchGemResult touchGemResult = mBoard.touch(bgSprite.getXIndex(), bgSprite
                        .getYIndex());
                if (touchGemResult == null) {
                    LogUtils.d(TAG, "Nothing for Touch");
                    return false;
                }

                // For a newly added cell, the arrow shows the direction the chain came from and
                // the background shows the touched look.
                final BoardCell touchCell = touchGemResult.getTouchCell();
                if (touchCell != null) {
                    final RarakuUtils.Direction direction = touchGemResult.getTouchFrom();
                    LogUtils.d(TAG, "Direction: [%1$s], From: %2$s", touchCell,
                            direction == null ? null : direction.name());

                    final int xIdx = touchCell.getXIndex();
                    final int yIdx = touchCell.getYIndex();
                    mArrows[xIdx][yIdx].arrowFrom(direction);
                    mGemBgCell[xIdx][yIdx].touch();
                    
                    AudioPool.playSound(AudioPool.SOUND_GEM_CLICK);
                }

                // For a dropped cell, its arrow is hidden and its background leaves the touched
                // look.
                final BoardCell untouchCell = touchGemResult.getUntouchCell();
                if (untouchCell != null) {
                    final int xIdx = untouchCell.getXIndex();
                    final int yIdx = untouchCell.getYIndex();
                    mArrows[xIdx][yIdx].setVisible(false);
                    mGemBgCell[xIdx][yIdx].unTouch();
                }

                break;

            case TouchEvent.ACTION_UP:
                // The lift is reported as handled whether or not the chain connects.
                touchUp();


                break;
            default:
                // Cancel and other actions are not handled and return false.
                return false;
        }
        
        return true;
    }

    /**
     * Only ACTION_UP does work here, so a finger lifted outside every background sprite still ends
     * the chain; down and move return false.
     */
    public boolean onScreenTouched(TouchEvent pSceneTouchEvent) {
        final int action = pSceneTouchEvent.getAction();
        switch (action) {
            case TouchEvent.ACTION_DOWN:
                break;

            case TouchEvent.ACTION_MOVE:

                break;

            case TouchEvent.ACTION_UP:
                return touchUp();

            default:
                return false;
        }
        return false;
    }
    
    /**
     * Clears the chain visuals, then, only in START, asks the board to connect. On success it
     * dismisses the chain sprites, fires one special or element effect, posts result messages and
     * may show a combo. It returns false only when the state blocks connecting, and true
     * otherwise.
     */
    private boolean touchUp() {
        // 觸壓結束, Connect當前掃描結果
        StopWatchUtils stopWatch = StopWatchUtils.init("TouchUp");

        stopWatch.start("UntouchBg");
        final CellBgSprite[][] bgs = mGemBgCell;
        final BaseCellSprite[][] sprites = mGemCell;

        final ArrayList<BoardCell> touchHistory = mBoard.getTouchHistory();
        final ArrowSprite[][] arrows = mArrows;

        // 重置觸壓效果
        final int touchCount = touchHistory.size();
        int x, y;
        // Resets the background and arrow of every cell in the history, and stores the center of
        // the last one for effects and the combo.
        for (int i = 0; i < touchCount; i++) {
            x = touchHistory.get(i).getXIndex();
            y = touchHistory.get(i).getYIndex();

            // History cells are not guaranteed a background sprite, so it is null-checked; arrows
            // exist for every slot.
            if (bgs[x][y] != null) {
                bgs[x][y].unTouch();
            }

            arrows[x][y].setVisible(false);
            
            // 最後一點的位置, 若成功連線就於最後位置觸發Effect
            // 左右位置
            if (i == touchCount - 1) {
                mLastConnectGemPos[0] = getCellCenterX(x);
                mLastConnectGemPos[1] = getCellCenterY(x, y);
            }
        }

        // 嘗試Connect
        // After a timeout or during a refresh the chain is only let go, as the area handler
        // refuses the lift; the history stays, as for a chain that cannot connect.
        if (mState != STATE_START) return false;
        stopWatch.start("Connect");
        // The board decides whether the history forms a valid link; an invalid chain keeps its
        // history until the next ACTION_DOWN clears it.
        final ConnectResult result = mBoard.connectTouchCell();
        if (!result.isConnected()) {
            LogUtils.d(TAG, "Cannot touch to Line");
            // Returns true so the lift counts as handled even without a connection.
            return true;
        }

        // ------------------------------------------------------------------

        // 如果有連線成功, 就取消提示
        stopWatch.start("UnHint");
        // A successful link hides any hint shown by DeadLockCallback on every background.
        for (int i = 0; i < bgs.length; i++) {
            for (int j = 0; j < bgs[i].length; j++) {
                if (bgs[i][j] != null) {
                    bgs[i][j].unHint();
                }
            }
        }

        // -------------------- Play Effect ---------------------
        // 此處只有相連線音效
        AudioPool.playSound(AudioPool.SOUND_LINK);
        
        // -------------------- Record Attr ---------------------
        stopWatch.start("Attr");
        
        // Clear then addAll replaces the previous chain's attributes rather than adding to them.
        mCollectGemAttrs.clear();
        mCollectGemAttrs.addAll(result.getCollectGemAttrs());

        // ----------------- Play Dismiss Effect ----------------
        stopWatch.start("Dismiss");
        
        // The delay stays zero, so every sprite in the chain starts dismissing at once.
        float delay = 0;
        final TouchConnectSubResult touchResult = result.getTouchResult();

        //---------------------------
        // 消除連線中的所有Gem
        final ArrayList<BoardCell> touchCells = touchResult.getTouchCells();
        int toXIndex, toYIndex;
        BaseCellSprite cell;
        for (int i = 0; i < touchCells.size(); i++) {
            toXIndex = touchCells.get(i).getXIndex();
            toYIndex = touchCells.get(i).getYIndex();
            
            // Assumes every cell in the connected result has a sprite in the grid.
            cell = sprites[toXIndex][toYIndex];
            cell.dismiss(delay);
        }
        
        // ----------------------------------------------
        // Handle Special Gem
        int specialGemCount = result.getSpecialGemConnectCount();
        // Special gems take precedence; the element effect fires only when the chain connected no
        // special gem.
        if (specialGemCount > 0) {
            stopWatch.start("Special");
            mEffectLayer.fireSpecial(result, bgs, sprites, mBoard);
        }
        else {
            int elementGemCount = result.getElementGemConnectCount();
            if (elementGemCount > 0) {
                stopWatch.start("Element");
                mEffectLayer.fireElement(result, bgs, sprites, mBoard);
            }
        }
        
        // 將正在消除中的Gem往上移
        stopWatch.start("Sort");
        sortChildren();
        
        // ------------------------------------------------
        // Show Info
        stopWatch.start("Award");
        // arg1 is the size of the touch history, taken before connecting.
        mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_CONNECT_GEMS, touchCount, 0));
        
        if (specialGemCount > 0) {
            // arg1 is the board's running special-gem link count.
            mHandler.sendMessage(Message.obtain(mHandler, RarakuConsts.MSG_SPECIAL_GEM_LINKS, mBoard.getSpecialGemLinkCount(), 0));
        }
        
        // Combo
        if (touchCount >= mBoard.getYCount()) {
            // The combo appears only when the chain length is at least the row count; with 8 rows,
            // a 9-cell chain shows combo 9 at the last cell's center.
            mCombo.setCombo(touchCount);
            mCombo.setCenterPosition(mLastConnectGemPos[0], mLastConnectGemPos[1]);
            mCombo.show();
        }
        
        stopWatch.stopAndPrint(TAG);
        return true;
    }


    /**
     * Moves sprites for one fall-down group batch by batch and writes each moved sprite into its
     * destination slot. Batch k of new gems waits k * randomDelay / batchCount before its fly-in.
     * It returns the longest duration reported by any sprite.
     */
    private float playFallDown(FallDownGroup group, float randomDelay) {

        float result = 0;

        final BaseCellSprite[][] sprites = mGemCell;
        int toXIndex, toYIndex;

        float toCenterX, toCenterY;
        float fromCenterX, fromCenterY;

        BaseCellSprite cellSprite;
        BoardCell toCell, fromCell;
        BaseGem newGem;
        FallDownPair fallDown;
        float duration = 0;
        
        final ArrayList<FallDownBatch> touchBatch = group.getBatchList();
        FallDownBatch batch;
        
        // With an empty batch list this float division gives Infinity or NaN, but the loop below
        // then never runs, so the value is never used.
        final float delayPeriod = randomDelay / touchBatch.size();
        
        int fallDownCount;
        float fallDownDelay = 0;
        
        //---------------------------
        // 依批次播放所有Gem的落下
        for (int batchIdx = 0; batchIdx < touchBatch.size(); batchIdx++) {
            batch = touchBatch.get(batchIdx);
            fallDownCount = batch.getFallDownPairCount();
            
            for (int i = 0; i < fallDownCount; i++) {
                fallDown = batch.getFallDownPair(i);
                
                fromCell = fallDown.getFromCell();
                toCell = fallDown.getToCell();

                // TO Position
                toXIndex = toCell.getXIndex();
                toYIndex = toCell.getYIndex();
                toCenterX = getCellCenterX(toXIndex);
                toCenterY = getCellCenterY(toXIndex, toYIndex);

                // A piece starts in its target column, fall distance rows higher; for example
                // target row 2 with distance 3 starts at row -1, one row above the board top.
                fromCenterX = toCenterX;
                fromCenterY = getCellCenterY(toXIndex, toYIndex - fallDown.getFallDownDistance());
                // New gems get a fresh sprite that flies in with the batch delay and mTop, while
                // existing sprites fall from their current slot without a delay.
                if (fallDown.isNewGemFallDown()) {
                    
                    newGem = fallDown.getNewGem();
                    cellSprite = getCorrespondCellSprite(newGem);
                    
                    duration = cellSprite.flyIn(fromCenterX, fromCenterY, toCenterX, toCenterY, mTop, fallDownDelay);
                    
                    LogUtils.d(TAG, "New Gem Move: [%1$s](%2$s) -> [%3$s]", fromCell, cellSprite.hashCode(), toCell);
                } else {

                    // The source slot is left as is here; only the destination slot is written
                    // below.
                    cellSprite = sprites[fromCell.getXIndex()][fromCell.getYIndex()];
                    duration = cellSprite.fallDown(fromCenterX, fromCenterY, toCenterX, toCenterY);
                    
                    LogUtils.d(TAG, "Gem Move: [%1$s](%2$s) -> [%3$s]", fromCell, cellSprite.hashCode(), toCell);
                }
                
                result = Math.max(duration, result);
                // Writing the sprite only after its move starts keeps the source slot readable by
                // other pairs until then.
                sprites[toXIndex][toYIndex] = cellSprite;
            }
            // The delay grows once per batch, so all pairs in one batch share a start time.
            fallDownDelay += delayPeriod;
        }
        
        return result;
    }

    /**
     * 刷新CellBg的圖示顯示 <br>
     * 依 GemBoard 目前的背景資料翻轉 CellBg Sprite
     */
    private void refreshGemBg() {

        // Flips each background sprite to the board's current background; flipGemBg reports
        // whether anything changed, which is only logged.
        final CellBgSprite[][] cellBgs = mGemBgCell;
        final GemBoard board = mBoard;
        final int xCount = mXCount;
        final int yCount = mYCount;

        for (int xIdx = 0; xIdx < xCount; xIdx++) {
            for (int yIdx = 0; yIdx < yCount; yIdx++) {
                final BaseGemBg gemBg = board.getBg(xIdx, yIdx);
                if (gemBg != null) {
                    // Assumes a background sprite exists wherever the board reports a background,
                    // as initBoard created one for each.
                    boolean isFlip = cellBgs[xIdx][yIdx].flipGemBg(gemBg);
                    if (isFlip) {
                        LogUtils.d(TAG, "Flip Gem BG [%1$s,%2$s] -> %3$s", xIdx, yIdx,
                                gemBg.getGemBgTileIndex());
                    }
                }
            }
        }
    }

    /**
     * Used after regenGem: flips each slot's sprite to the board's new gem and returns the longest
     * flip duration, where a positive duration marks a flip that was started.
     */
    private float refreshGem() {
        float duration = 0, maxDuration = 0;

        final BaseCellSprite[][] cellSprites = mGemCell;
        final GemBoard board = mBoard;
        final int xCount = mXCount;
        final int yCount = mYCount;
        
        for (int xIdx = 0; xIdx < xCount; xIdx++) {
            for (int yIdx = 0; yIdx < yCount; yIdx++) {
                final BaseGem gem = board.getGem(xIdx, yIdx);
                if (gem != null) {
                    // Assumes a sprite occupies every slot where the board has a gem.
                    duration = cellSprites[xIdx][yIdx].flipGem(gem);
                    
                    if (duration > 0f) {
                        LogUtils.d(TAG, "Flip Gem [%1$s,%2$s] -> %3$s", xIdx, yIdx, gem);
                    }
                    
                    maxDuration = Math.max(maxDuration, duration);
                }
            }
        }

        return maxDuration;
    }

    /**
     * 確認所有位置的Gem都確定顯示了
     * 
     * @return
     */
    private boolean isAllShow() {
        // True only when every slot with a board cell holds a sprite reporting isShow(); slots
        // without a board cell are skipped. DeadLockCallback uses it to wait until falls and
        // fly-ins settle.
        final BaseCellSprite[][] sprites = mGemCell;
        final int xCount = mXCount;
        final int yCount = mYCount;

        BoardCell cell;
        BaseCellSprite cellSprite;

        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {

                cell = mBoard.getCell(x, y);
                if (cell != null) {
                    cellSprite = sprites[x][y];
                    if (!(cellSprite != null && cellSprite.isShow())) return false;
                }
            }
        }

        return true;
    }

    private CellBgSprite findTouchCellBg(final Scene.ITouchArea area) {

        final CellBgSprite[][] cellBgs = mGemBgCell;

        // Finds the sprite by identity with a linear scan over the grid, returning null when the
        // area is not a background of this board.
        for (int i = 0; i < cellBgs.length; i++) {
            for (int j = 0; j < cellBgs[i].length; j++) {
                if (cellBgs[i][j] != null && cellBgs[i][j] == area) {
                    LogUtils.d(TAG, "Touch Cell Bg: %1$s,%2$s, Pos: %3$s,%4$s", i, j, cellBgs[i][j].getX(), cellBgs[i][j].getY());
                    return cellBgs[i][j];
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------
    // 左右交錯排列
    private float getCellCenterX(final int xIndex) {
        // Columns sit three quarters of a cell apart; for example with half width 40 and quarter
        // 20, column 2 is centered at mLeft + 40 + 120.
        return mLeft + (mCellHalfWidth + (xIndex * mCellQuarWidth * 3));
    }

    private float getCellCenterY(final int xIndex, final int yIndex) {
        float y = mCellHalfHeight + (yIndex * mCellHeight);
        // Odd columns are shifted half a cell down; for example with cell height 60, column 1 row
        // 0 is centered at mTop + 30 + 30 = mTop + 60.
        if (xIndex % 2 == 1) {
            y += mCellHalfHeight;
        }

        return mTop + y;
    }

    // ---------------------------------------------------------
    public float getWidth() {
        return mBoardWidth;
    }

    public float getHeight() {
        return mBoardHeight;
    }

    /**
     * Returns the live list, which the next connected chain overwrites.
     */
    public ArrayList<GemAttribute> getConnectGemAttrs() {
        return mCollectGemAttrs;
    }
    
    public void clearConnectGemAttrs() {
        mCollectGemAttrs.clear();
    }
    
    /**
     * Returns the shared array itself, not a copy.
     */
    public float[] getLastConnectGemPos() {
        return mLastConnectGemPos;
    }

    public int getCurrentFallDownDebrisIndex() {
        return mBoard.getCurrentFallDownDebrisIndex();
    }
    
    public boolean isComplete() {
        return mBoard.isComplete();
    }

    public void timeout() {
        mState = STATE_TIMEOUT;
        // Switching to TIMEOUT stops touch connects, the fall-down handler and the dead-lock
        // check; the effect layer gets a null result for this call.
        mEffectLayer.fireTimeout(null, mGemBgCell, mGemCell, mBoard);
    }
    
    /**
     * Live array that DebirsFlyoutHandler fills only when the last debris completes.
     */
    public float[] getDebrisCenterXY() {
        return mLastDebrisCenterXY;
    }
    
    // -----------------------------------------------------
    // UPDATE HANDLER
    // -----------------------------------------------------
    /**
     * 找出所有沒有在SCENE上的 Gem Position 將他移除
     */
    private class FalldownHandler implements IUpdateHandler {
        /**
         * Reused every frame to avoid allocating a new list; cleared before and after each use.
         */
        private final ArrayList<BoardCell> mEmptyCell = new ArrayList<BoardCell>();
        
        @Override
        public void onUpdate(float pSecondsElapsed) {
            
            // Runs only in START, so no cells are destroyed or refilled after a timeout or during
            // a refresh.
            if (mState != STATE_START) return;
            
            StopWatchUtils stopWatch = StopWatchUtils.init("Falldown");
            
            try {
                // --------------------------
                stopWatch.start("Clear");
                mEmptyCell.clear();
                
                final GemBoard board = mBoard;
                
                // --------------------------
                stopWatch.start("Find");

                final BaseCellSprite[][] cells = mGemCell;
                
                BoardCell cell;
                BaseCellSprite cellSprite;
                
                for (int xIdx = 0; xIdx < cells.length; xIdx++) {
                    final BaseCellSprite[] cellRow = cells[xIdx];
                    for (int yIdx = 0; yIdx < cellRow.length; yIdx++) {
                        cellSprite = cellRow[yIdx];
                        // Collects the board cell for every slot whose sprite reports isDock()
                        // false.
                        if (cellSprite != null && !cellSprite.isDock()) {
                            cell = board.getCell(xIdx, yIdx);
                            mEmptyCell.add(cell);
                            LogUtils.d(TAG, "Not Dock Cell: [%1$s], %2$s", cell, cellSprite.toString());
                        }
                    }
                }

                // Nothing to destroy this frame; the board is left untouched.
                if (mEmptyCell.isEmpty()) return;
                
                // --------------------------
                stopWatch.start("Destroy");
                
                // The board removes the collected cells and returns the moves needed to refill
                // them.
                final FallDownGroup fallDown = board.destroyCells(mEmptyCell);

                // --------------------------
                stopWatch.start("FallDown");

                // A zero spread delay starts all new-gem fly-ins in this group immediately.
                playFallDown(fallDown, 0f);

                // --------------------------
                stopWatch.start("RefreshBg");

                // Backgrounds are redrawn from the board after the destroy.
                refreshGemBg();

                // --------------------------
                // 重置資料集
                mEmptyCell.clear();

            } catch (Exception e) {
                // Any exception is logged and this frame is skipped, so the handler still runs on
                // the next frame.
                LogUtils.e(TAG, "", e);
            }
        }

        @Override
        public void reset() {}
    }

    /**
     * Every three seconds in START, once all sprites show: it regenerates a board with no possible
     * link, or otherwise shows the hint cells after enough idle time.
     */
    private class DeadLockCallback implements ITimerCallback {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            
            // No checks after a timeout or while a regeneration is flipping.
            if (mState != STATE_START) return;
            
            StopWatchUtils stopWatch = StopWatchUtils.init("DeadLock");
            
            try {
                stopWatch.start("AllShow");
                
                // The board is not judged while sprites are still falling or flying in.
                if (!isAllShow()) return;
                
                stopWatch.start("DeadLock");
                
                // Null or empty means the board found no cells to hint, which is treated as no
                // possible move.
                final Set<BoardCell> hintCells = mBoard.isDeadLock();
                if (hintCells == null || hintCells.isEmpty()) {

                    // REFRESH blocks touches and the fall-down handler until RefreshFinishCallback
                    // sees every flip finish.
                    mState = STATE_REFRESH;

                    stopWatch.start("Regen");
                    
                    mBoard.regenGem();

                    stopWatch.start("Refresh");
                    refreshGem();


                    return;
                }

                stopWatch.start("Hint");
                
                // No hint is shown while a chain is being drawn.
                if (isTouched()) return;

                // Check for Hint Duration
                final long now = System.currentTimeMillis();
                // The first check after reset() only starts the idle clock.
                if (mLastTouchTime == 0) {
                    mLastTouchTime = now;
                    return;
                }
                else if ( (now - mLastTouchTime) < HINT_DURATION) {
                    return;
                }

                // Restarting the clock spaces the hints; with 3-second ticks and a 4-second wait,
                // a hint shown at t is repeated at t + 6, not t + 3.
                mLastTouchTime = now;
                
                // Show Hint
                for (BoardCell cell : hintCells) {
                    // Assumes a background sprite exists for every hint cell.
                    mGemBgCell[cell.getXIndex()][cell.getYIndex()].hint();
                }

            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            finally {
                // Runs on every path, including the early returns above.
                stopWatch.stopAndPrint(TAG);
            }
        }
    }
    
    /**
     * Regen 後等待所有Cell翻轉完成再回到開始狀態.
     */
    private class RefreshFinishCallback implements ITimerCallback {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            // Once a second during REFRESH, it waits until no sprite in the grid is flipping, then
            // returns to START.
            if (mState == STATE_REFRESH) {
                final BaseCellSprite[][] sprites = mGemCell;
                final int xCount = mXCount;
                final int yCount = mYCount;
                
                BaseCellSprite cell;
                for (int xIdx = 0; xIdx < xCount; xIdx++) {
                    for (int yIdx = 0; yIdx < yCount; yIdx++) {
                        cell = sprites[xIdx][yIdx];
                        // One flipping sprite is enough to wait for the next tick.
                        if (cell != null && cell.isFliping()) {
                            LogUtils.d(TAG, "Cell(%1$s,%2$s: %3$s) Fliping", xIdx, yIdx, cell);
                            return;
                        }
                    }
                }

                mState = STATE_START;
            }
        }
    }
    
    private class DebirsFlyoutHandler implements IUpdateHandler {
        @Override
        public void reset() {
        }

        @Override
        public void onUpdate(float pSecondsElapsed) {
            // Stops all debris handling once the board reports completion.
            if (mBoard.isComplete()) return;
            
            // A non-null cell marks debris that has reached the tail and should now leave the
            // board.
            final BoardCell cell = mBoard.isDebrisAtTail();
            if (cell != null) {
                // Assumes the sprite at that cell is a debris sprite, such as the shared map or
                // gem debris sprite.
                final BaseDebrisCellSprite sprite = (BaseDebrisCellSprite) mGemCell[cell.getXIndex()][cell.getYIndex()];
                // Waits until the debris sprite shows before moving it.
                if (!sprite.isShow()) return;
                
                // The debris's dock index selects the target dock tile, whose center is converted
                // from dock-local to scene coordinates before the fly-out.
                int tileIdx = sprite.getGem().getDockIndex();
                
                float centerX = mDockLayer.getTileCenterX(tileIdx);
                float centerY = mDockLayer.getTileCenterY(tileIdx);
                
                // While more debris remains, this piece flies to the dock and the dock reveals it
                // after the delay returned by flyOut. The last piece stores its center and
                // completes on the spot.
                if (mBoard.hasNextDebris()) {
                    float[] p = mDockLayer.convertLocalToSceneCoordinates(centerX, centerY);
                    float x = p[0];
                    float y = p[1];
                    
                    LogUtils.d(TAG, "Flyout 1: [%1$s,%2$s] -> [%3$s,%4$s]", centerX, centerY, x, y);
                    
                    float delay = sprite.flyOut(p[0], p[1]);
                    mDockLayer.showDebris(tileIdx, delay);
                } else {
                    // These coordinates are what getDebrisCenterXY returns afterwards.
                    mLastDebrisCenterXY[0] = sprite.getCenterX();
                    mLastDebrisCenterXY[1] = sprite.getCenterY();
                    // 整個消除動作結束了
                    sprite.complete();
                }
                
                // The board is asked again after flyOut; when more debris remains, backgrounds are
                // regenerated and the fly-in latch is cleared so the next fully flipped board
                // brings a new debris.
                if (mBoard.hasNextDebris()) {
                    
                    // 重新Refresh背景圖性
                    mBoard.regenGemBg();
                    refreshGemBg();
                    
                    // 重置背影圖性Flyin判斷Hander
                    mFlyinHandler.reset();
                    LogUtils.d(TAG, "Refresh Bg");
                }
            }
        }
    }
    
    /**
     * Holds the center of the last debris when it completed; it stays zero until then.
     */
    private final float[] mLastDebrisCenterXY = new float[2];

    private class DebirsFlyinHandler implements IUpdateHandler {
        /**
         * Latch: once the board reports all backgrounds flipped, exactly one debris flies in,
         * until reset() is called by initBoard or DebirsFlyoutHandler.
         */
        boolean mIsAllBgFlip = false;
        
        @Override
        public void reset() {
            mIsAllBgFlip = false;
        }

        @Override
        public void onUpdate(float pSecondsElapsed) {
            // Each frame until the latch is set, the board is polled for all backgrounds flipped.
            if (!mIsAllBgFlip) {
                mIsAllBgFlip = mBoard.isAllBgFlip();
                if (mIsAllBgFlip) {
                    mIsAllBgFlip = true;
                    // The board picks the target cell and the debris gem to drop there.
                    final DebrisFalldown falldown = mBoard.debrisFalldown();
                    
                    final BoardCell toCell = falldown.getFlyInCell();
                    final BaseDebrisGem debrisGem = falldown.getFlyInDebrisGem();
                    
                    final BaseCellSprite cellSprite = getCorrespondCellSprite(debrisGem);
                    
                    final int toXIndex = toCell.getXIndex();
                    final int toYIndex = toCell.getYIndex();

                    // 將LockCell先消除
                    mGemCell[toXIndex][toYIndex].dismiss(0.9f);
                    // The sprite already in the target slot is dismissed after 0.9 seconds and
                    // replaced in the grid right away, so the slot must not be null.
                    mGemCell[toXIndex][toYIndex] = cellSprite;
                    
                    float toCenterX = getCellCenterX(toXIndex);
                    float toCenterY = getCellCenterY(toXIndex, toYIndex);
                    
                    final float fromCenterX = toCenterX;
                    // Debris starts just above the scene top at y = -height, not a fixed number of
                    // rows above the board like playFallDown.
                    final float fromCenterY = -cellSprite.getHeight();
                    
                    cellSprite.flyIn(fromCenterX, fromCenterY, toCenterX, toCenterY, mTop, 0f);
                    
                    AudioPool.playSound(AudioPool.SOUND_DEBRIS_APPEAR);
                }
            }
        }
    }
    
    private class GemEffectHandler implements IUpdateHandler {
        @Override
        public void reset() {
        }

        @Override
        public void onUpdate(float pSecondsElapsed) {
            // Runs every frame in any state, passing the grids, the board and this layer to the
            // effect layer.
            mEffectLayer.trigger(mGemBgCell, mGemCell, mBoard, GemBoardLayer.this);
        }
    }
    
    // -------------------------------------------------
    @Override
    public void reset() {
        // 回收現在正在顯示的Cell Sprite
        final CellBgSprite[][] cellBgs = mGemBgCell;
        // Background sprites go back to their pool, which hides them, and their slots are nulled.
        for (int xIndex = 0; xIndex < cellBgs.length; xIndex++) {
            for (int yIndex = 0; yIndex < cellBgs[xIndex].length; yIndex++) {
                final CellBgSprite gemBgCell = cellBgs[xIndex][yIndex];
                if (gemBgCell != null) {
                    mGemBgPool.recyclePoolItem(gemBgCell);
                    cellBgs[xIndex][yIndex] = null;
                }
            }
        }

        final BaseCellSprite[][] cells = mGemCell;
        for (int xIndex = 0; xIndex < cells.length; xIndex++) {
            for (int yIndex = 0; yIndex < cells[xIndex].length; yIndex++) {
                final BaseCellSprite cell = cells[xIndex][yIndex];
                if (cell != null) {
                    // Each sprite on the grid, pooled or shared debris, gets recycled() and its
                    // slot is nulled.
                    cell.recycled();
                    cells[xIndex][yIndex] = null;
                }
            }
        }
        
        // Pool-wide recycle for each gem type after the per-sprite calls.
        mGemNormalPool.recycle();
        mGemElementPool.recycle();
        mGemSpecialPool.recycle();
        mGemColorPool.recycle();
        
        // Safe to null because clearUpdateHandlers below also stops DebirsFlyoutHandler, the only
        // user, until initBoard sets a new dock.
        mDockLayer = null;
        
        // ----------
        clearUpdateHandlers();

        // The shared debris sprites are recycled here even if they were not on the grid; if they
        // were, recycled() has already run on them above.
        mMapSprite.recycled();
        mGemSprite.recycled();

        // A zero time makes the next dead-lock tick only restart the hint clock.
        mLastTouchTime = 0;
    }

    /**
     * Starts as START; initBoard and the timer callbacks change it, and it is read by the touch
     * methods and the handlers.
     */
    private int mState = STATE_START;
    
    /**
     * Logs pool counts, the normal pool's used items and the sprite grid for debugging.
     */
    public void printPool() {
        
        LogUtils.d(TAG, "Gem Unrecycle Count: %1$s", mGemBgPool.getUnrecycledCount());

        LogUtils.d(TAG, "Normal Gem Unrecycle Count: %1$s, Used Count: %2$s", 
                mGemNormalPool.getUnrecycledCount(), mGemNormalPool.getUsedCount());

        LogUtils.d(TAG, "Element Gem Unrecycle Count: %1$s, Used Count: %2$s", 
                mGemElementPool.getUnrecycledCount(), mGemElementPool.getUsedCount());
        
        LogUtils.d(TAG, "Special Gem Unrecycle Count: %1$s, Used Count: %2$s", 
                mGemSpecialPool.getUnrecycledCount(), mGemSpecialPool.getUsedCount());
        
        LogUtils.d(TAG, "Color Gem Unrecycle Count: %1$s, Used Count: %2$s", 
                mGemColorPool.getUnrecycledCount(), mGemColorPool.getUsedCount());
        
        LogUtils.d(TAG, "NormalGem\n%1$s", mGemNormalPool.toString());
        
        final BaseCellSprite[][] cell = mGemCell;
        
        StringBuilder s; 
        BaseCellSprite c;
        
        // The grid is printed row by row although stored [x][y], so each log line shows one row
        // across all columns.
        for (int y = 0; y < mYCount; y++) {
            s = new StringBuilder();
            s.append(String.valueOf(y)).append(":");
            for (int x = 0; x < mXCount; x++) {
                c = cell[x][y];
                if (c == null) {
                    s.append("\t");
                }
                else {
                    s.append(c.toString()).append("\t");
                }
            }
            
            LogUtils.d(TAG, s.toString());
        }

        LogUtils.d(TAG, mBoard.toString());
    }

    public void setComplete() {
        mBoard.setComplete();
    }
    
    public int getDestoryCount() {
        return mBoard.getDestoryCount();
    }
    
    /**
     * True from a dead-lock regeneration until all flips finish.
     */
    public boolean isFreshing() {
        return mState == STATE_REFRESH;
    }
    
    // -----------------------------------------------------------------
    // Pool
    // -----------------------------------------------------------------
    // 一般類
    // -----------------------------------------------------------------
    private class GemBgPool extends GenericPool<CellBgSprite> {
        /**
         * A plain GenericPool; unlike the gem pools it is not registered as an update handler in
         * initBoard.
         */
        public GemBgPool(int pInitialSize) {
            super(pInitialSize, GemBoardLayer.POOL_GROWTH);
        }

        @Override
        protected CellBgSprite onAllocatePoolItem() {
            // New sprites start hidden and attached; show() makes them visible after initBoard
            // places them.
            CellBgSprite sprite = new CellBgSprite();
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

        @Override
        protected void onHandleRecycleItem(CellBgSprite pItem) {
            // Recycling only hides the sprite; it stays attached as a child.
            pItem.setVisible(false);
        }
    }
    
    // -----------------------------------------------------------------
    // Normal
    // -----------------------------------------------------------------
    private class GemNormalPool extends AutoRecyclePool<NormalGemCellSprite> {
        /**
         * Normal gem sprites, obtained in getCorrespondCellSprite and registered as an update
         * handler in initBoard.
         */
        public GemNormalPool(int pInitialSize) {
            super(pInitialSize, GemBoardLayer.POOL_GROWTH);
        }

        @Override
        protected NormalGemCellSprite onAllocatePoolItem() {
            // Built with the layer's context and camera, hidden and attached at once.
            NormalGemCellSprite sprite = new NormalGemCellSprite(mContext, mCamera);
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

        @Override
        protected void onHandleRecycleItem(NormalGemCellSprite pItem) {
            pItem.setVisible(false);
        }
        
        @Override
        public String toString() {
            // Gathers every sprite currently in the grid into a set, so each used pool item can be
            // flagged as on or off the board.
            final BaseCellSprite[][] cell = mGemCell;
            final Set<BaseCellSprite> boardGems = new HashSet<BaseCellSprite>();
            
            for (int i = 0; i < cell.length; i++) {
                for (BaseCellSprite c : cell[i]) {
                    if (c != null) boardGems.add(c);
                }
            }
            
            final StringBuilder s = new StringBuilder();
            NormalGemCellSprite sprite;
            // The boolean on each line is true when that used sprite sits in some grid slot.
            final int used = getUsedCount();
            for (int i = 0; i < used; i++) {
                sprite = getUsedItem(i);
                s.append(i).append(": ").append(sprite.toString())
                    .append(", ").append(boardGems.contains(sprite)).append("\n");
            }
            
            return s.toString();
        }
    }
    
    // -----------------------------------------------------------------
    // Element
    // -----------------------------------------------------------------
    private class GemElementPool extends AutoRecyclePool<ElementGemCellSprite> {
        /**
         * Element gem sprites, allocated hidden and attached like the normal ones.
         */
        public GemElementPool(int pInitialSize) {
            super(pInitialSize, GemBoardLayer.POOL_GROWTH);
        }

        @Override
        protected ElementGemCellSprite onAllocatePoolItem() {
            ElementGemCellSprite sprite = new ElementGemCellSprite(mContext, mCamera);
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

        @Override
        protected void onHandleRecycleItem(ElementGemCellSprite pItem) {
            pItem.setVisible(false);
        }
    }

    // -----------------------------------------------------------------
    // Special
    // -----------------------------------------------------------------
    private class GemSpecialPool extends AutoRecyclePool<SpecialGemCellSprite> {
        /**
         * Special gem sprites, allocated hidden and attached like the normal ones.
         */
        public GemSpecialPool(int pInitialSize) {
            super(pInitialSize, GemBoardLayer.POOL_GROWTH);
        }

        @Override
        protected SpecialGemCellSprite onAllocatePoolItem() {
            SpecialGemCellSprite sprite = new SpecialGemCellSprite(mContext, mCamera);
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

        @Override
        protected void onHandleRecycleItem(SpecialGemCellSprite pItem) {
            pItem.setVisible(false);
        }
    }

    // -----------------------------------------------------------------
    // Color
    // -----------------------------------------------------------------
    private class GemColorPool extends AutoRecyclePool<ColorGemCellSprite> {
        /**
         * Color gem sprites, allocated hidden and attached like the normal ones.
         */
        public GemColorPool(int pInitialSize) {
            super(pInitialSize, GemBoardLayer.POOL_GROWTH);
        }

        @Override
        protected ColorGemCellSprite onAllocatePoolItem() {
            ColorGemCellSprite sprite = new ColorGemCellSprite(mContext, mCamera);
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

        @Override
        protected void onHandleRecycleItem(ColorGemCellSprite pItem) {
            pItem.setVisible(false);
        }
    }
}
