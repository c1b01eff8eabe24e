/*
 * Runs the SDK's public calls against the local server and the fresh SDK that MoaiCityTestBase
 * sets up before each test. The tests check that game props, achievements and the logged-in user
 * survive destory followed by init over a newly registered provider. They check that achievements
 * are reached at their counts, the nickname, password and email form rules, and AccessLogVO
 * equality inside a HashSet. The last test checks that failed calls give back their pooled
 * connections.
 */
package com.selrelin.moaicitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrelin.common.exception.ApiException;
import com.selrelin.common.utils.ApiUtils;
import com.selrelin.moaicitysdk.vo.AccessLogVO;
import com.selrelin.raraku.RarakuProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MoaiCitySDKTest extends MoaiCityTestBase {

	@Test
	public void gamePropsAndAchievementsAreKeptAcrossARestart() throws Exception {
		// The server signs the user up, and login makes that user the SDK's logged-in user, so the
		// nickname and login checks after the restart have a user to match.
		login(serverSignUp("kim", "secret1"));
		MoaiCitySDK.setGameProp(mContext, "pass_0_0", "1");
		MoaiCitySDK.setGameProp(mContext, "Rate", "Rated");
		MoaiCitySDK.setUserAchievement(mContext, "connect_15", 15);
		MoaiCitySDK.reachAchievement(mContext, "signin");
		// Joins any thread named MoaiCitySync, so no sync is still running when destory tears the
		// SDK down.
		waitForSync();

		// A new process: the SDK lets go, a new provider opens the same store, init loads it.
		MoaiCitySDK.destory(mContext);
		Robolectric.setupContentProvider(RarakuProvider.class, mContext.getPackageName() + ".moaicity");
		MoaiCitySDK.init(mContext);
		assertEquals("1", MoaiCitySDK.getGamePropValue("pass_0_0"));
		assertEquals("Rated", MoaiCitySDK.getGamePropValue("Rate"));
		// Both kinds of achievement survive the restart: the one set by count and the one reached
		// directly.
		assertTrue(MoaiCitySDK.isReach("connect_15"));
		assertTrue(MoaiCitySDK.isReach("signin"));
		assertEquals("kim", MoaiCitySDK.getUser().getNickname());
		assertTrue(MoaiCitySDK.getUser().isLogin());
	}

	@Test
	public void achievementIsReachedAtItsRequiredCountAndUnsetPropIsNull() throws Exception {
		// Before any call, nobody is logged in and an unset prop reads as null.
		assertFalse(MoaiCitySDK.getUser().isLogin());
		assertNull(MoaiCitySDK.getGamePropValue("pass_0_1"));
		MoaiCitySDK.setGameProp(mContext, "pass_0_1", "1");
		// A second set replaces the value, so the read gives "2".
		MoaiCitySDK.setGameProp(mContext, "pass_0_1", "2");
		assertEquals("2", MoaiCitySDK.getGamePropValue("pass_0_1"));

		// A count of 19 falls short for connect_20 and 20 reaches it. Once reached, even a lower
		// count of 3 still returns true. An unknown key returns false at any count.
		assertFalse(MoaiCitySDK.setUserAchievement(mContext, "connect_20", 19));
		assertFalse(MoaiCitySDK.isReach("connect_20"));
		assertTrue(MoaiCitySDK.setUserAchievement(mContext, "connect_20", 20));
		assertTrue(MoaiCitySDK.setUserAchievement(mContext, "connect_20", 3));
		assertFalse(MoaiCitySDK.setUserAchievement(mContext, "no_such_achievement", 1000));
		assertFalse(MoaiCitySDK.isReach("timeout_10"));
	}

	@Test
	public void formChecks() {
		// From the assertions: 2 characters fail and 3 pass, 20 characters pass and 21 fail, CJK
		// letters pass and '@' fails. Passwords need 6 to 20 characters with no space, and an
		// email without a dotted domain fails.
		assertFalse(MoaiCitySdkUtils.isValidNickname("ab"));
		assertTrue(MoaiCitySdkUtils.isValidNickname("a.b"));
		assertTrue(MoaiCitySdkUtils.isValidNickname("摩艾城"));
		assertTrue(MoaiCitySdkUtils.isValidNickname("abcdefghij_-.3456789"));
		assertFalse(MoaiCitySdkUtils.isValidNickname("abcdefghij0123456789x"));
		assertFalse(MoaiCitySdkUtils.isValidNickname("ann@example.com"));
		assertFalse(MoaiCitySdkUtils.isValidPassword("12345"));
		assertTrue(MoaiCitySdkUtils.isValidPassword("12345!"));
		assertFalse(MoaiCitySdkUtils.isValidPassword("123 456"));
		assertFalse(MoaiCitySdkUtils.isValidPassword("123456789012345678901"));
		assertTrue(MoaiCitySdkUtils.isValidEmailAddress("ann@example.com"));
		assertFalse(MoaiCitySdkUtils.isValidEmailAddress("ann@example"));
	}

	@Test
	public void equalAccessLogsAreOneSetEntry() {
		AccessLogVO log = new AccessLogVO();
		log.setAccessLogKey("log-1");
		log.setUserId(7);
		Set<AccessLogVO> logs = new HashSet<AccessLogVO>();
		logs.add(log);
		// The copy must match the original in equals and hashCode, or contains misses it.
		assertTrue(logs.contains(new AccessLogVO(log)));
	}

	/** The stand-in answers 404 to an unknown call; the client's pool has two connections a host. */
	@Test
	public void serverErrorsLeaveNoConnectionTaken() throws Exception {
		final List<Header> headers = new ArrayList<Header>();
		ApiUtils.prepareApiHeader(headers, mContext, null);
		// One thread runs the three calls in turn. If a failed call kept its connection, the third
		// would wait on the full pool and get would time out after 10 s.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		for (int i = 0; i < 3; i++) {
			final Future<Integer> code = executor.submit(() -> {
				try {
					ApiUtils.callApi(ApiUtils.getApiURL(mContext) + "nothing", headers, null);
					return 0;
				} catch (ApiException e) {
					return e.getErrorCode();
				}
			});
			// Each call must end in an ApiException with code -2, not a 0 success.
			assertEquals(-2, (int) code.get(10, TimeUnit.SECONDS));
		}
		executor.shutdown();
	}
}
