/*
 * Static helpers for a hexagon-cell gem board and for saving play progress. Board size, cell size,
 * ad height and dp scaling are each picked from the virtual resolution that CameraHelper reports.
 * The geometry methods place columns 3/4 of a cell width apart and shift odd columns down by half
 * a cell, and the neighbor methods follow the same rule. Progress (map unlocks, level passes, the
 * last map and level played, an unlocked special gem) is read and written as string game props
 * through MoaiCitySDK. Each array-returning method hands back one shared static buffer that its
 * next call overwrites, so callers copy the values before calling again.
 */
package com.selrelin.raraku;

import android.content.Context;
import android.content.res.Configuration;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.board.GemBoard;

import java.util.Arrays;
import java.util.Locale;

import org.anddev.andengine.engine.camera.CameraHelper;
import org.anddev.andengine.engine.camera.Resolution;

/**
 * 游戏工具类<br>
 * 存储所有常用的工具方法<br>
 * 
 */
public class RarakuUtils {
	private static final String TAG = RarakuUtils.class.getSimpleName();
	
	/**
	 * Android's xlarge value for the size bits of Configuration.screenLayout, compared after
	 * masking with SCREENLAYOUT_SIZE_MASK in isXLargeScreen.
	 */
	private static final int SCREENLAYOUT_SIZE_XLARGE = 0x00000004;

	/**
	 * Order matters: BORDER_POS and ROTATION are indexed by ordinal(), so each constant lines up
	 * with the entry at the same position. The six values run clockwise on screen, starting from
	 * the upper-left edge.
	 */
	public enum Direction {
		LEFT_TOP, // 左上
		TOP, // 上
		RIGHT_TOP, // 右上
		RIGHT_BOTTOM, // 右下
		BOTTOM, // 下
		LEFT_BOTTOM; // 左下
	}

	/** 单位X坐标为1的情况下，高度为多少 **/
	private static final float UNIT_HEIGHT = (float) Math.cos(Math.toRadians(30));

	/**
	 * Shared output buffer of getNeighbor(int, int, Direction); every call rewrites and returns
	 * this same array.
	 */
	private static final int[] POS = new int[2];

	/** 各个边缘距离中心的百分比 **/
	private static final float[][] BORDER_POS = {
			new float[] { -UNIT_HEIGHT, -0.5f },
			new float[] { 0, -1 },
			new float[] { UNIT_HEIGHT, -0.5f },
			new float[] { UNIT_HEIGHT, 0.5f },
			new float[] { 0, 1 },
			new float[] { -UNIT_HEIGHT, 0.5f }, };

	/** 各个边的旋转角度 **/
	private static final int[] ROTATION = new int[] { -150, -90, -30, 30, 90,
			150 };

	/**
	 * Column count of the board by virtual resolution, e.g. MDPI gives 7; resolutions not listed
	 * fall back to 8.
	 */
	public static int getCellXCount(Context context) {
		int cellXCount = 8;
		Resolution resolution = CameraHelper.findVirtualResolution(context);
		switch (resolution) {
		case XLARGE:
			cellXCount = 12;
			break;
		case HDPI:
			cellXCount = 8;
			break;
		case MDPI:
			cellXCount = 7;
			break;
		case LDPI:
			cellXCount = 6;
			break;
		default:
			cellXCount = 8;
			break;
		}
		return cellXCount;
	}

	/**
	 * Row count: 7 on XLARGE and 5 for every other resolution.
	 */
	public static int getCellYCount(Context context) {
		int cellYCount = 5;
		Resolution resolution = CameraHelper.findVirtualResolution(context);
		switch (resolution) {
		case XLARGE:
			cellYCount = 7;
			break;
		case HDPI:
			cellYCount = 5;
			break;
		case MDPI:
			cellYCount = 5;
			break;
		case LDPI:
			cellYCount = 5;
			break;
		default:
			cellYCount = 5;
			break;
		}
		return cellYCount;
	}

