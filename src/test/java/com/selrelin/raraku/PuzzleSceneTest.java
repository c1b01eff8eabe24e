/*
 * Plays map 0's last level (index 8) to completion through the StageTestBase helpers, follows the
 * complete dialog into the puzzle scene, and drags each puzzle piece onto its dock centre. It
 * checks that map 1 is still locked before every drag, that its unlock prop is set once all pieces
 * are docked, and that the game then returns to the home scene's map with the level passed.
 */
package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.puzzle.PuzzleScene;
import com.selrelin.raraku.scene.puzzle.PuzzleSprite;

import org.junit.Test;

public class PuzzleSceneTest extends StageTestBase {

	@Test
	public void lastLevelLeadsToPuzzleAndDockingEveryPieceUnlocksNextMap() {
		startGame();
		startStage(level(8), null);
		playToComplete(130);
		assertEquals(SceneManager.SCENE_STAGE_COMPLETE, stage().getCurrentScene());
		tick(3.5f);
		tapButton(stage().getChildScene(), "mOk");
		tick(8);
		PuzzleScene puzzle = sceneManager().getPuzzleScene();
		assertSame(puzzle, scene());
		assertSame(Setting.MAPS[0], puzzle.getPuzzleMap());

		// The pieces scatter, then each is dragged back onto its slot (from the front one).
		tick(2);
		Object entity = field(puzzle, "mPuzzles");
		PuzzleSprite[] pieces = (PuzzleSprite[]) field(entity, "mPuzzles");
		float[][] slots = (float[][]) field(entity, "mPuzzleDockCenters");
		// Pieces go from the last index down, as the note above says, and pieces[i] is dragged to
		// slots[i], so the two arrays pair up by index.
		for (int i = pieces.length - 1; i >= 0; i--) {
			PuzzleSprite piece = pieces[i];
			assertFalse(Setting.MAPS[1].isUnlock(mActivity));
			// The press lands on the piece's centre, from its top-left position plus half its
			// width and height.
			touch(MotionEvent.ACTION_DOWN, piece.getX() + piece.getWidth() / 2, piece.getY() + piece.getHeight() / 2);
			touch(MotionEvent.ACTION_MOVE, slots[i][0], slots[i][1]);
			touch(MotionEvent.ACTION_UP, slots[i][0], slots[i][1]);
			tick(0.5f);
			assertTrue(piece.isDock());
		}
		assertEquals("Unlock", prop("map_1_unlock"));
		// Ten seconds let the puzzle finish before the home scene is expected again.
		tick(10);
		assertSame(sceneManager().getHomeScene(), scene());
		assertEquals(SceneManager.SCENE_MAP, sceneManager().getHomeScene().getCurrentScene());
		assertTrue(level(8).isPassed(mActivity));
	}
}
