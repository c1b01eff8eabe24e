package com.selrelin.raraku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.MotionEvent;

import com.selrelin.common.utils.ApiUtils;
import com.selrelin.common.utils.BillingUtils;
import com.selrelin.moaicitysdk.MoaiCitySDK;
import com.selrelin.moaicitysdk.MoaiCitySdkUtils;
import com.selrelin.moaicitysdk.server.MoaiCityServerStandIn;
import com.selrelin.moaicitysdk.vo.ExtUserVO;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.key.GameKey;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.text.Text;
import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class HomeDialogsTest extends GameTestBase {

	private boolean mServer;

	@After
	public void stopServer() throws InterruptedException {
		if (mServer) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if ("MoaiCitySync".equals(t.getName())) {
					t.join(10000);
				}
			}
			MoaiCityServerStandIn.stop();
			System.clearProperty("moaicity.server");
		}
	}

	private BaseDialog dialog(String name) {
		return (BaseDialog) field(home(), name);
	}

	/** The i-th entry of a private array of a dialog's entity. */
	private IEntity item(BaseDialog dialog, String name, int i) {
		return (IEntity) ((Object[]) field(dialog.getDialog(), name))[i];
	}

	/** Job 2: music and sound off and on, kept in the preferences across a restart. */
	@Test
	public void optionsTurnMusicAndSoundOffAndOnKeptInPreferences() {
		startHome();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		tap(home(), "mOption");
		assertEquals(6, home().getCurrentScene());
		BaseDialog options = dialog("mOptionDialog");
		tap(options.getDialog(), "mMusic");
		tap(options.getDialog(), "mSound");
		assertFalse(prefs.getBoolean("Music", true));
		assertFalse(prefs.getBoolean("Sound", true));
		assertFalse(AudioPool.MUSIC_BG_MENU.isPlaying());
		tap(options, "mOk");
		assertEquals(0, home().getCurrentScene());

		mController.pause().stop().destroy();
		startHome();
		assertFalse(AudioPool.MUSIC_BG_MENU.isPlaying());
		assertFalse(AudioPool.isNeedSound());
		tap(home(), "mOption");
		options = dialog("mOptionDialog");
		tap(options.getDialog(), "mMusic");
		tap(options.getDialog(), "mSound");
		assertTrue(prefs.getBoolean("Music", false));
		assertTrue(prefs.getBoolean("Sound", false));
		assertTrue(AudioPool.MUSIC_BG_MENU.isPlaying());
		assertTrue(AudioPool.isNeedSound());
	}

	/**
	 * Robolectric 4.18.1's own WallpaperManager shadow can't load under sdk 35 (it names the API 36
	 * class android.app.wallpaper.WallpaperDescription), so this one keeps the resource set.
	 */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaper {
		private static int sResId;

		@Implementation
		protected int setResource(int resId, int which) {
			sResId = resId;
			return 1;
		}

		@Implementation
		protected boolean hasResourceWallpaper(int resId) {
			return sResId == resId;
		}

		@Resetter
		public static void reset() {
			sResId = 0;
		}
	}

	/** Job 3: a locked wallpaper can't be set, a reached one can. */
	@Test
	@Config(shadows = ShadowWallpaper.class)
	public void awardSetsOnlyAReachedWallpaper() {
		startHome();
		MoaiCitySDK.reachAchievement(mActivity, "connect_15");
		tap(home(), "mAward");
		assertEquals(4, home().getCurrentScene());
		BaseDialog award = dialog("mAwardDialog");
		ButtonSprite set = (ButtonSprite) field(award, "mSetWallpaper");
		WallpaperManager wallpaper = WallpaperManager.getInstance(mActivity);

		tap(item(award, "mWallpapers", 0));
		assertFalse(set.isEnabled());
		assertTrue(((IEntity) field(award, "mMoaiCity")).isVisible());
		tap(set);
		assertFalse(wallpaper.hasResourceWallpaper(R.drawable.wrapper00));

		tap(item(award, "mWallpapers", 2));
		assertTrue(set.isEnabled());
		assertFalse(((IEntity) field(award, "mMoaiCity")).isVisible());
		tap(set);
		assertTrue(wallpaper.hasResourceWallpaper(R.drawable.wrapper02));
		assertEquals(4, home().getCurrentScene());
		tap(award, "mOk");
		assertEquals(0, home().getCurrentScene());
	}

	/** Job 4: a key's hint counts the pieces of its passed levels; OK closes. */
	@Test
	public void keyGalleryShowsAKeysHintAndCloses() {
		startHome();
		RarakuUtils.setLevelPass(mActivity, Setting.MAPS[0].getLevel(1), false);
		RarakuUtils.setLevelPass(mActivity, Setting.MAPS[0].getLevel(2), true);
		tap(home(), "mKeyGallery");
		assertEquals(3, home().getCurrentScene());
		BaseDialog keys = dialog("mKeyCollectDialog");
		tap(item(keys, "mKeys", 0));
		GameKey key = Setting.KEYS[0];
		String gem = mActivity.getString(key.getBonusGem().getNameResId());
		assertEquals(mActivity.getString(R.string.key_dialog_hint_not_collected, "1", 2, 9, gem),
				((Text) field(keys.getDialog(), "mHintText")).getText());
		tap(keys, "mOk");
		assertEquals(0, home().getCurrentScene());
		assertFalse(home().hasChildScene());
	}

	/**
	 * Job 5: Upgrade asks the billing stand-in, which answers unpaid, so nothing unlocks; Cancel
	 * closes. Each showing records Purchase after Upgrade, or else Exit. Once paid, Upgrade hides
	 * the Upgrade button and the paid maps' levels open, and stay open after a restart.
	 */
	@Test
	public void upgradeUnlocksNothingUnpaidAndPaidOpensTheLevels() {
		startHome();
		tap(home(), "mUpgrade");
		assertEquals(20, home().getCurrentScene());
		BaseDialog upgrade = dialog("mUpgradeDialog");
		ShadowLog.clear();
		tap(upgrade, "mUpgrade");
		assertEquals("Purchase Purchase ", hits());
		assertEquals(0, home().getCurrentScene());
		assertFalse(BillingUtils.isUnlock(mActivity));
		assertTrue(((IEntity) field(home(), "mUpgrade")).isVisible());
		tap(home(), "mUpgrade");
		tap(upgrade, "mCancel");
		assertEquals("Exit Exit ", hits());
		assertEquals(0, home().getCurrentScene());

		RarakuUtils.setMoaiStop(mActivity, Setting.MAPS[4].getLevel(0));
		toMap();
		tapStone("mStart");
		assertEquals(20, home().getCurrentScene());
		tap(upgrade, "mCancel");
		assertEquals(1, home().getCurrentScene());
		back();

		setPaid();
		tap(home(), "mUpgrade");
		tap(upgrade, "mUpgrade");
		assertFalse(((IEntity) field(home(), "mUpgrade")).isVisible());
		toMap();
		tapStone("mStart");
		assertEquals(2, home().getCurrentScene());

		mController.pause().stop().destroy();
		startHome();
		assertFalse(((IEntity) field(home(), "mUpgrade")).isVisible());
	}

	/** The labels of the analytics events logged since the last call, each followed by a space. */
	private static String hits() {
		StringBuilder labels = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			Matcher m = Pattern.compile("&el=(\\w+)").matcher(item.msg);
			labels.append(m.find() ? m.group(1) + " " : "");
		}
		ShadowLog.clear();
		return labels.toString();
	}

	/** Signs a user up on the server stand-in and logs the user in, as the SDK does. */
	private void login(String nickname) throws Exception {
		mServer = true;
		System.setProperty("moaicity.server", MoaiCityServerStandIn.start(0));
		Context context = mActivity.getApplicationContext();
		List<Header> headers = new ArrayList<Header>();
		ApiUtils.prepareApiHeader(headers, context, null);
		ExtUserVO user = new ExtUserVO();
		user.fromJSON(new JSONObject(ApiUtils.callApi(ApiUtils.getSecureApiURL(context) + "signup", headers,
				Arrays.asList(Pair.create("nickname", nickname), Pair.create("password", "secret1"),
						Pair.create("email", nickname + "@example.com")))));
		assertTrue(MoaiCitySdkUtils.userLogin(context, user));
	}

	/** Job 10: after a MoaiCity login the unlock gem dialog unlocks the chosen gem. */
	@Test
	public void moaiCityLoginOffersTheUnlockGemDialog() throws Exception {
		startHome();
		tap(home(), "mMoaiCity");
		ShadowActivity.IntentForResult auth = shadowOf(mActivity).getNextStartedActivityForResult();
		login("ann");
		shadowOf(mActivity).receiveResult(auth.intent, Activity.RESULT_OK, null);
		tick(0.1f);
		assertTrue(MoaiCitySDK.isReach("signin"));
		assertEquals(5, home().getCurrentScene());
		BaseDialog unlock = dialog("mUnlockGemDialog");
		tap(unlock, "mUnlock");
		assertEquals(5, home().getCurrentScene());
		assertNull(RarakuUtils.hasUnlockSpecialGem());
		tap(item(unlock, "mGems", 2));
		tap(unlock, "mUnlock");
		assertEquals(0, home().getCurrentScene());
		assertSame(Setting.SPECIAL_GEMS[2], RarakuUtils.hasUnlockSpecialGem());
		assertTrue(Setting.SPECIAL_GEMS[2].isAvailable(mActivity));
		toMap();
		assertEquals(1, home().getCurrentScene());
	}

	/**
	 * A login from the map's gem choice opens the unlock dialog over the map; after the unlock the
	 * map's buttons and Back work again.
	 */
	@Test
	public void unlockGemDialogOverTheMapReturnsToTheMap() throws Exception {
		startHome();
		toMap();
		tapStone("mStart");
		BaseDialog choice = dialog("mGemChoiceDialog");
		tap(item(choice, "mGems", 0));
		tap(choice, "mMoaiCity");
		assertEquals(1, home().getCurrentScene());
		ShadowActivity.IntentForResult auth = shadowOf(mActivity).getNextStartedActivityForResult();
		login("bob");
		shadowOf(mActivity).receiveResult(auth.intent, Activity.RESULT_OK, null);
		tick(0.1f);
		assertEquals(5, home().getCurrentScene());
		BaseDialog unlock = dialog("mUnlockGemDialog");
		tap(item(unlock, "mGems", 0));
		tap(unlock, "mUnlock");
		assertEquals(1, home().getCurrentScene());
		tapStone("mStart");
		assertEquals(2, home().getCurrentScene());
		back();
		back();
		assertEquals(0, home().getCurrentScene());
		assertFalse(mActivity.isFinishing());
	}

	/** The gem choice offers MoaiCity for the locked gem just pressed, also when let go off it. */
	@Test
	public void gemChoiceOffersMoaiCityForTheLockedGemJustPressed() {
		startHome();
		toMap();
		tapStone("mStart");
		BaseDialog choice = dialog("mGemChoiceDialog");
		float[] gem = item(choice, "mGems", 0).getSceneCenterCoordinates();
		touch(MotionEvent.ACTION_DOWN, gem[0], gem[1]);
		touch(MotionEvent.ACTION_UP, 1, 1);
		assertTrue(((IEntity) field(choice, "mMoaiCity")).isVisible());
	}

	/** A dialog asked twice to show after the same delay shows once. */
	@Test
	public void dialogAskedTwiceToShowAfterADelayShowsOnce() {
		startHome();
		tap(home(), "mOption");
		BaseDialog options = dialog("mOptionDialog");
		tap(options, "mOk");
		assertNull(home().getChildScene());
		options.showDelay(home(), 0.1f);
		options.showDelay(home(), 0.1f);
		tick(0.5f);
		assertSame(options, home().getChildScene());
	}
}
