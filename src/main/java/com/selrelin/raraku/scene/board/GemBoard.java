/*
 * Holds a match board as [x][y] grids of backgrounds, gems and playable cells, and runs its game
 * rules. touch() grows or shrinks a traced path kept in TouchHistory, and connectTouchCell()
 * scores that path with ConnectType into a reused ConnectResult. destroyCells() empties gems and
 * flips backgrounds, then fallDown() moves the remaining gems toward larger y and generates new
 * gems for the cells left empty. Most methods read mLevel, so initBoard must run first. The result
 * objects are reset and reused on every call, and mTouchResult is static and so shared by every
 * board.
 */
package com.selrelin.raraku.scene.board;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseElementGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

/**
 * 遊戲盤面
 */
public class GemBoard {
    private static final String TAG = GemBoard.class.getSimpleName();

    /**
     * 點踩歷史紀錄
     */
    public static class TouchHistory {
        /**
         * Marks a position that is not on the path; any other value in mCells is an index into
         * mTouchs.
         */
        public static final int UNTOUCH_CELL = -1;
        /**
         * Per [x][y], the position's index in mTouchs, so isTouched answers without scanning the
         * path.
         */
        private final int[][] mCells;
        /**
         * The traced path in touch order, first touch at index 0.
         */
        private final ArrayList<BoardCell> mTouchs;

        public TouchHistory(int xCellCount, int yCellCount) {
            int[][] cells = new int[xCellCount][yCellCount];
            // 初始化
            for (int i = 0; i < cells.length; i++) {
                final int[] cellRow = cells[i];
                for (int j = 0; j < cellRow.length; j++) {
                    cellRow[j] = UNTOUCH_CELL;
                }
            }

            mCells = cells;
            // The capacity lets every cell sit on the path once.
            mTouchs = new ArrayList<BoardCell>(xCellCount * yCellCount);
        }

        public final void addTouch(BoardCell touchCell) {
            mTouchs.add(touchCell);
            // No duplicate check happens here; touch() calls isTouched first. If a cell were added
            // twice, mCells would keep only its latest index.
            mCells[touchCell.getXIndex()][touchCell.getYIndex()] = mTouchs.size() - 1;
        }

        public void clear() {
            final int[][] cells = mCells;
            final ArrayList<BoardCell> touchs = mTouchs;
            // Only the entries of cells on the path are reset, so the cost follows path length,
            // not board size; this must run before mTouchs is emptied.
            for (int i = 0; i < touchs.size(); i++) {
                final BoardCell cell = touchs.get(i);
                cells[cell.getXIndex()][cell.getYIndex()] = UNTOUCH_CELL;
            }

            mTouchs.clear();
        }

        /** 取得最後踩點的 Gem Cell */
        public BoardCell getLastTouch() {
            return mTouchs.isEmpty() ? null : mTouchs.get(mTouchs.size() - 1);
        }

        /** 取得倒數第二個踩點的 Gem Cell */
        public BoardCell getLastTwoTouch() {
            // touch() uses this to recognise a step back along the path.
            return mTouchs.size() < 2 ? null : mTouchs.get(mTouchs.size() - 2);
        }

        public int getCount() {
            return mTouchs.size();
        }

        public BoardCell get(int index) {
            assert (index < mTouchs.size());

            // The assert runs only when assertions are enabled; otherwise an index that is
            // negative or past the end yields null.
            return (index >= mTouchs.size() || index < 0) //
            ? null //
                    : mTouchs.get(index);
        }

        public ArrayList<BoardCell> getTouchHistory() {
            // Returns the live list, not a copy, so changes made through it bypass mCells.
            return mTouchs;
        }

        public void removeLast() {
            if (!mTouchs.isEmpty()) {
                final int lastIdx = mTouchs.size() - 1;
                final BoardCell cell = mTouchs.get(lastIdx);
                // The grid entry is reset before removal so that isTouched stays in step with the
                // list.
                mCells[cell.getXIndex()][cell.getYIndex()] = UNTOUCH_CELL;

                mTouchs.remove(lastIdx);
            }
        }

        public boolean isTouched(int xIndex, int yIndex) {
            // There is no bounds check, so an index outside the board throws
            // ArrayIndexOutOfBoundsException.
            return mCells[xIndex][yIndex] != UNTOUCH_CELL;
        }

    }

    /**
     * 碰撞結果
     */
    private static class ConnectType {
        private int mTotalGemCount = 0;
        private int mElementGemCount = 0;
        private int mSpecialGemCount = 0;

