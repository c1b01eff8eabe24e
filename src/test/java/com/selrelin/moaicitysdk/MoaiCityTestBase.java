package com.selrelin.moaicitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.selrelin.common.utils.ApiUtils;
import com.selrelin.moaicitysdk.server.MoaiCityServerStandIn;
import com.selrelin.moaicitysdk.vo.ExtUserVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MoaiCity server stand-in on 127.0.0.1 for each test, and the waits and view checks the SDK's
 * screens need (ApiAsyncTask and the sync run on background threads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MoaiCityTestBase {
	protected Context mContext;

	@Before
	public void startServer() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		System.setProperty("moaicity.server", MoaiCityServerStandIn.start(0));
		MoaiCitySDK.init(mContext);
	}

	@After
	public void stopServer() throws Exception {
		waitForSync();
		MoaiCityServerStandIn.stop();
		System.clearProperty("moaicity.server");
		MoaiCitySDK.destory(mContext);
	}

	/** Idles the main looper until the condition holds, at most 10 s. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for MoaiCitySdkUtils.startSync's threads to end. */
	protected static void waitForSync() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("MoaiCitySync".equals(t.getName())) {
				t.join(10000);
			}
		}
	}

	/** Signs a user up on the server as the SDK's calls do, and answers the user's JSON. */
	protected JSONObject serverSignUp(String nickname, String password) throws Exception {
		final List<Header> headers = new ArrayList<Header>();
		ApiUtils.prepareApiHeader(headers, mContext, null);
		return new JSONObject(ApiUtils.callApi(ApiUtils.getSecureApiURL(mContext) + "signup", headers,
				Arrays.asList(Pair.create("nickname", nickname), Pair.create("password", password),
						Pair.create("email", nickname + "@example.com"))));
	}

	/** Makes the server's user the SDK's logged in user. */
	protected void login(JSONObject serverUser) throws Exception {
		final ExtUserVO uVo = new ExtUserVO();
		uVo.fromJSON(serverUser);
		MoaiCitySdkUtils.userLogin(mContext, uVo);
	}

	protected static AuthActivity auth() {
		return Robolectric.buildActivity(AuthActivity.class).setup().get();
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The view is shown with the string resource as its text. */
	protected static void assertWarn(Activity a, int id, int stringId) {
		assertTrue(shown(a, id));
		assertEquals(a.getString(stringId), text(a, id));
	}
}
