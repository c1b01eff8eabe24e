/*
 * Tests the hexagonal board's rules on small boards written as strings: neighbour geometry, which
 * gems connect, and how touches grow and undo a chain. It also covers the three-gem minimum, the
 * element and special counts, refilling after destroyCells, dead-lock detection, and a map piece
 * falling through a column until the board is complete. ScriptLevel hands out gems from a queue,
 * so every board(...) call and each later add(...) must queue exactly the gems the board will
 * take, in the order it takes them.
 */
package com.selrelin.raraku.scene.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.RarakuUtils.Direction;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.gem.GemDebrisGem;
import com.selrelin.raraku.config.gem.MapDebrisGem;
import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.config.gembg.Level1GemBg;
import com.selrelin.raraku.config.gembg.Level2GemBg;
import com.selrelin.raraku.config.level.KeyLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.config.map.GameMap;
import com.selrelin.raraku.config.map.GameMapDebris;
import com.selrelin.raraku.scene.BoardCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The board's rules on boards laid out through a level: gems come in the order the board's fall-down
 * asks for them (column by column, bottom row first), every cell on a two-layer background; a '.'
 * marks a position that is not playable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GemBoardTest {

	/** Normal fire/water, element fire/water, two special gems, the colour gem, map and gem debris. */
	private static final String KEYS = "FWfwSRCDG";
	/**
	 * Matches KEYS index for index, so gem(c) finds a letter's gem by its position there; both
	 * tables share these instances, which lets the asserts use assertSame. The map piece gem here
	 * has no map and index 0.
	 */
	private static final BaseGem[] GEMS = { Setting.GEM_NORMAL_FIRE, Setting.GEM_NORMAL_WATER,
			Setting.GEM_ELEMENT_FIRE, Setting.GEM_ELEMENT_WATER, Setting.GEM_SPECIAL_FIREBALL,
			Setting.GEM_SPECIAL_ROCKFALL, Setting.GEM_COLOR, new MapDebrisGem(new GameMapDebris(null, 0)),
			new GemDebrisGem(Setting.GEM_SPECIAL_FIREBALL.getDebris()[0]) };

	/** A level whose next gems are given by the test. */
	private static class ScriptLevel extends NormalLevel {
		/**
		 * Queue of the gems still to be handed out; remove throws once it is empty, so a test that
		 * queues fewer gems than the board asks for fails at once.
		 */
		final LinkedList<BaseGem> mNext = new LinkedList<BaseGem>();

		ScriptLevel(String... rows) {
			super(0);
			// Indexed [x][y]: x is the character's column in a row string and y the row, top
			// first; every row must be at least as long as the first.
			boolean[][] usable = new boolean[rows[0].length()][rows.length];
			for (int x = 0; x < usable.length; x++) {
				for (int y = 0; y < rows.length; y++) {
					usable[x][y] = rows[y].charAt(x) != '.';
				}
			}
			setCellUsable(usable);
			// Every background starts as Level2GemBg, the only one offered, at weight 1;
			// destroyCells later drops a cell to Level1GemBg.
			setUsableGemBgs(Collections.<BaseGemBg, Integer> singletonMap(Level2GemBg.get(), 1));
			new GameMap("test.png", 0, new NormalLevel[] { this }, new KeyLevel(), "test_unlock");
		}

		@Override
		public BaseGem genGem(BaseSpecialGem specGem) {
			return mNext.remove();
		}

		void add(String gems) {
			for (char c : gems.toCharArray()) {
				// A '.' takes no gem, so unplayable positions use up nothing from the queue.
				if (c != '.') {
					mNext.add(gem(c));
				}
			}
		}
	}

	private ScriptLevel mLevel;

	private static BaseGem gem(char key) {
		return key == '.' ? null : GEMS[KEYS.indexOf(key)];
	}

	/** A board showing the rows, top row first. */
	private GemBoard board(String... rows) {
		mLevel = new ScriptLevel(rows);
		for (int x = 0; x < rows[0].length(); x++) {
			// Queues each column from the bottom row up, e.g. rows WW, FF, FW give column 0 the
			// gems F, F, W in that order.
			for (int y = rows.length - 1; y >= 0; y--) {
				mLevel.add(rows[y].substring(x, x + 1));
			}
		}
		GemBoard board = new GemBoard(rows[0].length(), rows.length);
		board.initBoard(mLevel, null);
		// The board must then show exactly the given rows; a layout that takes gems in another
		// order fails in assertRows here.
		board.getInitFallDown();
		assertRows(board, rows);
		return board;
	}

	private static void assertRows(GemBoard board, String... rows) {
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				assertSame(x + "," + y, gem(rows[y].charAt(x)), board.getGem(x, y));
			}
		}
	}

	private static ArrayList<BoardCell> cells(GemBoard board, int... xy) {
		ArrayList<BoardCell> cells = new ArrayList<BoardCell>();
		for (int i = 0; i < xy.length; i += 2) {
			cells.add(board.getCell(xy[i], xy[i + 1]));
		}
		return cells;
	}

	private static void touch(GemBoard board, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			assertNotNull(xy[i] + "," + xy[i + 1], board.touch(xy[i], xy[i + 1]));
		}
	}

	@Test
	public void neighboursFollowTheHexGrid() {
		Context context = RuntimeEnvironment.getApplication();
		float w = RarakuUtils.getCellWidth(context), h = RarakuUtils.getCellHeight(context);
		GemBoard board = board("FFFF", "FFFF", "FFFF");
		Direction[] all = Direction.values();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				BoardCell cell = board.getCell(x, y);
				int[] gy = new int[6];
				for (Direction d : all) {
					int[] xy = RarakuUtils.getNeighbor(x, y, d).clone();
					gy[d.ordinal()] = xy[1];
					// isNeighbor gives the direction from the first position to the second; from
					// the neighbour back it is the opposite one, ordinal plus 3 mod 6, e.g. 1 back
					// to 4.
					assertEquals(d, RarakuUtils.isNeighbor(x, y, xy[0], xy[1]));
					assertSame(board.getCell(xy[0], xy[1]), RarakuUtils.getNeighbor(cell, board, d));
					// A position off the board has no cell, so getNeighbor on the cell also gave
					// null and the geometry checks are skipped.
					if (board.getCell(xy[0], xy[1]) == null) {
						continue;
					}
					assertEquals(all[(d.ordinal() + 3) % 6], RarakuUtils.isNeighbor(xy[0], xy[1], x, y));
					// Every neighbour's centre is one cell height away, on the side the edge faces.
					assertEquals(h, RarakuUtils.centerDistance(cell, new BoardCell(xy[0], xy[1]), w, h), 0.5f);
					double angle = Math.toRadians(RarakuUtils.getRotation(d));
					// The rounded cosine of the edge's rotation is its x step: 0 straight up or
					// down, 1 or -1 to the sides.
					assertEquals(Math.round(Math.cos(angle)), xy[0] - x);
					float[] border = RarakuUtils.getHexagenBorderCenter(0, 0, d, 1);
					// The border centre of a unit hexagon at the origin lies in the direction of
					// the edge's rotation, within half a degree.
					assertEquals(RarakuUtils.getRotation(d), Math.toDegrees(Math.atan2(border[1], border[0])), 0.5);
				}
				// The upper three lie above their lower mirror images.
				for (int i = 0; i < 3; i++) {
					assertTrue(gy[i] < gy[5 - i]);
				}
				int count = 0;
				for (int dx = -2; dx <= 2; dx++) {
					for (int dy = -2; dy <= 2; dy++) {
						count += RarakuUtils.isNeighbor(x, y, x + dx, y + dy) == null ? 0 : 1;
					}
				}
				// Of the 25 offsets up to two away in x and y, exactly six are neighbours, so
				// isNeighbor admits nothing else.
				assertEquals(6, count);
			}
		}
		assertNull(RarakuUtils.getNeighbor(board.getCell(0, 0), board, Direction.TOP));
		// Two RIGHT_BOTTOM steps from (0, 0) add 2 to x and 1 to y.
		assertSame(board.getCell(2, 1), RarakuUtils.getNeighbor(board.getCell(0, 0), board,
				Direction.RIGHT_BOTTOM, Direction.RIGHT_BOTTOM));
	}

	@Test
	public void gemsConnectByKindAndAttribute() {
		// connects[i] lists the letters GEMS[i] connects with: the colour gem joins every gem but
		// debris, and both debris gems join nothing.
		String[] connects = { "FfC", "WwC", "FfC", "WwC", "SC", "RC", "FWfwSRC", "", "" };
		for (int i = 0; i < GEMS.length; i++) {
			for (int j = 0; j < GEMS.length; j++) {
				assertEquals(GEMS[i] + " with " + GEMS[j], connects[i].indexOf(KEYS.charAt(j)) >= 0,
						GEMS[i].isConnectWith(GEMS[j]));
			}
		}
	}

	@Test
	public void touchResultTellsTheChainsSteps() {
		// Rows top first: F F S S R, then C f S S D, then W w W W W; S is the fireball, R the
		// rockfall and D the gem debris.
		GemBoard board = board("FFSSR", "CfSSD", "WwWWW");
		TouchGemResult result = board.touch(2, 0);
		assertEquals(new BoardCell(2, 0), result.getTouchCell());
		assertNull(result.getTouchFrom());
		assertNull(board.touch(2, 0)); // the same cell again
		assertNull(board.touch(4, 0)); // not a neighbour
		assertNull(board.touch(1, 0)); // a neighbour that does not connect
		assertEquals(Direction.LEFT_TOP, board.touch(3, 0).getTouchFrom());
		assertEquals(Direction.TOP, board.touch(3, 1).getTouchFrom());
		result = board.touch(3, 0); // back to the one before: the last is let go
		assertNull(result.getTouchCell());
		assertEquals(new BoardCell(3, 1), result.getUntouchCell());
		assertEquals(2, board.getTouchHistory().size());
		assertEquals(Direction.TOP, board.touch(3, 1).getTouchFrom());
		assertNull(board.touch(4, 1)); // debris never joins
		result = board.touch(2, 1);
		assertEquals(new BoardCell(2, 1), result.getTouchCell());
		assertEquals(Direction.RIGHT_BOTTOM, result.getTouchFrom());
		assertNull(board.touch(3, 0)); // already in the chain

		ConnectResult connect = board.connectTouchCell();
		assertTrue(connect.isConnected());
		assertEquals(cells(board, 2, 0, 3, 0, 3, 1, 2, 1), connect.getTouchResult().getTouchCells());
		// Four special gems count 4 and make one link; the three-special chain at the end of the
		// next test counts neither.
		assertEquals(4, connect.getSpecialGemConnectCount());
		assertEquals(1, board.getSpecialGemLinkCount());
		assertTrue(board.getTouchHistory().isEmpty());
	}

	@Test
	public void chainNeedsThreeAndCountsElementAndSpecialGems() {
		GemBoard board = board("FFSSR", "CfSSD", "WwWWW");
		touch(board, 0, 0, 1, 0);
		assertFalse(board.connectTouchCell().isConnected());
		assertEquals(2, board.getTouchHistory().size()); // kept until the next touch down
		board.clearTouchHistory();

		touch(board, 0, 1, 0, 0, 1, 0); // the colour gem has no minimum of its own
		ConnectResult connect = board.connectTouchCell();
		assertTrue(connect.isConnected());
		// The chain C, F, F collects only the fire attribute; the colour gem adds none.
		assertEquals(Arrays.asList(Setting.GEM_ATTR_FIRE), connect.getCollectGemAttrs());
		assertEquals(0, connect.getElementGemConnectCount());

		touch(board, 0, 0, 1, 0, 1, 1);
		assertNull(board.touch(1, 2)); // element gems of another attribute
		connect = board.connectTouchCell();
		assertTrue(connect.isConnected());
		// The f at (1, 1) is the one element gem; it still joins the normal fire gems.
		assertEquals(1, connect.getElementGemConnectCount());
		assertEquals(0, connect.getSpecialGemConnectCount());

		touch(board, 2, 0, 3, 0, 3, 1); // three special gems connect but fire no effect
		connect = board.connectTouchCell();
		assertTrue(connect.isConnected());
		assertEquals(0, connect.getSpecialGemConnectCount());
		assertEquals(0, board.getSpecialGemLinkCount());
	}

	@Test
	public void unplayablePositionStartsNoChainAndCellsAreKeysByPosition() {
		GemBoard board = board("FFF", "F.F");
		// The '.' at (1, 1) is refused even as a first touch.
		assertNull(board.touch(1, 1));
		touch(board, 0, 1, 0, 0, 1, 0);
		assertTrue(board.connectTouchCell().isConnected());
		// isDeadLock returns the cells of a chain that can still be made, and null when none can;
		// a new BoardCell at (0, 0) is found, so cells compare by position.
		assertTrue(board.isDeadLock().contains(new BoardCell(0, 0)));
	}

	@Test
	public void destroyedCellsAreRefilledFromAbove() {
		GemBoard board = board("WW", "FF", "FW");
		touch(board, 0, 1, 0, 2, 1, 1);
		ConnectResult connect = board.connectTouchCell();
		assertTrue(connect.isConnected());
		// The three new gems fill each column from its lowest empty row up: column 0 takes f then
		// w above the W that fell, and column 1 takes C.
		mLevel.add("fwC");
		board.destroyCells(connect.getTouchResult().getTouchCells());
		assertRows(board, "wC", "fW", "WW");
		assertEquals(3, board.getDestoryCount());
		// Each destroyed cell's background drops a layer; the others keep theirs.
		assertSame(Level1GemBg.get(), board.getBg(0, 2));
		assertSame(Level1GemBg.get(), board.getBg(1, 1));
		assertSame(Level2GemBg.get(), board.getBg(1, 2));
		// With untouched cells still on Level2GemBg, isAllBgFlip is false.
		assertFalse(board.isAllBgFlip());
	}

	@Test
	public void deadLockDebrisAndComplete() {
		GemBoard board = board("FW", "WF", "FW");
		assertNull(board.isDeadLock());
		mLevel.add("FFFFFF");
		// regenGem replaces all six gems from the queue, leaving an all-fire board on which chains
		// of three exist.
		board.regenGem();
		assertEquals(3, board.isDeadLock().size());

		// The level's map piece falls in at the top of a column and the board is not complete
		// until it has left at the bottom.
		assertFalse(board.isComplete());
		DebrisFalldown falldown = board.debrisFalldown();
		BoardCell cell = falldown.getFlyInCell();
		int x = cell.getXIndex();
		assertEquals(0, cell.getYIndex());
		assertSame(falldown.getFlyInDebrisGem(), board.getGem(x, 0));
		// A second fall-in is refused while the piece is on the board.
		assertNull(board.debrisFalldown());
		assertFalse(board.isComplete());
		// Five gems, not six, because the regen leaves the piece's cell alone.
		mLevel.add("WWWWW");
		board.regenGem(); // the piece stays
		assertSame(falldown.getFlyInDebrisGem(), board.getGem(x, 0));
		// The piece is at row 0, not the bottom row, so isDebrisAtTail gives null.
		assertNull(board.isDebrisAtTail());

		mLevel.add("FF");
		board.destroyCells(cells(board, x, 1, x, 2));
		// Clearing the two cells below drops the piece to row 2, the bottom of this three-row
		// board, and the two queued F refill above it.
		assertEquals(board.getCell(x, 2), board.isDebrisAtTail());
		assertFalse(board.isComplete());
		mLevel.add("F");
		board.destroyCells(cells(board, x, 2));
		// Clearing the piece's own cell on the bottom row completes the board, with one F
		// refilling the column.
		assertTrue(board.isComplete());
		assertNull(board.touch(0, 0));
		// A complete board takes no more touches, so there is nothing to connect.
		assertFalse(board.connectTouchCell().isConnected());
	}
}
