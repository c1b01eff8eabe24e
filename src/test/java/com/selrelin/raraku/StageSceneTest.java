package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.MotionEvent;

import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.LoadingScene;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TipDialog;
import com.selrelin.raraku.scene.home.HomeScene;
import com.selrelin.raraku.scene.map.GemChoiceDialog;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.stage.ClockSprite;
import com.selrelin.raraku.scene.stage.CompleteDialog;
import com.selrelin.raraku.scene.stage.GemCollectLayer;
import com.selrelin.raraku.scene.stage.KeyCollectDialog;
import com.selrelin.raraku.scene.stage.MenuDialog;
import com.selrelin.raraku.scene.stage.RefreshDialog;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;

public class StageSceneTest extends StageTestBase {

	private ClockSprite clock() {
		return (ClockSprite) field(stage(), "mClock");
	}

	private void assertOnMap() {
		HomeScene home = sceneManager().getHomeScene();
		assertSame(home, scene());
		assertEquals(SceneManager.SCENE_MAP, home.getCurrentScene());
	}

	@Test
	public void gemChoiceOkStartsStageThroughLoadingAndCancelCloses() {
		startGame();
		HomeScene home = sceneManager().getHomeScene();
		tick(2);
		tapButton(home, "mStart");
		tick(3);
		Object stone = field(home, "mMapStone");
		tapButton(stone, "mStart");
		assertEquals(SceneManager.SCENE_CHOICE_GEM, home.getCurrentScene());
		GemChoiceDialog dialog = (GemChoiceDialog) home.getChildScene();
		tapButton(dialog, "mCancel");
		assertEquals(SceneManager.SCENE_MAP, home.getCurrentScene());
		assertNull(home.getChildScene());

		tapButton(stone, "mStart");
		tapButton(dialog, "mOk");
		assertTrue(scene() instanceof LoadingScene);
		tick(5);
		assertSame(stage(), scene());
		assertSame(home.getCurrentLevel(), stage().getLevel());
		// A first play opens with the first tips.
		assertEquals(SceneManager.SCENE_STAGE_HELP, stage().getCurrentScene());
		assertTrue(stage().getChildScene() instanceof TipDialog);
	}

	@Test
	public void chainOfThreeConnectsAndBoardRefills() {
		startGame();
		startStage(level(1), null);
		List<BoardCell> chain = findChain(c -> false).subList(0, 3);
		BaseGemBg[] bgs = new BaseGemBg[3];
		for (int i = 0; i < 3; i++) {
			bgs[i] = board().getBg(chain.get(i).getXIndex(), chain.get(i).getYIndex());
		}
		drag(chain);
		tick(2);
		assertEquals(3, layer().getDestoryCount());
		assertEquals("3", prop("connect_gems"));
		BaseCellSprite[][] sprites = (BaseCellSprite[][]) field(layer(), "mGemCell");
		for (int x = 0; x < board().getXCount(); x++) {
			for (int y = 0; y < board().getYCount(); y++) {
				if (board().getCell(x, y) != null) {
					assertNotNull(board().getGem(x, y));
					assertTrue(sprites[x][y].isShow());
					assertSame(board().getGem(x, y), field(sprites[x][y], "mGem"));
				}
			}
		}
		// Each destroyed cell's background stepped down a layer (the last layer stays).
		for (int i = 0; i < 3; i++) {
			BaseGemBg next = bgs[i].getNextGemBg() != null ? bgs[i].getNextGemBg() : bgs[i];
			assertEquals(next, board().getBg(chain.get(i).getXIndex(), chain.get(i).getYIndex()));
		}
	}

	@Test
	public void completeStoresPassAndShowsDialogThenMap() {
		startGame();
		startStage(level(1), null);
		playToComplete(130);
		assertEquals(SceneManager.SCENE_STAGE_COMPLETE, stage().getCurrentScene());
		float played = clock().getDuration();
		Scene dialog = stage().getChildScene();
		assertTrue(dialog instanceof CompleteDialog);
		tick(3.5f);
		assertEquals(played <= 60 ? "Pass_Perfect" : "Pass", prop("pass_0_1"));
		tapButton(dialog, "mOk");
		tick(8);
		assertOnMap();
	}