        /** 各屬性的屬性石碰撞數 */
        private final int[] mElementGemCounts;
        /** 接觸屬性 */
        private final ArrayList<GemAttribute> mConnectAttrs;

        public ConnectType() {
            // An element gem's attribute id indexes this array, so ids must lie in 0 to
            // GEM_ATTRS.length - 1.
            mElementGemCounts = new int[Setting.GEM_ATTRS.length];
            mConnectAttrs = new ArrayList<GemAttribute>(Setting.GEM_ATTRS.length);
        }

        /**
         * Counts by gem type. A normal gem adds its attribute, an element gem also counts per
         * attribute id, a special gem counts as special and a color gem only adds to the total;
         * other types are ignored. Each attribute is listed once, however many gems carry it.
         */
        public void addGem(BaseGem gem) {
            switch (gem.getGemType()) {
                case BaseGem.GEM_TYPE_NORMAL:
                    mTotalGemCount++;

                    final BaseNormalGem normalGem = (BaseNormalGem) gem;
                    if (!mConnectAttrs.contains(normalGem.getGemAttribute())) {
                        mConnectAttrs.add(normalGem.getGemAttribute());
                    }
                    break;
                case BaseGem.GEM_TYPE_ELEMENT:
                    mTotalGemCount++;
                    mElementGemCount++;

                    BaseElementGem elementGem = (BaseElementGem) gem;
                    GemAttribute elementAttr = elementGem.getGemAttribute();
                    // Example: two element gems whose attribute id is 2 leave mElementGemCounts[2]
                    // at 2 and mElementGemCount at 2.
                    mElementGemCounts[elementAttr.getId()]++;

                    if (!mConnectAttrs.contains(elementGem.getGemAttribute())) {
                        mConnectAttrs.add(elementGem.getGemAttribute());
                    }
                    break;
                case BaseGem.GEM_TYPE_SPECIAL:
                    mTotalGemCount++;
                    mSpecialGemCount++;
                    break;
                case BaseGem.GEM_TYPE_COLOR:
                    mTotalGemCount++;
                    break;
                default:
                    break;
            }
        }

        public int[] getElementGemCounts() {
            return mElementGemCounts;
        }

        public boolean isElementGemConnect() {
            return mElementGemCount > 0;
        }

        public int getSpecialGemCount() {
            return mSpecialGemCount;
        }

        public int getElementGemCount() {
            return mElementGemCount;
        }

        public ArrayList<GemAttribute> getConnectAttrs() {
            return mConnectAttrs;
        }

        public boolean isSpecialGemConnect() {
            // A path holding some special gems, but fewer than MIN_EFFECT_COUNT, does not count as
            // a special connect.
            return mSpecialGemCount >= BaseSpecialGem.MIN_EFFECT_COUNT;
        }

        public void reset() {
            // canConnect reuses one instance, so every counter and the attribute list are cleared
            // before each check.
            mTotalGemCount = 0;

            final int[] eleCnt = mElementGemCounts;
            for (int i = 0; i < eleCnt.length; i++) {
                eleCnt[i] = 0;
            }

            mElementGemCount = 0;
            mSpecialGemCount = 0;

            mConnectAttrs.clear();
        }

    }

    /**
     * Picks the column where the next debris gem drops.
     */
    private static final Random RANDOM = new Random();
    /**
     * Static, so it is shared by every GemBoard; touch() resets it and returns this same object.
     */
    private static final TouchGemResult mTouchResult = new TouchGemResult();
    /** 碎片下墜結果 */
    private final DebrisFalldown mDebrisFalldown;
    /** 碎片方塊的索引 */
    private int mCurFallDownDebrisIndex;

    private final int mXCount;
    private final int mYCount;
    private final TouchHistory mTouchHistory;
    /**
     * A null background stops falling gems in fallDown, and isAllBgFlip skips it.
     */
    private final BaseGemBg[][] mBgs;
    /**
     * A null gem is an empty position that fallDown fills.
     */
    private final BaseGem[][] mGems;
    /**
     * A null cell is a position that is not playable and cannot be touched.
     */
    private final BoardCell[][] mCells;

    private final ConnectResult mConnectResult;
    private final ConnectType mConnectType;

    private boolean mIsComplete = false;

    private BaseSpecialGem mSpecialGem;
    private BaseGameLevel mLevel;