	/**
	 * 根据分辨率，选择边框宽度
	 * 
	 * @return
	 */
	public static float getCellWidth(Context context) {
		// Paired with getCellHeight, this keeps height/width near UNIT_HEIGHT, the hexagon
		// proportion: 78/90 ≈ 0.867 against cos 30° ≈ 0.866. Unlisted resolutions fall back to the
		// MDPI width 60.
		float cellWidth = 90f;
		Resolution resolution = CameraHelper.findVirtualResolution(context);
		switch (resolution) {
		case XLARGE:
			cellWidth = 90f;
			break;
		case HDPI:
			cellWidth = 90f;
			break;
		case MDPI:
			cellWidth = 60f;
			break;
		case LDPI:
			cellWidth = 45f;
			break;
		default:
			cellWidth = 60f;
			break;
		}
		return cellWidth;
	}

	/**
	 * 根据分辨率，选择边框高度
	 * 
	 * @return
	 */
	public static float getCellHeight(Context context) {
		// Unlisted resolutions fall back to 52, matching the 60 width fallback.
		float cellHeight = 78f;
		Resolution resolution = CameraHelper.findVirtualResolution(context);
		switch (resolution) {
		case XLARGE:
			cellHeight = 78f;
			break;
		case HDPI:
			cellHeight = 78f;
			break;
		case MDPI:
			cellHeight = 52f;
			break;
		case LDPI:
			cellHeight = 39f;
			break;
		default:
			cellHeight = 52f;
			break;
		}
		return cellHeight;
	}

	/**
	 * 两个Cell之间是否是相邻？
	 * 
	 * @return 相邻在哪个位置，不相邻或本格返回null
	 */
	public static Direction isNeighbor(BoardCell hostCell, BoardCell guestCell) {
		// Delegates by index only, so both cells must be non-null.
		return isNeighbor(hostCell.getXIndex(), hostCell.getYIndex(),
				guestCell.getXIndex(), guestCell.getYIndex());
	}

	/**
	 * 判断两个格子是否是相邻
	 * 
	 * @param hostX
	 * @param hostY
	 * @param guestX
	 * @param guestY
	 * @return 相邻在哪个位置，不相邻或本格返回null
	 */
	public static Direction isNeighbor(int hostX, int hostY, int guestX,
			int guestY) {
		// Quick reject for a guest more than one column or row away. The host itself passes this
		// check but matches none of the six offsets below, so it also gets null.
		if (hostX < guestX - 1 || guestX + 1 < hostX //
				|| hostY < guestY - 1 || guestY + 1 < hostY) {
			return null;
		}

		// 是否左上角?
		int tempX = hostX - 1;
		// Odd columns sit half a cell lower, so their upper diagonal neighbors share the host's
		// row, while even columns reach up one row. Example: host (1, 2) and guest (0, 2) give
		// LEFT_TOP, but host (2, 2) needs guest (1, 1).
		int tempY = hostX % 2 == 1 ? hostY : hostY - 1;
		if (tempX == guestX && tempY == guestY) {
			return Direction.LEFT_TOP;
		}

		// 是否上方?
		tempX = hostX;
		tempY = hostY - 1;
		if (tempX == guestX && tempY == guestY) {
			return Direction.TOP;
		}

		// 是否右上角?
		tempX = hostX + 1;
		tempY = hostX % 2 == 1 ? hostY : hostY - 1;
		if (tempX == guestX && tempY == guestY) {
			return Direction.RIGHT_TOP;
		}

		// 是否右下角?
		tempX = hostX + 1;
		// Lower diagonals mirror this: odd columns go down one row, even columns keep the host's
		// row.
		tempY = hostX % 2 == 1 ? hostY + 1 : hostY;
		if (tempX == guestX && tempY == guestY) {
			return Direction.RIGHT_BOTTOM;
		}

		// 是否下方?
		tempX = hostX;
		tempY = hostY + 1;
		if (tempX == guestX && tempY == guestY) {
			return Direction.BOTTOM;
		}

		// 是否左下角?
		tempX = hostX - 1;
		tempY = hostX % 2 == 1 ? hostY + 1 : hostY;
		if (tempX == guestX && tempY == guestY) {
			return Direction.LEFT_BOTTOM;
		}

		// 不相邻
		return null;
	}

	/** 为了处理方便 **/
	private static final float[] mCachePos = new float[2];

