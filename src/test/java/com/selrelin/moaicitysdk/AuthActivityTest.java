/*
 * Drives AuthActivity through sign-up, login, account switching, Facebook connect and link, the
 * help dialog and the offline case, using the inherited helpers. The flows move between pages of
 * the auth ViewFlipper: 1 is Facebook sign-up, 2 is login and 3 is sign-up. A finished flow closes
 * the screen with RESULT_OK and a toast. A refused one shows a warning on its own page and leaves
 * the screen open. MoaiCitySDK.getUser() keeps the signed-in user between screens, so each later
 * auth() opens in the state the earlier steps left.
 */
package com.selrelin.moaicitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthActivityTest extends MoaiCityTestBase {

	/**
	 * The index of the flipper's displayed child is the page number that the tests compare.
	 */
	private static int page(Activity a) {
		return ((ViewFlipper) a.findViewById(R.id.auth_flipper)).getDisplayedChild();
	}

	/** Waits for the screen to close with RESULT_OK and the toast. */
	private static void awaitDone(Activity a, String toast) throws InterruptedException {
		// The screen finishes only after the server answers, so the result and toast are checked
		// after waiting for isFinishing.
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpChecksTheFormThenSignsUp() throws Exception {
		final AuthActivity a = auth();
		click(a, R.id.auth_sign_up);
		assertEquals(3, page(a));

		// An empty form warns on all three fields at once, so validation checks every field
		// instead of stopping at the first.
		click(a, R.id.signup_btn);
		assertWarn(a, R.id.signup_nickname_warn, R.string.signup_field_empty);
		assertWarn(a, R.id.signup_password_warn, R.string.signup_field_empty);
		assertWarn(a, R.id.signup_email_warn, R.string.signup_field_empty);

		// Each value breaks a different rule: a space in the nickname, passwords that differ and
		// an email with nothing after the @.
		type(a, R.id.signup_nickname, "a b");
		type(a, R.id.signup_password, "secret1");
		type(a, R.id.signup_password2, "secret2");
		type(a, R.id.signup_email, "moai@");
		click(a, R.id.signup_btn);
		assertWarn(a, R.id.signup_nickname_warn, R.string.signup_nickname_invalid);
		assertWarn(a, R.id.signup_password_warn, R.string.signup_password_not_match);
		assertWarn(a, R.id.signup_email_warn, R.string.signup_email_invalid);

		type(a, R.id.signup_nickname, "moai_1");
		// These passwords match but are still rejected, while the nickname and email now pass and
		// their warnings clear.
		type(a, R.id.signup_password, "12345");
		type(a, R.id.signup_password2, "12345");
		type(a, R.id.signup_email, "moai@example.com");
		click(a, R.id.signup_btn);
		assertWarn(a, R.id.signup_password_warn, R.string.signup_password_invalid);
		assertFalse(shown(a, R.id.signup_nickname_warn) || shown(a, R.id.signup_email_warn));

		type(a, R.id.signup_password, "secret1");
		type(a, R.id.signup_password2, "secret1");
		// The request goes to the server only when every field passes.
		click(a, R.id.signup_btn);
		awaitDone(a, "Signed up as moai_1");
		assertTrue(MoaiCitySDK.getUser().isLogin());
		assertEquals("moai_1", MoaiCitySDK.getUser().getNickname());
	}

	@Test
	public void loginOffersSignUpToAnUnknownUserAndSwitchesAccount() throws Exception {
		serverSignUp("ann", "secret1");
		serverSignUp("bob", "secret2");
		final AuthActivity a = auth();
		// With nobody logged in, the login button uses the login text. After a login it uses the
		// switch-account text, as checked below.
		assertEquals(a.getString(R.string.auth_login), text(a, R.id.auth_login));
		click(a, R.id.auth_login);
		assertEquals(2, page(a));
		click(a, R.id.login_btn);
		assertWarn(a, R.id.login_nickname_warn, R.string.login_field_empty);
		assertWarn(a, R.id.login_password_warn, R.string.login_field_empty);

		// An unknown nickname and an unknown email both get error 112 and an offer to sign up. The
		// typed value is copied into the sign-up email field when it contains @, and into the
		// nickname field otherwise.
		for (String name : new String[] { "carl", "carl@example.com" }) {
			type(a, R.id.login_nickname, name);
			type(a, R.id.login_password, "secret1");
			click(a, R.id.login_btn);
			await(() -> shown(a, R.id.login_signup_btn));
			assertEquals("(112)user not found", text(a, R.id.login_server_warn));
			assertEquals("Sign up as " + name, text(a, R.id.login_signup_btn));
			click(a, R.id.login_signup_btn);
			assertEquals(3, page(a));
			assertEquals(name, text(a, name.contains("@") ? R.id.signup_email : R.id.signup_nickname));
			// Back from the sign-up page is handled and returns true, so the screen stays open and
			// login can be chosen again.
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			click(a, R.id.auth_login);
		}

		// The password field still holds the value typed in the loop, so only the nickname
		// changes.
		type(a, R.id.login_nickname, "ann");
		click(a, R.id.login_btn);
		awaitDone(a, "Logged in as ann");
		assertEquals("ann", MoaiCitySDK.getUser().getNickname());

		// This screen opens with a user already logged in, so a successful login here reports a
		// switch.
		final AuthActivity b = auth();
		assertEquals(b.getString(R.string.auth_switch_account), text(b, R.id.auth_login));
		click(b, R.id.auth_login);
		type(b, R.id.login_nickname, "bob");
		type(b, R.id.login_password, "secret2");
		click(b, R.id.login_btn);
		awaitDone(b, "Switched to bob");
		assertEquals("bob", MoaiCitySDK.getUser().getNickname());
	}

	@Test
	public void facebookConnectWithoutAccountGoesToFacebookSignUp() throws Exception {
		final AuthActivity a = auth();
		click(a, R.id.auth_facebook_connect);
		// Connect with a Facebook account that has no user behind it moves to the Facebook sign-up
		// page, which asks for a nickname.
		await(() -> page(a) == 1);
		click(a, R.id.facebook_signup_btn);
		assertWarn(a, R.id.facebook_signup_nickname_warn, R.string.signup_field_empty);
		type(a, R.id.facebook_signup_nickname, "fbmoai");
		click(a, R.id.facebook_signup_btn);
		awaitDone(a, "Connected with Facebook: fbmoai");
		assertTrue(MoaiCitySDK.getUser().isFacebookLogin());

		// With the Facebook app installed, connect is offered again and switches to that account.
		final PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		// Installing this package makes connect available again, with the connect-another wording,
		// and it returns the same nickname.
		shadowOf(mContext.getPackageManager()).installPackage(katana);
		final AuthActivity b = auth();
		assertTrue(shown(b, R.id.auth_facebook_connect_layout));
		assertEquals(b.getString(R.string.auth_facebook_connect_another), text(b, R.id.auth_facebook_connect));
		click(b, R.id.auth_facebook_connect);
		awaitDone(b, "Connected another Facebook account: fbmoai");
	}

	@Test
	public void facebookLinkAddsFacebookToTheUser() throws Exception {
		// A logged-in user without Facebook sees the link option and not connect.
		login(serverSignUp("linda", "secret1"));
		final AuthActivity a = auth();
		assertTrue(shown(a, R.id.auth_link_facebook_layout));
		assertFalse(shown(a, R.id.auth_facebook_connect_layout));
		click(a, R.id.auth_link_facebook);
		awaitDone(a, "linda is linked with Facebook");
		assertTrue(MoaiCitySDK.getUser().isFacebookLogin());
		assertEquals("linda", MoaiCitySDK.getUser().getNickname());

		// Once linked, only the connected layout shows.
		final AuthActivity b = auth();
		assertTrue(shown(b, R.id.auth_facebook_connected_layout));
		assertFalse(shown(b, R.id.auth_link_facebook_layout) || shown(b, R.id.auth_facebook_connect_layout));
	}

	@Test
	public void refusedFacebookLinkLeavesTheUserAsBefore() throws Exception {
		login(serverSignUp("linda", "secret1"));
		final AuthActivity a = auth();
		click(a, R.id.auth_link_facebook);
		awaitDone(a, "linda is linked with Facebook");

		// The stand-in's one Facebook account already has linda: the server refuses it (152).
		login(serverSignUp("mona", "secret2"));
		final AuthActivity b = auth();
		click(b, R.id.auth_link_facebook);
		await(() -> shown(b, R.id.auth_link_facebook_warn));
		assertTrue(text(b, R.id.auth_link_facebook_warn).startsWith("Error (152)"));
		assertTrue(shown(b, R.id.auth_link_facebook_layout) && shown(b, R.id.auth_link_facebook));
		assertFalse(shown(b, R.id.auth_facebook_connected_layout));
		assertFalse(MoaiCitySDK.getUser().isFacebookLogin());
		assertEquals("mona", MoaiCitySDK.getUser().getNickname());
		assertFalse(b.isFinishing());
	}

	@Test
	public void helpDialogDontShowAgain() throws Exception {
		auth();
		// Opening the screen shows the help dialog. After "don't show" and close, the next auth()
		// shows no new dialog, so the latest dialog is still this one.
		final Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof AuthHintDialog && help.isShowing());
		((CheckBox) help.findViewById(R.id.moaicity_help_dont_show)).performClick();
		help.findViewById(R.id.moaicity_help_close).performClick();
		assertFalse(help.isShowing());
		auth();
		assertSame(help, ShadowDialog.getLatestDialog());
	}

	@Test
	public void networkDialogWhenOffline() throws Exception {
		// A null active network means offline. Login then shows an alert instead of any server
		// warning.
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		final AuthActivity a = auth();
		click(a, R.id.auth_login);
		type(a, R.id.login_nickname, "nobody");
		type(a, R.id.login_password, "secret1");
		click(a, R.id.login_btn);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shown(a, R.id.login_server_warn) || shown(a, R.id.login_signup_btn));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is run until idle so the work posted by the button runs before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		final Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	/** The other failures: each shows on its own page, and the screen stays open. */
	@Test
	public void failuresShowWhereTheyHappen() throws Exception {
		serverSignUp("ann", "secret1");
		final AuthActivity a = auth();
		click(a, R.id.auth_login);
		type(a, R.id.login_nickname, "ann");
		type(a, R.id.login_password, "wrong12");
		click(a, R.id.login_btn);
		await(() -> shown(a, R.id.login_server_warn));
		// A wrong password gives error 113 with no sign-up offer, and the login button stays for
		// another try.
		assertEquals("(113)wrong password", text(a, R.id.login_server_warn));
		assertFalse(shown(a, R.id.login_signup_btn));
		assertTrue(shown(a, R.id.login_btn));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(a, R.id.auth_sign_up);
		type(a, R.id.signup_nickname, "ann");
		type(a, R.id.signup_password, "secret1");
		type(a, R.id.signup_password2, "secret1");
		type(a, R.id.signup_email, "ann2@example.com");
		// Signing up with a nickname that is already taken gives error 101.
		click(a, R.id.signup_btn);
		await(() -> shown(a, R.id.signup_server_warn));
		assertTrue(text(a, R.id.signup_server_warn).startsWith("Error (101)"));
		assertTrue(shown(a, R.id.signup_btn));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Each forced authorize failure shows its own text in the connect warning. Connect and
		// login stay usable, and the screen stays open.
		Facebook.setNextAuthorizeResult(Facebook.AUTHORIZE_FACEBOOK_ERROR);
		click(a, R.id.auth_facebook_connect);
		assertEquals("(190:OAuthException)Sign-in refused", text(a, R.id.auth_facebook_connect_warn));
		Facebook.setNextAuthorizeResult(Facebook.AUTHORIZE_DIALOG_ERROR);
		click(a, R.id.auth_facebook_connect);
		assertEquals("Sign-in dialog failed", text(a, R.id.auth_facebook_connect_warn));
		assertTrue(shown(a, R.id.auth_facebook_connect) && a.findViewById(R.id.auth_login).isEnabled());
		assertFalse(a.isFinishing());
	}
}
