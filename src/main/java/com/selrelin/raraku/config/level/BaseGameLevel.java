/*
 * Shared level configuration and board generation. A level stores which board cells are usable, a
 * time limit, spot positions and weighted tables of gems and gem backgrounds, and it fills board
 * arrays from those tables using one shared Random. setCellUsable must run first, because
 * getXCount, getYCount, the board cells and the head, tail and straight-column indexes all come
 * from the usable grid. setUsableGems and setUsableGemBgs expand percentage weights into lookup
 * arrays, and genGem and genAllGemBg sample those arrays uniformly. Subclasses supply the unlock
 * rule, the level type and the debris gems that fall during play.
 */
package com.selrelin.raraku.config.level;

import android.content.Context;
import android.util.Pair;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public abstract class BaseGameLevel {

	private static final String TAG = BaseGameLevel.class.getSimpleName();

	protected static final boolean FLAG_TRUE = true;
	protected static final boolean FLAG_FALSE = false;

	public static final int LEVEL_NORMAL = 1;
	public static final int LEVEL_BOSS = 2;

	private static final Random RANDOM = new Random();

	private BoardCell[][] mCells;
	private GameMap mMap;

	private boolean mHasBranch = false;

	private boolean mIsNeedPurchase = true;
	private boolean mHasColorGem = false;
	private boolean mHasElementGem = false;
	private boolean mHasGemCollectBar = false;

	private boolean[][] mCellUsable;
	private int mUsableCellCount;

	private float[] mSpotXY;

	/**
	 * Per column x, the first and last usable row; columns with no usable cell keep the default 0
	 * in both.
	 */
	private int[] mHeadIndex;
	private int[] mTailIndex;
	/**
	 * Columns whose usable cells form one unbroken run, in ascending x order.
	 */
	private int[] mStraightXIndex;

	private int mTimeLimit;

	private int mSpecialGemPercentage;
	/**
	 * Weighted table with one slot per percentage point of each gem, so its length is the sum of
	 * the weights.
	 */
	private BaseGem[] mUsableGems;

	/**
	 * Counts the distinct background entries supplied, not the length of the weighted table.
	 */
	private int mUsableGemBgCount;

	private BaseGemBg[] mUsableGemBgs;

	private GemAttribute[] mUsableGemAttrs;

	private String mLevelPassPropName;

	public boolean isLastFallDownDebrisGem(BaseGem gem) {
		BaseDebrisGem[] debrisGems = getFallDownDebrisGem();
		return debrisGems[debrisGems.length - 1].equals(gem);
	}

	public boolean isFallDownDebrisGem(BaseGem gem) {
		BaseDebrisGem[] debrisGems = getFallDownDebrisGem();
		for (int i = 0; i < debrisGems.length; ++i)
			if (debrisGems[i].equals(gem)) return true;
		return false;
	}

	public abstract boolean isUnlock(Context context);

	public abstract int getLevelType();

	public abstract BaseDebrisGem[] getFallDownDebrisGem();

	/**
	 * One-way switch: no setter clears mHasBranch.
	 */
	public void setKeyLevelBranch() {
		mHasBranch = true;
	}

	public boolean hasBranch() {
		return mHasBranch;
	}

	public boolean isPassed(Context context) {
		return RarakuUtils.isLevelPass(context, this);
	}

	public boolean hasGemCollectBar() {
		return mHasGemCollectBar;
	}

	public void setGemCollectBar(boolean needGemCollectBar) {
		mHasGemCollectBar = needGemCollectBar;
	}

	/**
	 * Reads usable[x][y] as column then row; getYCount reads only column 0, so all columns are
	 * taken to be that length. Board cells are created only where usable, and the other entries of
	 * mCells stay null.
	 */
	public void setCellUsable(boolean[][] usable) {
		mCellUsable = usable;
		int xCount = getXCount();
		int yCount = getYCount();
		mCells = new BoardCell[xCount][yCount];
		mHeadIndex = new int[xCount];
		mTailIndex = new int[xCount];
		for (int x = 0; x < xCount; ++x) {
			boolean isFindHead = false;
			for (int y = 0; y < yCount; ++y) {
				boolean usable_ = usable[x][y];
				if (usable_) {
					mUsableCellCount++;
					if (!isFindHead) {
						isFindHead = true;
						mHeadIndex[x] = y;
					}
					// The tail keeps moving down to the last usable row seen in the column.
					mTailIndex[x] = y;
					mCells[x][y] = new BoardCell(x, y);
				}
			}
		}

		// Columns whose usable cells run unbroken from head to tail
		int straightIndex = 0;
		for (int x = 0; x < xCount; ++x) {
			int head = mHeadIndex[x];
			int tail = mTailIndex[x];
			for (int y = head; y <= tail; ++y) {
				boolean usable_ = usable[x][y];
				// A gap between head and tail stops the scan before it reaches tail, so the column
				// isn't counted. Example: usable rows 1, 2 and 4 give head 1 and tail 4, and the
				// break at row 3 excludes the column. An empty column has head and tail 0 and
				// breaks at once.
				if (!usable_) break;
				if (y == tail) straightIndex++;
			}
		}

		mStraightXIndex = new int[straightIndex];

		// The second pass repeats the same test to fill the array sized by the first pass.
		straightIndex = 0;
		for (int x = 0; x < xCount; ++x) {
			int head = mHeadIndex[x];
			int tail = mTailIndex[x];
			for (int y = head; y <= tail; ++y) {
				boolean usable_ = usable[x][y];
				if (!usable_) break;
				if (y == tail) {
					mStraightXIndex[straightIndex++] = x;
				}
			}
		}
	}

	public void setSpotXY(float[] spotXY) {
		mSpotXY = spotXY;
	}

	public float[] getSpotXY() {
		return mSpotXY;
	}

	public boolean[][] getCellUsable() {
		return mCellUsable;
	}

	public int getUsableCellCount() {
		return mUsableCellCount;
	}

	public int[] getStraightXIndex() {
		return mStraightXIndex;
	}

	public int getTimeLimit() {
		return mTimeLimit;
	}

	public void setTimeLimit(int time) {
		mTimeLimit = time;
	}

	public void setSpecialGemPercentage(int percentage) {
		mSpecialGemPercentage = percentage;
	}

	public void setGameMap(GameMap map) {
		mMap = map;
	}

	public GameMap getGameMap() {
		return mMap;
	}

	public String getLevelPassPropName() {
		return mLevelPassPropName;
	}

	public void setLevelPassPropName(String levelPassPropName) {
		mLevelPassPropName = levelPassPropName;
	}

	public int getUsableGemBgCount() {
		return mUsableGemBgCount;
	}

	/**
	 * Expands each background into as many slots as its weight. Example: Level1 at 70 and Level2
	 * at 30 give a 100-slot array, so a random slot picks Level1 70 times in 100. If every weight
	 * is 0 the table is empty, and the nextInt call in genAllGemBg throws
	 * IllegalArgumentException.
	 */
	public void setUsableGemBgs(Map<BaseGemBg, Integer> gemBgs) {
		mUsableGemBgCount = 0;
		int gemBgTotalPercentage = 0;
		for (Iterator<Integer> it = gemBgs.values().iterator(); it.hasNext();) {
			int percentage = it.next();
			gemBgTotalPercentage += percentage;
			mUsableGemBgCount++;
		}
		int idx = 0;
		mUsableGemBgs = new BaseGemBg[gemBgTotalPercentage];
		for (Iterator<Entry<BaseGemBg, Integer>> iterator = gemBgs.entrySet()
				.iterator(); iterator.hasNext();) {
			Entry<BaseGemBg, Integer> pair = iterator.next();
			int percentage = pair.getValue();
			for (int i = 0; i < percentage; ++i)
				mUsableGemBgs[idx++] = pair.getKey();
		}
	}

	/**
	 * Works in two passes: first it collects the attributes of gems of type 1 or 2, which are cast
	 * to BaseNormalGem, and then it builds the weighted gem table.
	 */
	public void setUsableGems(ArrayList<Pair<BaseGem, Integer>> gems) {
		ArrayList<GemAttribute> gemAttrArray = new ArrayList<GemAttribute>();
		for (int i = 0; i < gems.size(); ++i) {
			Pair<BaseGem, Integer> pair = gems.get(i);
			BaseGem gem = pair.first;
			if (gem.getGemType() == 1
					|| gem.getGemType() == 2) {
				BaseNormalGem normalGem = (BaseNormalGem) gem;
				// contains uses GemAttribute's equals, so each attribute is listed once, in
				// first-seen order.
				if (!gemAttrArray.contains(normalGem.getGemAttribute())) gemAttrArray
						.add(normalGem.getGemAttribute());
			}
		}

		mUsableGemAttrs = gemAttrArray.toArray(new GemAttribute[0]);
		int gemTotalPercentage = 0;
		for (int i = 0; i < gems.size(); ++i) {
			Pair<BaseGem, Integer> pair = gems.get(i);
			gemTotalPercentage += pair.second;
		}
		// Each gem fills one slot per percentage point, so a random slot gives a weighted pick
		int idx = 0;
		mUsableGems = new BaseGem[gemTotalPercentage];
		for (int i = 0; i < gems.size(); ++i) {
			Pair<BaseGem, Integer> pair = gems.get(i);
			BaseGem gem = pair.first;
			int percentage = pair.second;
			for (int j = 0; j < percentage; ++j) {
				mUsableGems[idx++] = gem;
			}

			// These flags are only ever set to true, so a gem with weight 0 leaves them unchanged.
			if (gem.getGemType() == 4
					&& pair.second > 0) {
				mHasColorGem = true;
			}

			if (gem.getGemType() == 2
					&& pair.second > 0) {
				mHasElementGem = true;
			}
		}
	}

	public boolean hasColorGem() {
		return mHasColorGem;
	}

	public boolean hasElementGem() {
		return mHasElementGem;
	}

	/**
	 * Fills a caller-supplied array that must cover the usable grid. Unusable cells get null, and
	 * each usable cell gets its own independent weighted pick.
	 */
	public void genAllGemBg(BaseGemBg[][] gemCellBgs) {
		boolean[][] usable = mCellUsable;
		for (int x = 0; x < usable.length; ++x) {
			for (int y = 0; y < usable[x].length; ++y) {
				if (usable[x][y]) {
					int idx = RANDOM.nextInt(mUsableGemBgs.length);
					BaseGemBg gemBg = mUsableGemBgs[idx];
					gemCellBgs[x][y] = gemBg;
				} else {
					gemCellBgs[x][y] = null;
				}
			}
		}
	}

	/**
	 * Every usable cell draws through genGem with the same special gem.
	 */
	public void genAllGem(BaseGem[][] gemCells, BaseSpecialGem specGem) {
		boolean[][] usable = mCellUsable;
		for (int x = 0; x < usable.length; ++x) {
			for (int y = 0; y < usable[x].length; ++y) {
				if (usable[x][y]) {
					gemCells[x][y] = genGem(specGem);
				} else {
					gemCells[x][y] = null;
				}
			}
		}
	}

	public BoardCell[][] getBoardCells() {
		return mCells;
	}

	/**
	 * Without a special gem, this draws uniformly from the weighted table. With one, the range
	 * gets mSpecialGemPercentage extra slots that all return the special gem. Example: a 100-slot
	 * table with a percentage of 5 draws from 0 to 104, and draws 100 to 104 return specGem, about
	 * 5 times in 105.
	 */
	public BaseGem genGem(BaseSpecialGem specGem) {
		int idx;
		if (specGem == null) {
			idx = RANDOM.nextInt(mUsableGems.length);
		} else {
			idx = RANDOM.nextInt(mUsableGems.length + mSpecialGemPercentage);
			if (idx >= mUsableGems.length) return specGem;
		}
		BaseGem gem = mUsableGems[idx];
		// A null slot is logged and still returned to the caller.
		if (gem == null) LogUtils.e(TAG, "Gem is null");
		return gem;
	}

	public int getHeadRow(int xIndex) {
		return mHeadIndex[xIndex];
	}

	public int getTailRow(int xIndex) {
		return mTailIndex[xIndex];
	}

	public boolean isTailRow(int xIndex, int row) {
		return mTailIndex[xIndex] == row;
	}

	public int getXCount() {
		return mCellUsable.length;
	}

	public int getYCount() {
		return mCellUsable[0].length;
	}

	protected BaseGemBg[] getUsableGemBgs() {
		return mUsableGemBgs;
	}

	protected BaseGem[] getUsableGems() {
		return mUsableGems;
	}

	public GemAttribute[] getUsableGemAttrs() {
		return mUsableGemAttrs;
	}

	/**
	 * The context isn't read; the flag stays true until setIsNeedPurchase changes it.
	 */
	public boolean isNeedPurchase(Context context) {
		return mIsNeedPurchase;
	}

	public void setIsNeedPurchase(boolean isNeedPurchase) {
		mIsNeedPurchase = isNeedPurchase;
	}

	public boolean isPerfectPass(Context context) {
		return RarakuUtils.isLevelPerfectPass(context, this);
	}
}