	/**
	 * 根据中心店位置，及六边形某一边中点+中心之间距离，确定当前点位置
	 * 
	 * @return
	 */
	public static final float[] getHexagenBorderCenter(float rootX,
			float rootY, Direction direction, float hgHalfHeight) {
		// Ratios are in units of hgHalfHeight: x offsets of ±UNIT_HEIGHT (≈0.866) for slanted
		// edges, y offsets of ±0.5 or ±1. Example: root (100, 100), TOP, hgHalfHeight 50 gives
		// (100, 50).
		final float[] ratio = BORDER_POS[direction.ordinal()];
		mCachePos[0] = rootX + ratio[0] * hgHalfHeight;
		mCachePos[1] = rootY + ratio[1] * hgHalfHeight;
		LogUtils.d("CellBgSprite", "%1$s, %2$s, %3$s, %4$s, %5$s, %6$s",
				rootX, rootY, direction.ordinal(), hgHalfHeight,
				Arrays.toString(ratio), Arrays.toString(mCachePos));
		// Returns the shared mCachePos array, so the next call overwrites these coordinates.
		return mCachePos;
	}

	/**
	 * 获得边的旋转角度
	 * 
	 * @param direction
	 * @return
	 */
	public static final int getRotation(Direction direction) {
		// Angles follow the enum order, 60° apart from -150 for LEFT_TOP to 150 for LEFT_BOTTOM.
		return ROTATION[direction.ordinal()];
	}

	/**
	 * 计算两个Cell之间距离<br>
	 * 
	 * @param cell1
	 * @param cell2
	 * @param cellWidth
	 * @param cellHeight
	 * @return
	 */
	public static final float centerDistance(BoardCell cell1, BoardCell cell2,
			float cellWidth, float cellHeight) {
		final float centerX1 = getCellCenterX(cell1.getXIndex(), cellWidth);
		final float centerY1 = getCellCenterY(cell1.getXIndex(),
				cell1.getYIndex(), cellHeight);
		final float centerX2 = getCellCenterX(cell2.getXIndex(), cellWidth);
		final float centerY2 = getCellCenterY(cell2.getXIndex(),
				cell2.getYIndex(), cellHeight);
		// Euclidean distance of the two centers. Example with width 90 and height 78: cells (0, 0)
		// and (1, 0) have centers (45, 19.5) and (112.5, 58.5). That gives dx 67.5, dy 39 and a
		// distance of about 78, one cell height.
		return (float) Math.hypot(centerX1 - centerX2, centerY1 - centerY2);
	}

	/**
	 * 获得Cell中心的X点位
	 * 
	 * @param xIndex
	 * @param cellWidth
	 * @return
	 */
	private static float getCellCenterX(int xIndex, float cellWidth) {
		// Columns interlock, so each step in xIndex moves 3/4 of a width, and the half width
		// reaches the cell's middle. Example: xIndex 2, width 90 gives 135 + 45 = 180.
		return xIndex * cellWidth * 0.25f * 3 + 0.5f * cellWidth;
	}

	/**
	 * 获得Cell中心的Y点位
	 * 
	 * @param xIndex
	 * @param yIndex
	 * @param cellHeight
	 * @return
	 */
	private static float getCellCenterY(int xIndex, int yIndex, float cellHeight) {
		// Adds a quarter height, plus half a height for odd columns, matching the row shift used
		// by the neighbor methods. Example: xIndex 1, yIndex 0, height 78 gives 19.5 + 39 = 58.5.
		return yIndex * cellHeight + 0.25f * cellHeight
				+ (xIndex % 2 == 1 ? 0.5f * cellHeight : 0f);
	}

	/**
	 * Get Neighbor Cell，若没有，返回null<br>
	 * 
	 * @param cell
	 * @param board
	 * @param directions
	 * @return
	 */
	public static BoardCell getNeighbor(BoardCell cell, GemBoard board,
			Direction... directions) {
		// Walks the directions in order, each step starting from the cell found by the previous
		// one; e.g. (TOP, TOP) reaches two rows up. With no directions, the start cell itself is
		// returned.
		BoardCell findCell = cell;
		for (int idx = 0; idx < directions.length; idx++) {
			final Direction direction = directions[idx];
			final int xIdx = findCell.getXIndex();
			final int yIdx = findCell.getYIndex();
			final int[] xy = getNeighbor(xIdx, yIdx, direction);
			findCell = board.getCell(xy[0], xy[1]);
			// A null from board.getCell at any step stops the walk, and null is returned.
			if (findCell == null) {
				findCell = null;
				break;
			}
		}
		return findCell;
	}