    private final FallDownGroup mFallDownGroup;
    /**
     * Reused by fallDown to hold the empty target cells of the column being scanned.
     */
    private final Queue<BoardCell> mFallDownQueue = new LinkedList<BoardCell>();
    /**
     * Cumulative count of destroyed cells since initBoard.
     */
    private int mDestoryCount = 0;

    private int mSpecialGemLinkCount = 0;

    /** GemBoard 類別建構子 */
    public GemBoard(final int xCount, final int yCount) {
        // mLevel stays null until initBoard, so methods that read the level cannot run before it.
        mXCount = xCount;
        mYCount = yCount;
        mTouchHistory = new TouchHistory(xCount, yCount);
        mBgs = new BaseGemBg[xCount][yCount];
        mGems = new BaseGem[xCount][yCount];
        mCells = new BoardCell[xCount][yCount];

        mConnectResult = new ConnectResult(xCount, yCount);
        mConnectType = new ConnectType();

        mFallDownGroup = new FallDownGroup(xCount, yCount);

        mDebrisFalldown = new DebrisFalldown();
    }

    /** 取得橫向方塊數量 */
    public int getXCount() {
        return mXCount;
    }

    /** 取得縱向方塊數量 */
    public int getYCount() {
        return mYCount;
    }

    /** 初始化盤面 */
    public void initBoard(BaseGameLevel level, BaseSpecialGem specialGem) {
        // Clears the completion latch and the counters so a board can be reused for a new level.
        mIsComplete = false;
        mLevel = level;
        mSpecialGem = specialGem;
        mDestoryCount = 0;
        mSpecialGemLinkCount = 0;

        level.genAllGemBg(mBgs);

        // 初始化 Gem
        final BaseGem[][] gems = mGems;
        // Every gem is null afterward; getInitFallDown then fills all of them as if each cell were
        // empty.
        for (int i = 0; i < mXCount; i++) {
            for (int j = 0; j < mYCount; j++) {
                gems[i][j] = null;
            }
        }

        final BoardCell[][] newCells = level.getBoardCells();
        final BoardCell[][] cells = mCells;
        for (int i = 0; i < newCells.length; i++) {
            final BoardCell[] boardCells = newCells[i];
            // Copies each of the level's rows into the existing arrays; a level row longer than
            // mYCount, or more rows than mXCount, would throw.
            System.arraycopy(boardCells, 0, cells[i], 0, boardCells.length);
        }

        mCurFallDownDebrisIndex = 0;
    }

    /** 重新產生方塊樣式 */
    public void regenGemBg() {
        // Replaces every background with a freshly generated set from the level.
        mLevel.genAllGemBg(mBgs);
    }

    /** 重新產生方塊 */
    public void regenGem() {
        final BoardCell[][] cells = mLevel.getBoardCells();
        final BaseGem[][] gems = mGems;
        for (int i = 0; i < cells.length; i++) {
            final BoardCell[] cellRow = cells[i];
            for (int j = 0; j < cellRow.length; j++) {
                // Uses the level's layout to find playable positions; each one is assumed to hold
                // a gem, because isDestroyable is called without a null check. Gems that are not
                // destroyable keep their place.
                if (cells[i][j] != null) {
                    final BaseGem oldGem = gems[i][j];
                    if (oldGem.isDestroyable()) {
                        final BaseGem newGem = mLevel.genGem(mSpecialGem);
                        LogUtils.d(TAG, "Regen Gem[%1$s,%2$s]: %3$s -> %4$s", i, j, oldGem, newGem);
                        gems[i][j] = newGem;
                    }
                }
            }
        }
    }

