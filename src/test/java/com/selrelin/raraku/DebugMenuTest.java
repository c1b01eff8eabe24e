/*
 * Checks HomeActivity's options menu once the app is marked debuggable. The menu helper builds a
 * RoboMenu, runs create and prepare, and returns the visible items among the first five as a digit
 * string; it can also select an item. The tests select Purchase, More games, Win, Timeout and
 * Complete. They follow the started intents, the scene changes as ticks advance, and the props
 * each outcome saves.
 */
package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.Menu;

import com.selrelin.moaicitysdk.StoreActivity;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.stage.CompleteDialog;
import com.selrelin.raraku.scene.stage.KeyCollectDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The options menu of a debuggable build. */
public class DebugMenuTest extends StageTestBase {

	/**
	 * Each constant serves as a position in getItem and as an id in findItem, so each item's id
	 * must equal its position.
	 */
	private static final int WIN = 0, TIMEOUT = 1, COMPLETE = 2, PURCHASE = 3, MORE_GAMES = 4;

	@Before
	public void debuggable() {
		// The flag is set on the shared application info before a test body starts the activity,
		// so the debug items exist.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
	}

	/** Opens the options menu and returns which of the five items show. */
	private String menu(int select) {
		Menu menu = new RoboMenu(mActivity);
		mActivity.onCreateOptionsMenu(menu);
		mActivity.onPrepareOptionsMenu(menu);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// For example, if only items 3 and 4 show, the result is "34".
			shown.append(menu.getItem(i).isVisible() ? i : "");
		}
		// A negative value only reads the menu and selects nothing.
		if (select >= 0) {
			mActivity.onOptionsItemSelected(menu.findItem(select));
		}
		return shown.toString();
	}

	@Test
	public void winTimeoutCompletePurchaseAndMoreGames() {
		startGame();
		// At home only Purchase and More games show. Purchase starts StoreActivity with the single
		// store code "gem".
		assertEquals("34", menu(PURCHASE));
		Intent store = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("[gem]", Arrays.toString(store.getStringArrayExtra("moaicity.intent.extra.store_codes")));
		menu(MORE_GAMES);
		Intent market = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:Selrelin", market.getDataString());

		// Win after half the time: the stage completes 2 s later with a plain pass.
		startStage(level(1), null);
		tick(60);
		// During a stage only Win and Timeout show.
		assertEquals("01", menu(WIN));
		// Still in the stage at 1.5 s, and on the complete scene by 2.5 s. This brackets the 2 s
		// delay.
		tick(1.5f);
		assertEquals(SceneManager.SCENE_STAGE, stage().getCurrentScene());
		tick(1);
		assertEquals(SceneManager.SCENE_STAGE_COMPLETE, stage().getCurrentScene());
		tick(3.5f);
		assertEquals("Pass", prop("pass_0_1"));
		tapButton(stage().getChildScene(), "mOk");
		tick(8);

		startStage(level(2), null);
		// Timeout reaches the timeout scene within 2.5 s and counts one game timeout.
		menu(TIMEOUT);
		tick(2.5f);
		assertEquals(SceneManager.SCENE_STAGE_TIMEOUT, stage().getCurrentScene());
		assertEquals("1", prop("game_timeouts"));
		backKey();
		tick(5);

		// On the puzzle scene of map 0's last level only Complete shows. It saves map_1_unlock and
		// returns home within 12 s.
		sceneManager().toPuzzleScene(Setting.MAPS[0].getLastLevel());
		tick(5);
		assertSame(sceneManager().getPuzzleScene(), scene());
		assertEquals("2", menu(COMPLETE));
		tick(2);
		assertEquals("Unlock", prop("map_1_unlock"));
		tick(10);
		assertSame(sceneManager().getHomeScene(), scene());
	}

	/** The key level is completed through the debug menu's Win (its four debris are not practical to play out). */
	@Test
	public void keyLevelCompleteLeadsToKeyGallery() {
		startGame();
		startStage(Setting.MAPS[0].getKeyLevel(), null);
		// Win on the key level saves a perfect pass and makes the fireball gem available. Its OK
		// leads to the stored key gallery dialog while the stage stays on the complete scene, and
		// the gallery's OK ends on the home scene's map.
		menu(WIN);
		tick(2.5f);
		assertTrue(stage().getChildScene() instanceof CompleteDialog);
		tick(3.5f);
		assertEquals("Pass_Perfect", prop("pass_0_key"));
		assertTrue(Setting.GEM_SPECIAL_FIREBALL.isAvailable(mActivity));
		tapButton(stage().getChildScene(), "mOk");
		tick(3.5f);
		KeyCollectDialog gallery = (KeyCollectDialog) stage().getChildScene();
		assertSame(field(stage(), "mKeyCollectDialog"), gallery);
		assertEquals(SceneManager.SCENE_STAGE_COMPLETE, stage().getCurrentScene());
		tapButton(gallery, "mOk");
		tick(5);
		assertSame(sceneManager().getHomeScene(), scene());
		assertEquals(SceneManager.SCENE_MAP, sceneManager().getHomeScene().getCurrentScene());
	}
}