	/**
	 * Get Neighbor Index<br>
	 * Result[0] == X Index, Result[1] == Y Index<br>
	 * 
	 * @param xIdx
	 *            当前Cell的XIndex
	 * @param yIdx
	 *            当前Cell的YIndex
	 * @param direction
	 *            要查找的方向
	 * @return
	 */
	public static int[] getNeighbor(int xIdx, int yIdx, Direction direction) {
		int x = 0, y = 0;
		// Same odd-column rule as isNeighbor, written from the even side: even columns reach up a
		// row for diagonals, odd columns reach down. Results can be negative or past the board
		// edge, since no range check is done here.
		switch (direction) {
		case LEFT_TOP: // 左上角
			x = xIdx - 1;
			y = xIdx % 2 == 0 ? yIdx - 1 : yIdx;
			break;
		case TOP: // 上方
			x = xIdx;
			y = yIdx - 1;
			break;
		case RIGHT_TOP: // 右上角
			x = xIdx + 1;
			y = xIdx % 2 == 0 ? yIdx - 1 : yIdx;
			break;
		case RIGHT_BOTTOM: // 右下角
			x = xIdx + 1;
			y = xIdx % 2 == 0 ? yIdx : yIdx + 1;
			break;
		case BOTTOM: // 下方
			x = xIdx;
			y = yIdx + 1;
			break;
		case LEFT_BOTTOM: // 左下角
			x = xIdx - 1;
			y = xIdx % 2 == 0 ? yIdx : yIdx + 1;
			break;
		}
		// The result goes into the shared POS array, so a caller still holding an earlier result
		// sees it changed by this call.
		POS[0] = x;
		POS[1] = y;
		return POS;
	}

	/**
	 * 记录最后退出的地图与关卡
	 * 
	 * @param context
	 * @param level
	 */
	public static void setMoaiStop(Context context, BaseGameLevel level) {
		// Map and level indexes are stored as strings; getMoaiStopMap and getMoaiStopLevel parse
		// them back.
		MoaiCitySDK.setGameProp(context, MoaiCitySdkHelper.GAME_PROP_NAME_LAST_MOAI_STOP_MAP_INDEX,
				String.valueOf(level.getGameMap().getMapIndex()));
		// Boss levels have no level index, so -1 is stored; any other level type is cast to
		// NormalLevel.
		if (level.getLevelType() == BaseGameLevel.LEVEL_BOSS) {
			MoaiCitySDK.setGameProp(context, MoaiCitySdkHelper.GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX,
					String.valueOf(-1));
		} else {
			MoaiCitySDK.setGameProp(context, MoaiCitySdkHelper.GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX,
					String.valueOf(((NormalLevel) level).getLevelIndex()));
		}
	}