    /** 觸碰方塊 */
    public TouchGemResult touch(final int xIndex, final int yIndex) {
        // This read sits outside the try block, so an index outside the board throws to the caller
        // rather than returning null.
        final BoardCell thisCell = mCells[xIndex][yIndex];
        try {
            // Reset before any return, so a null return leaves the shared result empty.
            mTouchResult.reset();

            if (mIsComplete) {
                return null;
            }

            // A position that is not playable has no cell and cannot be touched.
            if (thisCell == null) {
                return null;
            }

            // Any playable cell can start a path, with no neighbour or connect check and no touch
            // direction.
            if (mTouchHistory.getCount() == 0) {
                mTouchHistory.addTouch(thisCell);
                LogUtils.d(TAG, "Touch: [%1$s], Gem: %2$s", thisCell, mGems[xIndex][yIndex]
                        .getClass().getSimpleName());
                mTouchResult.setTouchCell(thisCell);
                return mTouchResult;
            }
            // 是上一次選到的 Gem Cell
            final BoardCell lastTouch = mTouchHistory.getLastTouch();
            // Touching the current end of the path again changes nothing.
            if (lastTouch != null && lastTouch.equal(xIndex, yIndex)) {
                return null;
            }

            // 是上上次選到的 Gem Cell
            final BoardCell lastTwoTouch = mTouchHistory.getLastTwoTouch();
            // Stepping back: with path A, B, C, touching B drops C, and the result reports C as
            // untouched.
            if (lastTwoTouch != null && lastTwoTouch.equal(xIndex, yIndex)) {
                // 取消上次選到的 Gem Cell
                mTouchResult.setUntouchCell(lastTouch);
                mTouchHistory.removeLast();
                return mTouchResult;
            }

            // 判斷碰觸的 Gem Cell 與上一個 Gem Cell 是否為鄰居
            final RarakuUtils.Direction direction = RarakuUtils.isNeighbor(thisCell, lastTouch);
            // A null direction means the cell is not a neighbour of the path's end; otherwise the
            // direction is stored as touchFrom.
            if (direction == null) {
                LogUtils.d(TAG, "Cannot Touch Gem[%1$s], Not Neighbor for [%2$s]", thisCell,
                        lastTouch);
                return null;
            }

            // Gem 是否可連接
            final BaseGem lastGem = mGems[lastTouch.getXIndex()][lastTouch.getYIndex()];
            final BaseGem thisGem = mGems[xIndex][yIndex];
            // The new gem is compared only with the gem at the path's end, not with the whole
            // path.
            boolean canConnect = lastGem.isConnectWith(thisGem);
            if (!canConnect) {
                LogUtils.d(TAG, "Cannot Touch Gem[%1$s], Cannot Connect", thisCell);
                return null;
            }

            // 目前的 Gem Cell 是否已觸碰過
            boolean isTouched = mTouchHistory.isTouched(xIndex, yIndex);
            // Rejecting a cell already on the path keeps the path from looping back on itself.
            if (isTouched) {
                LogUtils.d(TAG, "Cannot Touch Gem[%1$s], Exist", thisCell);
                return null;
            }

            mTouchHistory.addTouch(thisCell);
            LogUtils.d(TAG, "Touch: [%1$s], Gem: %2$s", thisCell, mGems[xIndex][yIndex]
                    .getClass().getSimpleName());
            mTouchResult.setTouchCell(thisCell);
            mTouchResult.setTouchFrom(direction);
            return mTouchResult;
        } catch (Exception e) {
            // Any exception is logged and handled like a refused touch.
            LogUtils.e(TAG, "Touch[%1$s], CellCount[%2$s,%3$s]", e, thisCell, mXCount, mYCount);
            return null;
        }
    }

    /** 是否死局 */
    public Set<BoardCell> isDeadLock() {
        // Despite the name, returns a set of cells forming one possible connection, or null when
        // no playable cell has one. The set is mHistoryCells, which the next call overwrites.
        final BoardCell[][] cells = mCells;
        final BaseGem[][] gems = mGems;
        for (int i = 0; i < cells.length; i++) {
            final BoardCell[] cellRow = cells[i];
            for (int j = 0; j < cellRow.length; j++) {
                final BoardCell thisCell = cellRow[j];
                if (thisCell == null) {
                    continue;
                }

                final BaseGem gem = gems[i][j];

                // 清空陣列開始跑配對
                mHistoryCells.clear();
                mHistoryCells.add(thisCell);

                // The start cell already counts as one member, so a minimum count of 3 needs two
                // more connected cells.
                if (isMatch(thisCell, mHistoryCells, gem.getMinConnectCount())) {
                    // 存在可連接的方塊不是Dead Lock
                    return mHistoryCells;
                }
            }
        }

        return null;
    }

