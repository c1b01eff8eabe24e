package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.sprite.effect.EffectResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;

/** The special gems' effects, each set off by a chain of four of the chosen gem. */
public class StageEffectsTest extends StageTestBase {

	private Object effect() {
		return field(field(layer(), "mEffectLayer"), "mCurEffect");
	}

	/** The top four cells of a column. */
	private BoardCell[] column(int x) {
		return new BoardCell[] { board().getCell(x, 0), board().getCell(x, 1), board().getCell(x, 2), board().getCell(x, 3) };
	}

	@Test
	public void snowballShakesTheBoardBackToWhereItWas() {
		startGame();
		startStage(level(1), Setting.GEM_SPECIAL_SNOWBALL);
		float x = layer().getX();
		chainOf(Setting.GEM_SPECIAL_SNOWBALL, column(0));
		tick(3);
		assertEquals(x, layer().getX(), 0.01f);
	}

	@Test
	public void fireballShotDropsTheCellsThePreviousShotLeft() {
		startGame();
		startStage(level(1), Setting.GEM_SPECIAL_FIREBALL);
		chainOf(Setting.GEM_SPECIAL_FIREBALL, column(0));
		tick(3);
		// A side-line cell the flight never reached is left; the same shot again leaves the same.
		List<BoardCell> left = new ArrayList<BoardCell>((List<BoardCell>) field(effect(), "mDestroyCells"));
		assertFalse(left.isEmpty());
		chainOf(Setting.GEM_SPECIAL_FIREBALL, column(0));
		tick(3);
		assertEquals(left, field(effect(), "mDestroyCells"));
	}

	@Test
	public void tornadoSpiralsOutFromTheLastCell() {
		startGame();
		startStage(level(1), Setting.GEM_SPECIAL_TORNADO);
		chainOf(Setting.GEM_SPECIAL_TORNADO, column(2));
		float[] tornado = ((IEntity) field(effect(), "mTornadoSprite")).getSceneCenterCoordinates();
		float[] last = center(board().getCell(2, 3));
		assertEquals(last[0], tornado[0], 5);
		assertEquals(last[1], tornado[1], 5);
	}

	@Test
	public void earthquakeShakesEachCellOffOnce() {
		startGame();
		startStage(level(1), Setting.GEM_SPECIAL_EARTHQUAKE);
		// Debris (of another level, so none flies out) in the three bottom rows of every column:
		// the 16 cells of four gems take each tail, then the debris above it one pass at a time.
		BaseGem[][] gems = (BaseGem[][]) field(board(), "mGems");
		BaseGem debris = Setting.MAPS[0].getKeyLevel().getFallDownDebrisGem()[0];
		for (int x = 0; x < gems.length; x++) {
			for (int y = 2; y < gems[x].length; y++) {
				gems[x][y] = debris;
			}
		}
		chainOf(Setting.GEM_SPECIAL_EARTHQUAKE, board().getCell(0, 0), board().getCell(1, 0), board().getCell(2, 0), board().getCell(3, 0));
		List<BoardCell> cells = ((EffectResult) field(effect(), "mEffectResult")).getCells();
		assertEquals(16, cells.size());
		assertEquals(16, new HashSet<BoardCell>(cells).size());
	}
}