	@Test
	public void timeoutCountsTimeoutAndReturnsToMap() {
		startGame();
		startStage(level(1), null);
		tick(121);
		assertEquals(SceneManager.SCENE_STAGE_TIMEOUT, stage().getCurrentScene());
		assertEquals("1", prop("game_timeouts"));
		tick(3);
		Scene dialog = stage().getChildScene();
		assertNotNull(dialog);
		// A pause now leaves the timeout dialog: the menu opens only while playing.
		mController.pause().resume();
		tick(0.5f);
		assertEquals(SceneManager.SCENE_STAGE_TIMEOUT, stage().getCurrentScene());
		assertSame(dialog, stage().getChildScene());
		tapButton(dialog, "mOk");
		tick(5);
		assertOnMap();
	}

	@Test
	public void menuResumesShowsTipsAndExits() {
		startGame();
		startStage(level(1), null);
		drag(findChain(c -> false));
		tick(1);
		tapButton(stage(), "mMenuButton");
		assertEquals(SceneManager.SCENE_STAGE_MENU, stage().getCurrentScene());
		MenuDialog menu = (MenuDialog) stage().getChildScene();
		float played = clock().getDuration();
		tick(2);
		assertEquals(played, clock().getDuration(), 0f);
		tapButton(menu, "mResume");
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertNull(stage().getChildScene());

		// A pause while playing brings the menu too.
		mController.pause().resume();
		tick(0.5f);
		assertSame(menu, stage().getChildScene());
		tapButton(menu, "mTip");
		assertEquals(SceneManager.SCENE_STAGE_HELP, stage().getCurrentScene());
		Scene tips = stage().getChildScene();
		assertTrue(tips instanceof TipDialog);
		tapButton(tips, "mOk");
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertNull(stage().getChildScene());

		int destroyed = layer().getDestoryCount();
		tapButton(stage(), "mMenuButton");
		tapButton(menu, "mExit");
		tick(5);
		assertOnMap();
		assertEquals(String.valueOf(destroyed), prop("destroy_gems"));
		assertNotNull(prop("play_second"));
		assertNull(prop("game_timeouts"));
		assertNull(prop("pass_0_1"));
	}