    /**
     * Depth-first search with backtracking: it extends a chain from thisCell through neighbours
     * whose gems connect with the gem before them. Example with matchCount 3: {A}, then B connects
     * so {A,B}, then recursing from B, C connects so {A,B,C} and true comes back. The size is
     * checked only after a neighbour is added, so even a matchCount of 1 needs one connecting
     * neighbour.
     */
    private boolean isMatch(BoardCell thisCell, Set<BoardCell> historyCells, int matchCount) {
        boolean matched = true;
        final BaseGem[][] gems = mGems;
        final BaseGem thisGem = gems[thisCell.getXIndex()][thisCell.getYIndex()];

        final RarakuUtils.Direction[] directions = RarakuUtils.Direction.values();
        for (int i = 0; i < directions.length; i++) {
            final RarakuUtils.Direction direction = directions[i];
            final BoardCell cellKey = RarakuUtils.getNeighbor(thisCell, this, direction);
            // 不存在或已檢查過
            if (cellKey == null || historyCells.contains(cellKey)) {
                continue;
            }
            // 是否配對
            final BaseGem neighborGem = gems[cellKey.getXIndex()][cellKey.getYIndex()];
            if (neighborGem != null && thisGem.isConnectWith(neighborGem)) {
                historyCells.add(cellKey);
                if (historyCells.size() >= matchCount) {
                    return matched;
                }

                if (isMatch(cellKey, historyCells, matchCount)) {
                    return matched;
                }

                // 移除無法配對的
                historyCells.remove(cellKey);
                continue;
            }
        }

        return false;
    }

    /**
     * Scratch set shared by isDeadLock and isMatch.
     */
    private final Set<BoardCell> mHistoryCells = new HashSet<BoardCell>(5);

    public ArrayList<BoardCell> getTouchHistory() {
        // Returns the live path list.
        return mTouchHistory.getTouchHistory();
    }

    public BoardCell getLastTwoTouch() {
        return mTouchHistory.getLastTwoTouch();
    }

    public void clearTouchHistory() {
        mTouchHistory.clear();
    }

    /**
     * Scores the current path into the reused mConnectResult. When the board is complete or the
     * path fails canConnect, the result comes back only reset, and the path is kept.
     */
    public ConnectResult connectTouchCell() {
        final StopWatchUtils watch = StopWatchUtils.init("Connect");
        watch.start("Reset");

        final ConnectResult result = mConnectResult;
        result.reset();

        try {
            if (mIsComplete) {
                LogUtils.d(TAG, "Complete");
                // The result is returned in its reset, unconnected state.
                return result;
            }

            watch.start("CanConnect");

            final ConnectType connectType = canConnect();
            if (connectType == null) {
                LogUtils.d(TAG, "Cannot connect to Line");
                return result;
            }

            // 可連結
            result.setIsConnected();

            // 收集屬性
            watch.start("Attr");

            final ArrayList<GemAttribute> attrs = connectType.getConnectAttrs();
            result.setCollectGemAttributes(attrs);

            watch.start("Touch");
            // 記錄觸碰的方塊
            final ArrayList<BoardCell> touchHistory = mTouchHistory.getTouchHistory();
            final TouchConnectSubResult touchResult = result.getTouchResult();
            // Copies the path cells into the result in touch order.
            for (int i = 0; i < touchHistory.size(); i++) {
                final BoardCell touchCell = touchHistory.get(i);
                touchResult.addTouchCell(touchCell);
            }

            // 連接特殊屬性石
            final boolean isSpecialGemConnect = connectType.isSpecialGemConnect();
            // A special connect takes precedence: a path that qualifies as special reports no
            // element count even if it holds element gems.
            if (isSpecialGemConnect) {
                watch.start("Special");

                final int specialGemCount = connectType.getSpecialGemCount();
                result.setSpecialGemConnectCount(specialGemCount);

                mSpecialGemLinkCount++;
            } else {
                // 連接屬性石
                final boolean isElementGemConnect = connectType.isElementGemConnect();
                if (isElementGemConnect) {
                    watch.start("Element");

                    final int elementGemCount = connectType.getElementGemCount();
                    result.setElementGemConnectCount(elementGemCount);
                }
            }

            watch.start("Clear");
            // Reached only on success; after a failed attempt the path remains until
            // clearTouchHistory or further touches change it.
            mTouchHistory.clear();
            return result;
        } catch (Exception e) {
            // The result may be partly filled, and the path is not cleared.
            LogUtils.e(TAG, "", e);
            return result;
        } finally {
            watch.stopAndPrint(TAG);
        }
    }

    /** 取得 Cell, 座標超出棋盤回傳 null */
    public BoardCell getCell(final int xIdx, final int yIdx) {
        // Null both outside the board and for positions that are not playable.
        return isOutOfBoard(xIdx, yIdx) ? null : mCells[xIdx][yIdx];
    }

    /** 座標是否超出棋盤 */
    public boolean isOutOfBoard(int xIdx, int yIdx) {
        // The short-circuit || evaluates mCells[xIdx] only when xIdx is in range, and checks each
        // column's own length.
        return (xIdx < 0 || mCells.length <= xIdx) //
                || //
                (yIdx < 0 || mCells[xIdx].length <= yIdx);
    }

