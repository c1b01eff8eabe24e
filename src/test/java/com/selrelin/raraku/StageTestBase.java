package com.selrelin.raraku;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.TipDialog;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;
import com.selrelin.raraku.scene.sprite.effect.BaseEffect;
import com.selrelin.raraku.scene.stage.GemBoardLayer;
import com.selrelin.raraku.scene.stage.StageScene;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.MathUtils;

/**
 * Plays a stage through taps on the render view: the moves are read from the board's own state
 * and given as drags over the cells' backgrounds.
 */
public abstract class StageTestBase extends GameTestBase {

	/**
	 * HomeActivity on the home screen. The texture pool is static and outlives an activity (as in
	 * one process): a stage or puzzle left loaded by an earlier test is unloaded first.
	 */
	protected void startGame() {
		startHome();
		TexturePool.unloadStageTexture(mActivity.getEngine());
		TexturePool.unloadPuzzleTexture(mActivity.getEngine());
		tick(0.1f);
	}

	/** Starts the level as the gem choice's OK does (SceneManager.toStageScene), and closes the first-time tips. */
	protected void startStage(BaseGameLevel level, BaseSpecialGem gem) {
		seed(1);
		sceneManager().toStageScene(level, gem);
		tick(5);
		if (stage().getChildScene() instanceof TipDialog) {
			tapButton(stage().getChildScene(), "mOk");
		}
	}

	/** Seeds the game's random generators, so the boards and the play on them repeat exactly. */
	protected static void seed(long seed) {
		for (Class<?> type : new Class<?>[] { BaseGameLevel.class, GemBoard.class, BaseCellSprite.class, BaseEffect.class }) {
			try {
				Field f = type.getDeclaredField("RANDOM");
				f.setAccessible(true);
				((Random) f.get(null)).setSeed(seed);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		MathUtils.RANDOM.setSeed(seed);
	}

	protected static String prop(String name) {
		return MoaiCitySDK.getGamePropValue(name);
	}

	protected static NormalLevel level(int index) {
		return Setting.MAPS[0].getLevel(index);
	}

	protected StageScene stage() {
		return sceneManager().getStageScene();
	}

	protected GemBoardLayer layer() {
		return (GemBoardLayer) field(stage(), "mGemBoardLayer");
	}

	protected GemBoard board() {
		return (GemBoard) field(layer(), "mBoard");
	}

	protected Scene scene() {
		return mActivity.getEngine().getScene();
	}

	/** Taps a button held in the named field of a dialog or scene, then lets the engine run. */
	protected void tapButton(Object owner, String name) {
		tap((IEntity) field(owner, name));
		tick(0.5f);
	}

	protected void backKey() {
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tick(0.5f);
	}

	protected float[] center(BoardCell cell) {
		CellBgSprite[][] bgs = (CellBgSprite[][]) field(layer(), "mGemBgCell");
		return bgs[cell.getXIndex()][cell.getYIndex()].getSceneCenterCoordinates();
	}

	/** A finger put down on the first cell, moved over the others and lifted on the last. */
	protected void drag(List<BoardCell> cells) {
		for (int i = 0; i < cells.size(); i++) {
			float[] p = center(cells.get(i));
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		float[] p = center(cells.get(cells.size() - 1));
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/** Connects the cells, set to the gem through the board's own gems. */
	protected void chainOf(BaseGem gem, BoardCell... cells) {
		BaseGem[][] gems = (BaseGem[][]) field(board(), "mGems");
		for (BoardCell cell : cells) {
			gems[cell.getXIndex()][cell.getYIndex()] = gem;
		}
		drag(Arrays.asList(cells));
	}

	/**
	 * Of the chains of 3 to 5 neighbouring gems that connect by the board's rules, the one with the
	 * most target cells, else the one nearest to a target (to change the gems around it); null on a
	 * dead-locked board.
	 */
	protected List<BoardCell> findChain(Predicate<BoardCell> target) {
		GemBoard board = board();
		List<BoardCell> targets = new ArrayList<BoardCell>();
		List<List<BoardCell>> paths = new ArrayList<List<BoardCell>>();
		for (int x = 0; x < board.getXCount(); x++) {
			for (int y = 0; y < board.getYCount(); y++) {
				BoardCell cell = board.getCell(x, y);
				if (cell != null && board.getGem(x, y) != null) {
					if (target.test(cell)) {
						targets.add(cell);
					}
					List<BoardCell> start = new ArrayList<BoardCell>();
					start.add(cell);
					extend(board, start, paths);
				}
			}
		}
		List<BoardCell> best = null;
		int bestScore = Integer.MIN_VALUE;
		for (List<BoardCell> path : paths) {
			int score = 0;
			int near = 100;
			for (BoardCell c : path) {
				for (BoardCell t : targets) {
					int d = Math.abs(c.getXIndex() - t.getXIndex()) + Math.abs(c.getYIndex() - t.getYIndex());
					score += d == 0 ? 1000 : 0;
					near = Math.min(near, d);
				}
			}
			if (score - near > bestScore) {
				best = path;
				bestScore = score - near;
			}
		}
		return best;
	}

	private void extend(GemBoard board, List<BoardCell> path, List<List<BoardCell>> paths) {
		if (path.size() >= 3) {
			paths.add(new ArrayList<BoardCell>(path));
		}
		if (path.size() == 5) {
			return;
		}
		BoardCell last = path.get(path.size() - 1);
		BaseGem gem = board.getGem(last.getXIndex(), last.getYIndex());
		for (RarakuUtils.Direction d : RarakuUtils.Direction.values()) {
			BoardCell next = RarakuUtils.getNeighbor(last, board, d);
			if (next != null && !path.contains(next)) {
				BaseGem nextGem = board.getGem(next.getXIndex(), next.getYIndex());
				if (nextGem != null && gem.isConnectWith(nextGem)) {
					path.add(next);
					extend(board, path, paths);
					path.remove(path.size() - 1);
				}
			}
		}
	}

	/**
	 * Plays by the board's rule until the complete dialog shows: flip every cell background, then
	 * clear the cells under the debris until it leaves at the column's bottom.
	 */
	protected void playToComplete(float maxSeconds) {
		for (float t = 0; t < maxSeconds && stage().getCurrentScene() != SceneManager.SCENE_STAGE_COMPLETE
				&& stage().getCurrentScene() != SceneManager.SCENE_STAGE_TIMEOUT; t += 0.1f) {
			final GemBoard board = board();
			final int[] debris = findDebris(board);
			List<BoardCell> chain = findChain(new Predicate<BoardCell>() {
				@Override
				public boolean test(BoardCell c) {
					if (debris != null) {
						return c.getXIndex() == debris[0] && c.getYIndex() > debris[1];
					}
					BaseGemBg bg = board.getBg(c.getXIndex(), c.getYIndex());
					return bg != null && bg.getNextGemBg() != null;
				}
			});
			if (chain != null && stage().getCurrentScene() == SceneManager.SCENE_STAGE) {
				drag(chain);
			}
			tick(0.1f);
		}
	}

	protected static int[] findDebris(GemBoard board) {
		for (int x = 0; x < board.getXCount(); x++) {
			for (int y = 0; y < board.getYCount(); y++) {
				BaseGem gem = board.getGem(x, y);
				if (gem != null && gem.getGemType() >= BaseGem.GEM_TYPE_MAP) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}
}