	/**
	 * 获得最后退出的地图
	 * 
	 * @return
	 */
	public static int getMoaiStopMap() {
		// A missing or non-numeric prop makes parseInt throw NumberFormatException, which is
		// swallowed, so the result falls back to 0.
		final String mapIdx = MoaiCitySDK
				.getGamePropValue(MoaiCitySdkHelper.GAME_PROP_NAME_LAST_MOAI_STOP_MAP_INDEX);
		int result = 0;
		try {
			result = Integer.parseInt(mapIdx);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 获得最后退出的地图关卡
	 * 
	 * @return
	 */
	public static int getMoaiStopLevel() {
		// Same fallback to 0; the -1 written for boss levels parses back as -1.
		final String levelIdx = MoaiCitySDK
				.getGamePropValue(MoaiCitySdkHelper.GAME_PROP_NAME_LAST_MOAI_STOP_LEVEL_INDEX);
		int result = 0;
		try {
			result = Integer.parseInt(levelIdx);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 判断地图是否已解锁
	 * 
	 * @param context
	 * @param map
	 * @return
	 */
	public static boolean isMapUnlock(Context context, GameMap map) {
		final String propValue = MoaiCitySDK.getGamePropValue(map
				.getMapUnlockPropName());
		// Case-insensitive compare; a missing prop (null) is not equal, so the map counts as
		// locked.
		return RarakuConsts.GP_MAP_UNLOCK.equalsIgnoreCase(propValue);
	}

	/**
	 * 设置地图已解锁
	 * 
	 * @param context
	 * @param map
	 */
	public static void setMapUnlock(Context context, GameMap map) {
		MoaiCitySDK.setGameProp(context, map.getMapUnlockPropName(),
				RarakuConsts.GP_MAP_UNLOCK);
		LogUtils.d(TAG, "Map Unlocked: %1$s", map.getMapUnlockPropName());
	}

	/**
	 * 设置地图未解锁<br>
	 * 仅在调试模式下生效
	 * 
	 * @param context
	 * @param map
	 */
	public static void setMapLock(Context context, GameMap map) {
		// Writes only in debuggable builds; elsewhere the call does nothing.
		if (SysUtils.isDebuggable(context)) {
			MoaiCitySDK
					.setGameProp(context, map.getMapUnlockPropName(), "");
			LogUtils.d(TAG, "Map Lock: %1$s", map.getMapUnlockPropName());
		}
	}

	/**
	 * 是否是已通过关卡
	 * 
	 * @param context
	 * @param level
	 * @return
	 */
	public static boolean isLevelPass(Context context, BaseGameLevel level) {
		boolean isLevelPass = false;
		final String propValue = MoaiCitySDK.getGamePropValue(level
				.getLevelPassPropName());
		// PASSED is compared ignoring case, PERFECT exactly.
		if (RarakuConsts.GP_LEVEL_PASSED.equalsIgnoreCase(propValue)
				|| RarakuConsts.GP_LEVEL_PASSED_PERFECT.equals(propValue)) {
			// A map's last level counts as passed only when there is no next map or the next map
			// is already unlocked. Passing it without unlocking the next map leaves it unpassed
			// here.
			if (!level.getGameMap().getLastLevel().equals(level)) {
				isLevelPass = true;
			} else {
				if (level.getGameMap().getNextGameMap() == null) {
					isLevelPass = true;
				} else {
					isLevelPass = isMapUnlock(context,
							level.getGameMap().getNextGameMap());
				}
			}
		}
		return isLevelPass;
	}

	/**
	 * 判断关卡是否为完美过关<br>
	 * 
	 * @param context
	 * @param level
	 * @return
	 */
	public static boolean isLevelPerfectPass(Context context, BaseGameLevel level) {
		final String propValue = MoaiCitySDK.getGamePropValue(level
				.getLevelPassPropName());
		return RarakuConsts.GP_LEVEL_PASSED_PERFECT.equals(propValue);
	}

	/**
	 * 设置关卡为已完成
	 * 
	 * @param context
	 * @param level
	 * @param isCompleteInHalfTime
	 *            是否在一半时间内完成
	 */
	public static void setLevelPass(Context context, BaseGameLevel level,
			boolean isCompleteInHalfTime) {
		final String levelPass = MoaiCitySDK.getGamePropValue(level
				.getLevelPassPropName());
		// A stored perfect result is never downgraded. A plain pass can later be raised to
		// perfect, and any other stored value is overwritten.
		if (!RarakuConsts.GP_LEVEL_PASSED_PERFECT.equals(levelPass)) {
			if (isCompleteInHalfTime) {
				MoaiCitySDK.setGameProp(context, level.getLevelPassPropName(),
						RarakuConsts.GP_LEVEL_PASSED_PERFECT);
				LogUtils.d(TAG, "Level Passed: %1$s: %2$s",
						level.getLevelPassPropName(), RarakuConsts.GP_LEVEL_PASSED_PERFECT);
			} else {
				MoaiCitySDK.setGameProp(context, level.getLevelPassPropName(),
						RarakuConsts.GP_LEVEL_PASSED);
				LogUtils.d(TAG, "Level Passed: %1$s: %2$s",
						level.getLevelPassPropName(), RarakuConsts.GP_LEVEL_PASSED);
			}
		}
	}

	/**
	 * 设置关卡为未完成<br>
	 * 仅在调试模式下生效
	 * 
	 * @param context
	 * @param level
	 */
	public static void setLevelUnPass(Context context, BaseGameLevel level) {
		if (SysUtils.isDebuggable(context)) {
			MoaiCitySDK.setGameProp(context, level.getLevelPassPropName(), "");
			LogUtils.d(TAG, "Level UnPassed: %1$s", level.getLevelPassPropName());
		}
	}

	/**
	 * 把Dp转换成Pixel
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static float dip2Px(Context context, float dp) {
		// Scale factor per virtual resolution, e.g. 10 dp on HDPI gives 15; resolutions not listed
		// return dp unchanged.
		Resolution resolution = CameraHelper.findVirtualResolution(context);
		if (resolution == Resolution.XLARGE) {
			dp = dp * 2.25f;
		} else if (resolution == Resolution.HDPI) {
			dp = dp * 1.5f;
		} else if (resolution == Resolution.MDPI) {
			dp = dp * 1f;
		} else if (resolution == Resolution.LDPI) {
			dp *= 0.75f;
		}
		return dp;
	}

	/**
	 * 判断是否是繁体中文
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isChineseLocale(Context context) {
		// Exact Locale.equals against zh_TW, so other Chinese variants such as zh_CN or zh_HK give
		// false.
		Locale locale = context.getResources().getConfiguration().locale;
		LogUtils.d(TAG, "Locale: %1$s, %2$s, %3$s", locale, Locale.TAIWAN,
				Locale.TRADITIONAL_CHINESE);
		return locale.equals(Locale.TRADITIONAL_CHINESE);
	}

	/**
	 * Boxed so that null means no cached answer; when non-null, isVietnamLocale returns it
	 * directly.
	 */
	private static Boolean isVietnamLocale = null;

	/**
	 * 判断是否是越南文<br>
	 * Locale: vi, VN<br>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isVietnamLocale(Context context) {
		if (isVietnamLocale == null) {
			Locale locale = context.getResources().getConfiguration().locale;
			LogUtils.d(TAG, "Locale: %1$s, %2$s, %3$s", locale, Locale.TAIWAN,
					Locale.TRADITIONAL_CHINESE);
			// Both language vi and country VN must match; a bare vi locale gives false.
			return locale.equals(new Locale("vi", "VN"));
		} else {
			return isVietnamLocale;
		}
	}

	/**
	 * 获得当前关卡的GA的Action<br>
	 * 隐藏关卡 Map_3_Level_Hidden<br>
	 * 正常关卡 Map_1_Level_2<br>
	 * 
	 * @param level
	 * @return
	 */
	public static String getAnalyticsLevelAction(BaseGameLevel level) {
		final String action;
		// Only LEVEL_NORMAL is cast to NormalLevel; every other level type gets the Hidden label.
		if (level.getLevelType() == BaseGameLevel.LEVEL_NORMAL) {
			final NormalLevel normalLevel = (NormalLevel) level;
			action = String.format("Map_%1$s_Level_%2$s", level.getGameMap()
					.getMapIndex(), normalLevel.getLevelIndex());
		} else {
			action = String.format("Map_%1$s_Level_%2$s", level.getGameMap()
					.getMapIndex(), "Hidden");
		}
		return action;
	}

	/**
	 * 解锁个性化宝石<br>
	 * 
	 * @param context
	 * @param gem
	 */
	public static void unlockSpecialGem(Context context, BaseSpecialGem gem) {
		// Only one gem code is kept; unlocking another gem replaces it.
		MoaiCitySDK.setGameProp(context, MoaiCitySdkHelper.GAME_PROP_NAME_JOIN_MOAICITY_UNLOCK_GEM,
				gem.getGemCode());
	}

	/**
	 * 是否有解锁过个性化宝石，没有则返回null
	 */
	public static BaseSpecialGem hasUnlockSpecialGem() {
		final String gemCode = MoaiCitySDK
				.getGamePropValue(MoaiCitySdkHelper.GAME_PROP_NAME_JOIN_MOAICITY_UNLOCK_GEM);
		BaseSpecialGem gem;
		for (int i = 0; i < Setting.SPECIAL_GEMS.length; i++) {
			gem = Setting.SPECIAL_GEMS[i];
			// The first gem in Setting.SPECIAL_GEMS whose code equals the stored value wins. If
			// nothing is stored or no code matches, null is returned.
			if (gem.getGemCode().equals(gemCode)) {
				return gem;
			}
		}
		return null;
	}

	/**
	 * 是否要进入拼图场景
	 * 
	 * @param context
	 * @param level
	 * @return
	 */
	public static boolean isNeedCompletePuzzle(Context context,
			BaseGameLevel level) {
		boolean isNeed = false;
		// True only on the last level of a fully passed map whose next map exists and is still
		// locked. The last level counts by its pass prop: isLevelPass would also need the next map.
		if (!level.getGameMap().getLastLevel().equals(level)) { // 不是最后一关
			LogUtils.d(TAG, "IsToPuzzleScene: not last level");
		} else {
			final GameMap map = level.getGameMap();
			// Any stored value for the last level's prop counts here, not only a pass marker. The
			// loop then ANDs in isPassed for indexes 0 to getLevelCount() - 2.
			boolean isAllPass = MoaiCitySDK.getGamePropValue(level.getLevelPassPropName()) != null;
			for (int i = 0; i < map.getLevelCount() - 1; i++) {
				isAllPass = isAllPass && map.getLevel(i).isPassed(context);
			}
			if (!isAllPass) {
				LogUtils.d(TAG, "IsToPuzzleScene: Map isn't all pass");
			} else {
				// With no next map there is nothing to unlock, so the result stays false.
				if (level.getGameMap().getNextGameMap() == null) {
				} else {
					if (isMapUnlock(context, level.getGameMap()
							.getNextGameMap())) {
						LogUtils.d(TAG, "IsToPuzzleScene: next map unlock");
					} else {
						LogUtils.d(TAG, "IsToPuzzleScene: true");
						isNeed = true;
					}
				}
			}
		}
		return isNeed;
	}

	/**
	 * 实际所占的高度<br>
	 * 
	 * @param context
	 * @return
	 */
	public static float getAdHeight(Context context) {
		float height = 75f;
		final Resolution resolution = CameraHelper.findVirtualResolution(context);
		switch (resolution) {
		case XLARGE:
			// XLARGE virtual resolution alone isn't enough for 90: the device's physical
			// screenLayout must also be xlarge, otherwise 75 is used. Unlisted resolutions get the
			// smallest value, 38.
			if (isXLargeScreen(context)) {
				height = 90f;
			} else {
				height = 75f;
			}
			break;
		case HDPI:
			height = 75f;
			break;
		case MDPI:
			height = 50f;
			break;
		case LDPI:
			height = 38f;
			break;
		default:
			height = 38f;
			break;
		}
		return height;
	}

	private static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * 检查单元格是否合法<br>
	 * 如果可能产生问题，会抛出异常<br>
	 * 
	 * @param CELL_USABLE
	 */
	public static void checkCellValidate(boolean[][][] CELL_USABLE) {
		// Level -> X Index -> Y Index
		final int levels = CELL_USABLE.length; // 几层
		// Sizes come from level 0 and its first column, so at least one column must exist, and
		// every level is read with these dimensions.
		final int xCount = CELL_USABLE[0].length; // 棋盘行数
		final int yCount = CELL_USABLE[0][0].length; // 棋盘列数
		boolean[][] cells;
		boolean usable;

		// Allocated once and reused for every level.
		int[] mHeadIndex = new int[xCount]; // 存储每一列第一个非0出现位置
		int[] mTailIndex = new int[xCount]; // 存储每一列最后一个非0出现位置

		int straightColCount; // 记录连起来的Col数量
		int headYIdx; // mHeadIndex[i]的缓存，防止计算多次
		int tailYIdx; // mTailIndex[i]的缓存，防止计算多次

		for (int level = 0; level < levels; level++) {
			cells = CELL_USABLE[level];
			for (int x = 0; x < xCount; x++) {
				boolean isFindHead = false;
				for (int y = 0; y < yCount; y++) {
					// Records the first and last usable y in each column; cells between them may
					// still be unusable.
					usable = cells[x][y];
					if (usable) {
						if (!isFindHead) {
							isFindHead = true;
							mHeadIndex[x] = y;
						}
						mTailIndex[x] = y;
					}
				}
			}

			// 开始检查Level是否都是连起来的
			straightColCount = 0;
			for (int x = 0; x < xCount; x++) {
				// 获得某一Column是否都是Usable的，是，则+1，否，直接break
				headYIdx = mHeadIndex[x];
				tailYIdx = mTailIndex[x];
				// A column counts only if every cell from its head to its tail is usable. Example:
				// [false, true, true, false] has head 1 and tail 2 and counts, while [true, false,
				// true] breaks at y = 1 and doesn't.
				for (int y = headYIdx; y <= tailYIdx; y++) {
					usable = cells[x][y];
					if (!usable) {
						break;
					} else {
						if (y == tailYIdx) {
							straightColCount++;
						}
					}
				}
			}

			// A level with no gap-free column fails validation with this exception.
			if (straightColCount == 0) {
				throw new IllegalStateException("Level: " + level + ", Count: "
						+ straightColCount);
			}
		}
	}

}