	@Test
	public void backKeyForEachStageScene() {
		startGame();
		startStage(level(1), null);
		backKey();
		assertEquals(SceneManager.SCENE_STAGE_MENU, stage().getCurrentScene());
		backKey();
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		tapButton(stage(), "mKeyButton");
		assertEquals(SceneManager.SCENE_STAGE_KEY, stage().getCurrentScene());
		assertTrue(stage().getChildScene() instanceof KeyCollectDialog);
		backKey();
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertNull(stage().getChildScene());
		tapButton(stage(), "mMenuButton");
		tapButton(stage().getChildScene(), "mTip");
		backKey();
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertNull(stage().getChildScene());

		// A dead-locked board regenerates behind the refresh dialog; back there opens the menu.
		deadLock();
		assertNull(findChain(c -> false));
		for (int i = 0; i < 40 && stage().getCurrentScene() != SceneManager.SCENE_STAGE_REFRESH; i++) {
			tick(0.1f);
		}
		assertTrue(stage().getChildScene() instanceof RefreshDialog);
		backKey();
		assertEquals(SceneManager.SCENE_STAGE_MENU, stage().getCurrentScene());
		backKey();
		tick(3);
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertNotNull(findChain(c -> false));

		tick(121);
		assertEquals(SceneManager.SCENE_STAGE_TIMEOUT, stage().getCurrentScene());
		backKey();
		tick(5);
		assertOnMap();

		startStage(level(2), null);
		playToComplete(130);
		assertEquals(SceneManager.SCENE_STAGE_COMPLETE, stage().getCurrentScene());
		backKey();
		tick(5);
		assertOnMap();
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void boardRules() {
		startGame();
		startStage(level(1), null);
		List<BoardCell> chain = findChain(c -> false).subList(0, 3);
		// A chain of two does nothing.
		drag(chain.subList(0, 2));
		tick(1);
		assertEquals(0, layer().getDestoryCount());

		// A cell of the same gem that is no neighbour is ignored; moving back undoes a step.
		BoardCell first = chain.get(0);
		BoardCell far = null;
		for (int x = 0; x < board().getXCount(); x++) {
			for (int y = 0; y < board().getYCount(); y++) {
				if (Math.abs(x - first.getXIndex()) > 1 && board().getCell(x, y) != null
						&& board().getGem(x, y).equals(board().getGem(first.getXIndex(), first.getYIndex()))) {
					far = board().getCell(x, y);
				}
			}
		}
		float[] p = center(first);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		p = center(far);
		touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		assertEquals(1, board().getTouchHistory().size());
		p = center(chain.get(1));
		touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		p = center(first);
		touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		assertEquals(1, board().getTouchHistory().size());

		// A lift off the board ends the chain, and it connects.
		for (BoardCell cell : chain.subList(1, 3)) {
			p = center(cell);
			touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		touch(MotionEvent.ACTION_UP, 1, 1);
		tick(1);
		assertEquals(3, layer().getDestoryCount());
	}

	@Test
	public void stageMessagesKeepGamePropsAndAchievements() {
		startGame();
		startStage(level(1), Setting.GEM_SPECIAL_FIREBALL);
		// Four of the chosen special gem in a column (set through the board's own gems) fire its effect.
		chainOf(Setting.GEM_SPECIAL_FIREBALL, board().getCell(0, 0), board().getCell(0, 1), board().getCell(0, 2),
				board().getCell(0, 3));
		tick(3);
		assertEquals("4", prop("connect_gems"));
		assertEquals("1", prop("special_gems"));
		assertTrue(layer().getDestoryCount() > 4);

		tick(121);
		assertEquals("1", prop("game_timeouts"));
		assertEquals(String.valueOf(layer().getDestoryCount()), prop("destroy_gems"));
		int played = Integer.parseInt(prop("play_second"));
		assertTrue(played >= 118 && played <= 120);

		// The handler keeps the best chain and special links, adds up the totals, and reaches
		// each achievement at its required count.
		Handler handler = (Handler) field(mActivity, "mHandler");
		int[][] messages = { { 8, 14 }, { 9, 9 }, { 12, 9000 } };
		for (int[] m : messages) {
			handler.obtainMessage(m[0], m[1], 0).sendToTarget();
		}
		tick(0.1f);
		assertFalse(MoaiCitySDK.isReach("connect_15"));
		assertFalse(MoaiCitySDK.isReach("special_gem_10"));
		assertFalse(MoaiCitySDK.isReach("destroy_10000"));
		int[][] more = { { 8, 15 }, { 8, 3 }, { 9, 10 }, { 9, 2 }, { 11, 7200 }, { 12, 10000 } };
		for (int[] m : more) {
			handler.obtainMessage(m[0], m[1], 0).sendToTarget();
		}
		for (int i = 0; i < 9; i++) {
			handler.sendEmptyMessage(10);
		}
		tick(0.1f);
		assertEquals("15", prop("connect_gems"));
		assertEquals("10", prop("special_gems"));
		assertEquals("10", prop("game_timeouts"));
		assertEquals(String.valueOf(played + 7200), prop("play_second"));
		assertTrue(MoaiCitySDK.isReach("connect_15"));
		assertFalse(MoaiCitySDK.isReach("connect_20"));
		assertTrue(MoaiCitySDK.isReach("special_gem_10"));
		assertFalse(MoaiCitySDK.isReach("special_gem_15"));
		assertTrue(MoaiCitySDK.isReach("timeout_10"));
		assertTrue(MoaiCitySDK.isReach("play_2_hours"));
		assertTrue(MoaiCitySDK.isReach("destroy_10000"));
	}

	@Test
	public void keyDebrisFallingInWhileTheLastFliesOutStaysOnTheBoard() {
		startGame();
		startStage(Setting.MAPS[0].getKeyLevel(), null);
		// Every background flipped (set through the board's own state): the first debris falls in.
		BaseGemBg[][] bgs = (BaseGemBg[][]) field(board(), "mBgs");
		flipAll(bgs);
		tick(2);
		int[] debris = findDebris(board());
		// A chain of the four cells under it takes it to the column's bottom, and it flies out.
		BaseGem[][] gems = (BaseGem[][]) field(board(), "mGems");
		List<BoardCell> chain = new ArrayList<BoardCell>();
		for (int y = debris[1] + 1; y < gems[debris[0]].length; y++) {
			gems[debris[0]][y] = Setting.GEM_NORMAL_WIND;
			chain.add(board().getCell(debris[0], y));
		}
		drag(chain);
		Object flyIn = field(layer(), "mFlyinHandler");
		for (int i = 0; i < 60 && (Boolean) field(flyIn, "mIsAllBgFlip"); i++) {
			tick(0.05f);
		}
		// The new backgrounds flipped at once: the next debris falls in during the flight, and stays.
		flipAll(bgs);
		tick(3);
		assertEquals(2, board().getCurrentFallDownDebrisIndex());
		assertNotNull(findDebris(board()));
	}

	@Test
	public void liftWhileTheBoardRefreshesConnectsNothing() {
		startGame();
		startStage(level(1), null);
		// A chain of three held while the board dead-locks (set through the board's own gems).
		BaseGem[][] gems = (BaseGem[][]) field(board(), "mGems");
		for (int y = 0; y < 3; y++) {
			gems[0][y] = Setting.GEM_NORMAL_WIND;
			float[] p = center(board().getCell(0, y));
			touch(y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		deadLock();
		// One frame at a time up to the one where the board starts regenerating, before the refresh
		// dialog shows: the lift then lets the chain go and connects none of the new gems.
		for (int i = 0; i < 400 && !layer().isFreshing(); i++) {
			tick(0.016f);
		}
		assertTrue(layer().isFreshing());
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		float[] p = center(board().getCell(0, 2));
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		tick(3);
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		assertEquals(0, layer().getDestoryCount());
		assertNull(prop("connect_gems"));
	}

	@Test
	public void collectBarFillsOnlyWhenEachOfItsGemsIsIn() {
		startGame();
		startStage(Setting.MAPS[1].getLevel(0), null);
		GemCollectLayer bar = (GemCollectLayer) field(stage(), "mGemCollect");
		int slots = bar.getSlotCount();
		// The clock runs with the play time until something winds it back (and has time to).
		tick(10);
		float lead = (Float) field(stage(), "mPlaySeconds") - clock().getDuration();
		// The first gem twice in quick chains (the second while the first still flies in), then
		// every other gem but the last: the bar is not full and the clock runs on.
		for (int k = 0; k < slots; k++) {
			chainOf(Setting.GEMS[bar.getSlotGemAttribute(Math.max(k - 1, 0)).getId()], k == 0 ? 2 : 0);
			if (k > 0) {
				tick(2);
			}
		}
		assertEquals((Float) field(stage(), "mPlaySeconds") - lead, clock().getDuration(), 0.5f);
		// The last gem fills it: each of its gems flies into the clock and winds it back.
		chainOf(Setting.GEMS[bar.getSlotGemAttribute(slots - 1).getId()], 0);
		tick(3);
		assertEquals((Float) field(stage(), "mPlaySeconds") - lead - 3 * slots, clock().getDuration(), 0.5f);
	}

	/** Dead-locks the board through its own gems: three kinds, no two neighbours alike. */
	private void deadLock() {
		BaseGem[][] gems = (BaseGem[][]) field(board(), "mGems");
		BaseGem[] kinds = { Setting.GEM_NORMAL_WIND, Setting.GEM_NORMAL_THUNDER, Setting.GEM_NORMAL_ICE };
		for (int x = 0; x < gems.length; x++) {
			for (int y = 0; y < gems[x].length; y++) {
				if (gems[x][y] != null) {
					gems[x][y] = kinds[Math.floorMod(x - (y - (x - (x & 1)) / 2), 3)];
				}
			}
		}
	}

	/** Connects the top three cells of a column, set to the gem through the board's own gems. */
	private void chainOf(BaseGem gem, int column) {
		chainOf(gem, board().getCell(column, 0), board().getCell(column, 1), board().getCell(column, 2));
	}

	private static void flipAll(BaseGemBg[][] bgs) {
		for (BaseGemBg[] column : bgs) {
			for (int y = 0; y < column.length; y++) {
				while (column[y] != null && column[y].getNextGemBg() != null) {
					column[y] = column[y].getNextGemBg();
				}
			}
		}
	}
}