    /** 取得該欄尾端的 Cell */
    public BoardCell getTailCell(final int xIdx) {
        if (xIdx < 0 || mCells.length <= xIdx) {
            return null;
        }

        // Only x is range-checked; the level's tail row is taken as valid for that column.
        final int yIdx = mLevel.getTailRow(xIdx);
        return mCells[xIdx][yIdx];
    }

    /** 取得盤面位置的樣式 */
    public BaseGemBg getBg(int xIdx, int yIdx) {
        return isOutOfBoard(xIdx, yIdx) ? null : mBgs[xIdx][yIdx];
    }

    /** 取得盤面位置的方塊 */
    public BaseGem getGem(int xIdx, int yIdx) {
        return isOutOfBoard(xIdx, yIdx) ? null : mGems[xIdx][yIdx];
    }

    public FallDownGroup destroyCells(final ArrayList<BoardCell> destroyCells) {
        // Adds the list size, so a cell listed twice is counted twice.
        mDestoryCount += destroyCells.size();

        mFallDownGroup.reset();

        final BaseGem[][] gems = mGems;
        final BaseGemBg[][] bgs = mBgs;
        for (int i = 0; i < destroyCells.size(); i++) {
            final BoardCell destroyCell = destroyCells.get(i);
            final int xIdx = destroyCell.getXIndex();
            final int yIdx = destroyCell.getYIndex();
            gems[xIdx][yIdx] = null;

            final BaseGemBg gemBg = bgs[xIdx][yIdx];
            // Destroying a gem flips its background to the next layer, if one exists; the last
            // layer stays.
            if (gemBg.getNextGemBg() != null) {
                bgs[xIdx][yIdx] = gemBg.getNextGemBg();
            }
        }

        fallDown(mFallDownGroup);

        // The same reused group is returned on every call.
        return mFallDownGroup;
    }

    public int getDestoryCount() {
        return mDestoryCount;
    }

    public int getSpecialGemLinkCount() {
        return mSpecialGemLinkCount;
    }

    /**
     * Runs the fall with nothing destroyed; after initBoard every gem is null, so each playable
     * cell receives a generated gem.
     */
    public FallDownGroup getInitFallDown() {
        mFallDownGroup.reset();
        fallDown(mFallDownGroup);
        return mFallDownGroup;
    }

    /**
     * Each column is scanned from the largest y down to 0. Empty cells join a queue; a gem with a
     * non-empty queue moves to the oldest queued cell, and its own cell joins the queue. At y 0 or
     * a null background, the queued cells get new gems. Example: in rows 0 to 3 with row 3
     * emptied, the moves are 2→3, 1→2 and 0→1, then row 0 gets a new gem with distance 2.
     */
    private void fallDown(FallDownGroup group) {
        final StopWatchUtils watch = StopWatchUtils.init("FallDownGroup");
        watch.start("Clear");
        final Queue<BoardCell> fallDownQueue = mFallDownQueue;
        fallDownQueue.clear();

        watch.start("FallDown");
        final BaseGemBg[][] gemBgs = mBgs;
        final BaseGem[][] gemCells = mGems;
        final BoardCell[][] cells = mCells;
        final BaseGameLevel level = mLevel;
        for (int xIndex = 0; xIndex < mXCount; xIndex++) {
            group.startBatch();
            for (int yIndex = mYCount - 1; yIndex >= 0; yIndex--) {
                final BoardCell thisCell = cells[xIndex][yIndex];
                final BaseGemBg gemBg = gemBgs[xIndex][yIndex];
                // A null background is a barrier: gems above it never fall past it, and the cells
                // queued below it are filled with new gems.
                if (gemBg == null) {
                    // Computed once before draining, so every new gem in one flush gets the same
                    // distance, queue size plus one.
                    final int fallDownDistance = fallDownQueue.size() + 1;
                    BoardCell toCell;
                    while ((toCell = fallDownQueue.poll()) != null) {
                        final BaseGem newGem = level.genGem(mSpecialGem);
                        group.addFallDownPair(newGem, fallDownDistance, toCell);

                        LogUtils.d(TAG, "Add Gem to Fall Down Pair: [null] -> [%1$s], Distance: %2$s",
                                toCell, fallDownDistance);
                    }

                    continue;
                }

                final BaseGem gem = gemCells[xIndex][yIndex];
                if (gem == null) {
                    fallDownQueue.add(thisCell);
                    LogUtils.d(TAG, "Add Cell to Queue2: [%1$s], Queue Size: %2$s", thisCell,
                            fallDownQueue.size());
                } else {
                    final BoardCell toCell = fallDownQueue.poll();
                    if (toCell != null) {
                        group.addFallDownPair(thisCell, toCell);
                        LogUtils.d(TAG, "Add Gem to Fall Down Pair: [%1$s] -> [%2$s]", thisCell,
                                toCell);

                        fallDownQueue.add(thisCell);
                        LogUtils.d(TAG, "Add Cell to Queue1: [%1$s], Queue Size: %2$s", thisCell,
                                fallDownQueue.size());
                    }
                }

                // The top row ends the column, so whatever is still queued is filled from above.
                if (yIndex == 0) {
                    final int fallDownDistance = fallDownQueue.size() + 1;
                    BoardCell toCell;
                    while ((toCell = fallDownQueue.poll()) != null) {
                        final BaseGem newGem = level.genGem(mSpecialGem);
                        group.addFallDownPair(newGem, fallDownDistance, toCell);

                        LogUtils.d(TAG, "Add Gem to Fall Down Pair: [null] -> [%1$s], Distance: %2$s",
                                toCell, fallDownDistance);
                    }
                }
            }

            group.stopBatch();
        }

        watch.start("MoveGem");
        // The moves are applied after the scan. Within a column the pairs run from larger y to
        // smaller, so each source is read before a later pair overwrites it. Source cells are not
        // cleared; a later pair or a new gem replaces them.
        final ArrayList<FallDownBatch> batchList = group.getBatchList();
        for (int i = 0, count = batchList.size(); i < count; i++) {
            final FallDownBatch batch = batchList.get(i);
            final int pairCount = batch.getFallDownPairCount();
            for (int j = 0; j < pairCount; j++) {
                final FallDownPair fallDown = batch.getFallDownPair(j);
                LogUtils.d(TAG, "i,j: %1$s,%2$s, FallDownPair: %3$s", i, j, fallDown);

                final BoardCell fromCell = fallDown.getFromCell();
                final BoardCell toCell = fallDown.getToCell();
                final int toCellXIndex = toCell.getXIndex();
                final int toCellYIndex = toCell.getYIndex();

                if (fallDown.isNewGemFallDown()) {
                    gemCells[toCellXIndex][toCellYIndex] = fallDown.getNewGem();
                } else {
                    gemCells[toCellXIndex][toCellYIndex] //
                    = gemCells[fromCell.getXIndex()][fromCell.getYIndex()];
                }
            }
        }

        watch.stopAndPrint(TAG);
    }

    public BoardCell isDebrisAtTail() {
        final int xCount = mXCount;
        final BaseGameLevel level = mLevel;
        final BaseGem[][] gems = mGems;
        // Returns the cell of the lowest-x column whose tail-row gem the level reports as
        // fall-down debris, or null.
        for (int xIdx = 0; xIdx < xCount; xIdx++) {
            final int yIdx = level.getTailRow(xIdx);
            final BaseGem gem = gems[xIdx][yIdx];
            final boolean isDebrisGem = level.isFallDownDebrisGem(gem);
            if (isDebrisGem) {
                return mCells[xIdx][yIdx];
            }
        }
        return null;
    }

    /** 是否結束遊戲 */
    public boolean isComplete() {
        // Latched: once complete, it stays so until initBoard.
        if (mIsComplete) {
            return true;
        }

        // Never complete while debris gems are still to drop.
        if (hasNextDebris()) {
            return false;
        }

        final int xCount = mXCount;
        final int yCount = mYCount;
        final BaseGem[][] gems = mGems;
        for (int xIdx = 0; xIdx < xCount; xIdx++) {
            for (int yIdx = 0; yIdx < yCount; yIdx++) {
                final BaseGem gem = gems[xIdx][yIdx];
                if (gem == null) {
                    continue;
                }

                final int gemType = gem.getGemType();
                // Complete only when no gem of type GEM_TYPE_MAP or GEM_TYPE_GEM remains on the
                // board.
                if (gemType == BaseGem.GEM_TYPE_MAP || gemType == BaseGem.GEM_TYPE_GEM) {
                    return false;
                }
            }
        }

        // Setting the latch makes touch and connectTouchCell do nothing from now on.
        mIsComplete = true;
        return true;
    }

    /**
     * The required length is the smallest minimum count among the path's gems. CAN_NOT_DECIDE gems
     * are tallied but do not set it, and a single CAN_NOT_CONNECT gem fails the path. Example:
     * gems with minimums 3 and 4 and three touches pass, since 3 <= 3.
     */
    private ConnectType canConnect() {
        final ConnectType connectType = mConnectType;
        connectType.reset();

        final TouchHistory touchHistory = mTouchHistory;
        final int touchCount = touchHistory.getCount();
        final BaseGem[][] gemCells = mGems;
        int minGemConnectCount = Integer.MAX_VALUE;
        for (int i = 0; i < touchCount; i++) {
            // Reads the nested class's private list directly, which the enclosing class may do.
            final BoardCell cell = touchHistory.mTouchs.get(i);
            final BaseGem gem = gemCells[cell.getXIndex()][cell.getYIndex()];
            if (gem == null) {
                LogUtils.d(TAG, "Null Gem: %1$s,%2$s",
                        cell.getXIndex(), cell.getYIndex());
            }

            connectType.addGem(gem);

            final int minConnectCount = gem.getMinConnectCount();
            if (minConnectCount == BaseGem.CONNECT_COUNT_CAN_NOT_DECIDE) {
                continue;
            }

            if (minConnectCount == BaseGem.CONNECT_COUNT_CAN_NOT_CONNECT) {
                LogUtils.d(TAG, "Cannot Connect to %1$s", gem.toString());
                return null;
            }

            minGemConnectCount = Math.min(minGemConnectCount, minConnectCount);
        }

        // With an empty path, or one whose gems all return CAN_NOT_DECIDE, the minimum stays at
        // Integer.MAX_VALUE and the check fails.
        if (minGemConnectCount <= touchCount) {
            LogUtils.d(TAG, "Connect, Min Gem Connect Count(%1$s) vs TouchCount(%2$s)",
                    minGemConnectCount, touchCount);
        } else {
            return null;
        }

        return connectType;
    }

    public boolean isAllBgFlip() {
        final BaseGemBg[][] gemCellBgs = mBgs;
        for (int i = 0; i < gemCellBgs.length; i++) {
            final BaseGemBg[] gemBgs = gemCellBgs[i];
            for (int j = 0; j < gemBgs.length; j++) {
                // Null backgrounds are ignored; any background with a next layer means not every
                // one has flipped.
                if (gemBgs[j] != null && gemBgs[j].getNextGemBg() != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /** 目前版面是否存在下墜的碎片方塊 */
    public boolean hasNextDebris() {
        // Requires initBoard, since it reads mLevel.
        return mCurFallDownDebrisIndex < mLevel.getFallDownDebrisGem().length;
    }

    /** 取得碎片方塊下墜的索引 */
    public int getCurrentFallDownDebrisIndex() {
        return mCurFallDownDebrisIndex;
    }

    /** 碎片下墜 */
    public DebrisFalldown debrisFalldown() {
        if (!hasNextDebris()) {
            return null;
        }

        final int[] straightXIndex = mLevel.getStraightXIndex();
        // The level must list at least one column, as Random.nextInt(0) throws
        // IllegalArgumentException.
        final int idx = RANDOM.nextInt(straightXIndex.length);
        final int xIndex = straightXIndex[idx];
        final int yIndex = mLevel.getHeadRow(xIndex);
        final BoardCell debrisFallDownCell = mCells[xIndex][yIndex];

        LogUtils.d(TAG, "Debris Fall Down at [%1$s]", debrisFallDownCell);

        final BaseDebrisGem debrisGem //
        = mLevel.getFallDownDebrisGem()[mCurFallDownDebrisIndex++];
        // The debris gem replaces whatever gem was in the column's head row.
        mGems[xIndex][yIndex] = debrisGem;

        mDebrisFalldown.setDebrisGemFlyIn(debrisGem, debrisFallDownCell);
        return mDebrisFalldown;
    }

    @Override
    public String toString() {
        // One text line per y row with x across, each gem followed by a tab; an empty position
        // prints only a tab.
        final StringBuffer sb = new StringBuffer();

        final BaseGem[][] gemCells = mGems;
        for (int i = 0; i < mYCount; i++) {
            sb.append("[").append(i).append("] ");

            for (int j = 0; j < mXCount; j++) {
                final BaseGem gem = gemCells[j][i];
                if (gem == null) {
                    sb.append("\t");
                } else {
                    sb.append(gem).append("\t");
                }
            }

            sb.append("\n");
        }

        return sb.toString();
    }

    public void setComplete() {
        // Forces completion, so touch and connectTouchCell do nothing until initBoard.
        mIsComplete = true;
    }

}
