/*
 * Runs the MoaiCity sign-in screen: a ViewFlipper with four page indexes (main, Facebook sign-up,
 * login, sign-up) between which setDisplayChild moves, choosing slide animations by the from/to
 * pair. Click listeners check form fields locally and start ApiAsyncTask subclasses aimed at the
 * secure API's signup, login, facebookconnect, facebooklink and facebooksignup endpoints; each
 * parses the reply into an ExtUserVO and hands it to MoaiCitySdkUtils, which holds the current
 * user that the rest of the screen reads. The Facebook flows first call mFacebook.authorize, whose
 * result must come back through onActivityResult before a dialog listener starts the matching
 * task. setViewState redraws the Facebook and button area for an integer state, and every task's
 * onSuccess ends in myFinish, which returns RESULT_OK with the incoming extras.
 */
package com.selrelin.moaicitysdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.selrelin.common.activity.SelrelinAnalyticsActivity;
import com.selrelin.common.exception.ApiException;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.SysUtils;
import com.selrelin.moaicitysdk.vo.ExtUserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends SelrelinAnalyticsActivity {
	static private final String TAG = AuthActivity.class.getSimpleName();
	/**
	 * Package looked up with SysUtils.isPackageExist in setViewState; for a Facebook-logged-in
	 * user it decides between the connect layout and the connected layout.
	 */
	static private final String FACEBOOK_APP_PACKAGENAME = "com.facebook.katana";
	/**
	 * Permission list passed to every authorize call, for both the connect flow and the link flow.
	 */
	static private final String[] FACEBOOK_AUTH_PERMISSION = new String[] {"email", "user_birthday", "publish_stream"};
	// View
	private static final int FLIPPER_MAIN = 0;
	/**
	 * These and FLIPPER_MAIN are passed straight to ViewFlipper.setDisplayedChild and compared
	 * with getDisplayedChild, so they must match the order of the flipper's children in the auth
	 * layout.
	 */
	private static final int FLIPPER_FACEBOOK_SIGNUP = 1;
	private static final int FLIPPER_LOGIN = 2;
	private static final int FLIPPER_SIGNUP = 3;
	
	// Dialog
	private static final int DIALOG_NETWORK_HINT = 1;
	/**
	 * Ids handed to showDialog and resolved in onCreateDialog; any other id falls through to the
	 * superclass.
	 */
	private static final int DIALOG_MOAICITY_HELP = 2;
	
	// State
	private static final int STATE_INIT = 0;
	/**
	 * Values read only by setViewState; no field keeps the current state, so each caller passes
	 * the whole state it wants drawn.
	 */
	private static final int STATE_FACEBOOK_CONNECTTING = 1;
	private static final int STATE_FACEBOOK_SIGNUP = 2;
	private static final int STATE_FACEBOOK_SIGNUP_ING = 3;
	private static final int STATE_FACEBOOK_LINKING = 4;
	
	// Flipper and animations
	private ViewFlipper layout = null;
	/**
	 * Loaded once in onCreate and reused by setDisplayChild for every page change; a flipper move
	 * before onCreate would use null animations.
	 */
	private Animation leftInAnim = null;
	private Animation leftOutAnim = null;
	private Animation rightInAnim = null;
	private Animation rightOutAnim = null;
	private Animation topInAnim = null;
	private Animation topOutAnim = null;
	private Animation bottomOutAnim = null;
	private Animation bottomInAnim = null;
	
	/**
	 * Facebook session shared by the connect, switch and link flows; doInBackground in the connect
	 * and link tasks reads its access token after authorize has completed.
	 */
	private final Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * Value given to mFacebook.setAccessToken when a connect attempt fails or is cancelled or a
	 * switch request fails; being final and initialised to null, it is always null.
	 */
	private final String mCacheAccessToken = null;
	/**
	 * Extras from the launching intent, or the saved bundle after recreation; onSaveInstanceState
	 * writes them back and myFinish returns them to the caller.
	 */
	private Bundle mInExtras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Runs before any MoaiCitySdkUtils.getUser call below, since the button labels and profile
	    // fields in this method read the SDK's current user.
	    MoaiCitySDK.init(getApplicationContext());
	    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth);
		
		// On a fresh launch the intent extras are kept; after recreation the whole saved bundle
		// takes their place, because onSaveInstanceState copied the extras into it alongside the
		// framework's own saved state.
		if(savedInstanceState == null) {
			mInExtras = getIntent().getExtras();
			LogUtils.d(TAG, "Input Extras: %1$s", (mInExtras == null)? 0 : mInExtras.size());
		} else {
			mInExtras = savedInstanceState;
			LogUtils.d(TAG, "Input Extras from SavedInstanceState: %1$s", (mInExtras == null)? 0 : mInExtras.size());
		}
		
		leftInAnim = 	AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		leftOutAnim =	AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		rightInAnim =	AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		rightOutAnim =	AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		topInAnim = 	AnimationUtils.loadAnimation(this, R.anim.push_top_in);
		topOutAnim =	AnimationUtils.loadAnimation(this, R.anim.push_top_out);
		bottomInAnim = 	AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		bottomOutAnim =	AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
		layout = (ViewFlipper)findViewById(R.id.auth_flipper);
		
		Button linkFacebook = (Button)findViewById(R.id.auth_link_facebook);
		linkFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is set before authorize so the linking spinner is already running and
				// the other buttons are disabled while the Facebook dialog is open.
				setViewState(STATE_FACEBOOK_LINKING);
				
				mFacebook.authorize(AuthActivity.this, FACEBOOK_AUTH_PERMISSION, new FacebookLinkDialogListener());
			}
		});
		
		Button facebookConnect = (Button)findViewById(R.id.auth_facebook_connect);
		// Labels of this and the next two buttons depend on whether a user is already logged in;
		// they are set only here, so a login made while the activity stays open does not relabel
		// them.
		facebookConnect.setText((MoaiCitySdkUtils.getUser().isLogin())? R.string.auth_facebook_connect_another : R.string.auth_facebook_connect);
		facebookConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The connecting spinner replaces this button and login and sign-up are disabled
				// until a listener callback or task calls setViewState again.
				setViewState(STATE_FACEBOOK_CONNECTTING);
				
				mFacebook.authorize(AuthActivity.this, FACEBOOK_AUTH_PERMISSION, new FacebookConnectDialogListener());
			}
		});
		
		Button switchAccount = (Button)findViewById(R.id.auth_login);
		switchAccount.setText((MoaiCitySdkUtils.getUser().isLogin())? R.string.auth_switch_account : R.string.auth_login);
		switchAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Warnings from an earlier attempt are hidden before the page slides in, including
				// the sign-up-instead button that only a failed login reveals.
				resetLoginViewVisible();
				setDisplayChild(FLIPPER_LOGIN);
			}
		});
		
		Button signup = (Button)findViewById(R.id.auth_sign_up);
		signup.setText((MoaiCitySdkUtils.getUser().isLogin())? R.string.auth_sign_up_new_account : R.string.auth_sign_up);
		signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetSignUpViewVisible();
				setDisplayChild(FLIPPER_SIGNUP);
			}
		});
		
		Button facebookSignUp = (Button)findViewById(R.id.facebook_signup_btn);
		facebookSignUp.setOnClickListener(new FacebookSignUpClickListener());
		
		Button loginSignUp = (Button)findViewById(R.id.login_signup_btn);
		// This button is shown only after a failed login for an unknown user, and it carries the
		// typed name into the sign-up form: text containing '@' goes to the email field, anything
		// else to the nickname field. For example 'user@domain' fills signup_email and 'user'
		// fills signup_nickname; the analytics label records which case applied.
		loginSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetSignUpViewVisible();
				
				String nickname = ((EditText)findViewById(R.id.login_nickname)).getText().toString();
				
				if(nickname.contains("@")) {
					((AutoCompleteTextView)findViewById(R.id.signup_email)).setText(nickname);
					
					trackEvent("MoaiCity", "MoaiCity_Signup_From_UserNotFound", "MoaiCity_Signup_From_EmailNotFound", 1);
				} else {
					((EditText)findViewById(R.id.signup_nickname)).setText(nickname);
					
					trackEvent("MoaiCity", "MoaiCity_Signup_From_UserNotFound", "MoaiCity_Signup_From_AccountNotFound", 1);
				}
				// Called from the login page, so setDisplayChild takes its login-to-sign-up
				// branch, which slides left and logs the sign-up page view.
				setDisplayChild(FLIPPER_SIGNUP);
			}
		});
		
		TextView name = (TextView)findViewById(R.id.auth_profile_name);
		name.setText(MoaiCitySdkUtils.getUser().getNickname());
		TextView point = (TextView)findViewById(R.id.auth_profile_point);
		// Shows the point value held by UserPointPool at creation time; it is not refreshed later
		// in this activity.
		point.setText(String.valueOf(UserPointPool.getUserPoint().getPoint()));
		
		Button signUpBtn = (Button)findViewById(R.id.signup_btn);
		signUpBtn.setOnClickListener(new SignUpClickListener());
		
		Button login = (Button)findViewById(R.id.login_btn);
		login.setOnClickListener(new LoginClickListener());
		
		
		
		// Device account names feed the sign-up email autocomplete; the first account, if any,
		// also prefills the email field and a nickname guess.
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
		
		String[] accountNames = new String[accounts.length];
		for(int i=0;i<accounts.length;i++) {
			Account account = accounts[i];
			LogUtils.d(TAG, "Account, %1$s", account.toString());
			
			accountNames[i] = account.name;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accountNames);
		
		AutoCompleteTextView email = (AutoCompleteTextView)findViewById(R.id.signup_email);
		email.setAdapter(adapter);
		
		if(accountNames.length > 0) {
			String accountName = accountNames[0];
			
			email.setText(accountName);
			
			// The nickname guess is the text before the first '@': 'user@domain' gives 'user'. A
			// name without '@' fills only the email field and leaves the nickname empty.
			int pos = accountName.indexOf("@");
			if(pos != -1) {
				String predictNickname = accountName.substring(0, pos);
				EditText signUpNickname = (EditText)findViewById(R.id.signup_nickname);
				signUpNickname.setText(predictNickname);
			}
		}
		
		// The icon is looked up by name in the running app's package rather than through R, so it
		// resolves only if that package defines a drawable called money_icon; getIdentifier
		// returns 0 otherwise and the ImageView keeps what the layout gave it.
		int moneyResId = getResources().getIdentifier("money_icon", "drawable", getPackageName());
		if(moneyResId == 0) {
			LogUtils.d(TAG, "Can't load money icon drawable resource"); 
		} else {
			ImageView icon = (ImageView)findViewById(R.id.auth_money_icon);
			icon.setImageResource(moneyResId);
		}
		
		// Draws the initial layout for the current user before any listener can fire.
		setViewState(STATE_INIT);
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The help dialog is shown on every creation until this boolean preference is true; when
		// it is absent the default false applies.
		if(!pref.getBoolean("moaicity.dont_show_help_again", false)) {
			showDialog(DIALOG_MOAICITY_HELP);
		}
	}

	
	/**
	 * Makes one of the three Facebook sections visible from the current user's login state, then
	 * sets buttons, spinners and warnings for the given state. States missing from the switch
	 * leave the per-state views untouched, and STATE_FACEBOOK_SIGNUP and STATE_FACEBOOK_SIGNUP_ING
	 * change only the Facebook sign-up page and the connect warning.
	 */
	private void setViewState(int state) {
		View linkFacebook = findViewById(R.id.auth_link_facebook);
		
		View facebookLinkLayout = findViewById(R.id.auth_link_facebook_layout);
		View facebookConnectLayout = findViewById(R.id.auth_facebook_connect_layout);
		View facebookConnectedLayout = findViewById(R.id.auth_facebook_connected_layout);
		
		ImageView linking = (ImageView)findViewById(R.id.auth_facebook_linking);
		// The casts here and for the connecting spinner require the layout to give both ImageViews
		// an AnimationDrawable; any other drawable type throws ClassCastException.
		AnimationDrawable linkingAni = (AnimationDrawable)linking.getDrawable();
		
		// Facebook Connect
		View facebookConnect = findViewById(R.id.auth_facebook_connect);
		View loginButton = findViewById(R.id.auth_login);
		View signUpButton = findViewById(R.id.auth_sign_up);
		
		ImageView loading = (ImageView)findViewById(R.id.auth_facebook_connecting);
		AnimationDrawable loadingAni = (AnimationDrawable)loading.getDrawable();
		
		View facebookConnectWarn = findViewById(R.id.auth_facebook_connect_warn);
		
		// Facebook Sign Up
		View facebookSignUpButton = findViewById(R.id.facebook_signup_btn);
		View facebookSignUpProgressing = findViewById(R.id.facebook_signup_progressing);
		View facebookSignUpWarn = findViewById(R.id.facebook_signup_server_warn);
		View facebookSignUpNicknameWarn = findViewById(R.id.facebook_signup_nickname_warn);
		
		// Display what according to device information
		facebookLinkLayout.setVisibility(View.GONE);
		facebookConnectedLayout.setVisibility(View.GONE);
		facebookConnectLayout.setVisibility(View.GONE);
		
		// All three sections were hidden first, so exactly one is shown: a Facebook login shows
		// the connect layout when the Facebook app is installed and the connected layout when it
		// is not; another login shows the link layout; no login shows the connect layout.
		if(MoaiCitySdkUtils.getUser().isLogin()) {
			if(MoaiCitySdkUtils.getUser().isFacebookLogin()) {
				final boolean isFacebookApExist = SysUtils
						.isPackageExist(getApplicationContext(), FACEBOOK_APP_PACKAGENAME);
				
				if(isFacebookApExist) {
					facebookConnectLayout.setVisibility(View.VISIBLE);
				} else {
					facebookConnectedLayout.setVisibility(View.VISIBLE);
				}
			} else {
				facebookLinkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			facebookConnectLayout.setVisibility(View.VISIBLE);
		}
		
		switch(state) {
		case STATE_INIT:
			// Facebook Link
			linkFacebook.setVisibility(View.VISIBLE);
			// STATE_INIT re-enables everything and stops both spinner animations, which is why
			// every failure and cancel path in the listeners and tasks returns here.
			linkFacebook.setEnabled(true);
			
			linking.setVisibility(View.GONE);
			linkingAni.stop();
			
			// Facebook Connect
			facebookConnect.setVisibility(View.VISIBLE);
			facebookConnect.setEnabled(true);
			loading.setVisibility(View.GONE);
			loadingAni.stop();
			loginButton.setEnabled(true);
			signUpButton.setEnabled(true);
			
			break;
		case STATE_FACEBOOK_LINKING:
			// While linking, the link button is swapped for its spinner and the connect, login and
			// sign-up buttons stay visible but disabled.
			linkFacebook.setVisibility(View.GONE);
			linking.setVisibility(View.VISIBLE);
			linkingAni.start();
			
			facebookConnect.setVisibility(View.VISIBLE);
			facebookConnect.setEnabled(false);
			loading.setVisibility(View.GONE);
			loadingAni.stop();
			loginButton.setEnabled(false);
			signUpButton.setEnabled(false);
			
			break;
		case STATE_FACEBOOK_SIGNUP:
			// INVISIBLE rather than GONE keeps the warning's space in the layout, so the main page
			// does not shift when it is hidden.
			facebookConnectWarn.setVisibility(View.INVISIBLE);
			
			facebookSignUpButton.setVisibility(View.VISIBLE);
			facebookSignUpProgressing.setVisibility(View.GONE);
			facebookSignUpWarn.setVisibility(View.GONE);
			facebookSignUpNicknameWarn.setVisibility(View.GONE);
			
			break;
		case STATE_FACEBOOK_SIGNUP_ING:
			facebookConnectWarn.setVisibility(View.INVISIBLE);
			
			facebookSignUpButton.setVisibility(View.GONE);
			// The sign-up button is replaced by a progress view so the same nickname cannot be
			// submitted twice while the request runs.
			facebookSignUpProgressing.setVisibility(View.VISIBLE);
			facebookSignUpWarn.setVisibility(View.GONE);
			facebookSignUpNicknameWarn.setVisibility(View.GONE);
			break;
		case STATE_FACEBOOK_CONNECTTING:
			// Facebook Link
			linkFacebook.setVisibility(View.VISIBLE);
			// While connecting, the link button stays visible but disabled and the connect button
			// is replaced by the loading spinner.
			linkFacebook.setEnabled(false);
			
			linking.setVisibility(View.GONE);
			linkingAni.stop();
			
			// Facebook Connect
			facebookConnect.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loadingAni.start();
			loginButton.setEnabled(false);
			signUpButton.setEnabled(false);
			break;
		}
	}
	
	/**
	 * Hides the four sign-up warnings; SignUpClickListener calls it before validating so only the
	 * current attempt's messages show.
	 */
	private void resetSignUpViewVisible() {
		TextView nicknameWarn = (TextView)findViewById(R.id.signup_nickname_warn);
		nicknameWarn.setVisibility(View.GONE);
		
		TextView passwordWarn = (TextView)findViewById(R.id.signup_password_warn);
		passwordWarn.setVisibility(View.GONE);
		
		TextView emailWarn = (TextView)findViewById(R.id.signup_email_warn);
		emailWarn.setVisibility(View.GONE);
		
		TextView serverWarn = (TextView)findViewById(R.id.signup_server_warn);
		serverWarn.setVisibility(View.GONE);
	}
	
	/**
	 * Also hides the sign-up-instead button, which LoginTask.onFailure reveals only after an
	 * unknown-user error.
	 */
	private void resetLoginViewVisible() {
		TextView nicknameWarn = (TextView)findViewById(R.id.login_nickname_warn);
		nicknameWarn.setVisibility(View.GONE);
		
		TextView passwordWarn = (TextView)findViewById(R.id.login_password_warn);
		passwordWarn.setVisibility(View.GONE);
		
		TextView serverWarn = (TextView)findViewById(R.id.login_server_warn);
		serverWarn.setVisibility(View.GONE);
		
		Button loginSignUp = (Button)findViewById(R.id.login_signup_btn);
		loginSignUp.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Required for the authorize calls: passing every activity result to the session is what
		// triggers the connect or link dialog listener callbacks.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Builds the dialogs requested through showDialog; the network hint offers to open the
	 * wireless settings screen, and the help id builds an AuthHintDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DIALOG_NETWORK_HINT:
			dialog = new AlertDialog.Builder(AuthActivity.this)
				.setTitle(R.string.network_failure_title)
				.setMessage(R.string.network_failure_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The settings screen is addressed by explicit package and class name
						// rather than by an action.
						i.setClassName( "com.android.settings", "com.android.settings.WirelessSettings");
						startActivity(i);
			    		
			    		dialog.dismiss();
					}
				})
			    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			    	
			    	@Override
			    	public void onClick(DialogInterface dialog, int which) {
			    		dialog.dismiss();
			    	}
			    }).create();
			break;
		case DIALOG_MOAICITY_HELP:
			dialog = new AuthHintDialog(AuthActivity.this);
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Back on a Facebook sign-up, login or sign-up page returns to the main page and consumes the
	 * key; only on the main page does the default handling run. Menu in a debuggable build first
	 * logs the user and the four pools, then is passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			switch(layout.getDisplayedChild()) {
			case FLIPPER_FACEBOOK_SIGNUP:
				setDisplayChild(FLIPPER_MAIN);
				isProcessed = true;
				break;
			case FLIPPER_LOGIN:
				setDisplayChild(FLIPPER_MAIN);
				isProcessed = true;
				break;
			case FLIPPER_SIGNUP:
				setDisplayChild(FLIPPER_MAIN);
				isProcessed = true;
				break;
			case FLIPPER_MAIN:
				isProcessed = super.onKeyDown(keyCode, event);
				break;
			default:
				// Reached only if the flipper has more children than the four known indexes.
				LogUtils.d(TAG, "Unknown Chid Id: %1$s", layout.getDisplayedChild());
				break;
			}
		} else if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(SysUtils.isDebuggable(getApplicationContext())) {

				LogUtils.d(TAG, MoaiCitySdkUtils.getUser().toString());
				
				UserPointPool.print();
				UserItemPool.print();
				UserAchievementPool.print();
				UserGamePropPool.print();
			}
			isProcessed = super.onKeyDown(keyCode, event);
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		
		return isProcessed;
	}
	
	/**
	 * Changes page only for the from/to pairs listed: main to any page, login to main or sign-up,
	 * sign-up to main, and Facebook sign-up to main. Any other pair, including a request for the
	 * page already shown, does nothing. Each pair fixes its animations, for example main to login
	 * slides with the right animations and login back to main with the left ones, and page views
	 * are logged only when entering login or sign-up.
	 */
	private void setDisplayChild(int toChildId) {
		int fromChildId = layout.getDisplayedChild();
		switch(fromChildId) {
		case FLIPPER_FACEBOOK_SIGNUP:
			switch(toChildId) {
			case FLIPPER_MAIN:
				layout.setInAnimation(topInAnim);
				layout.setOutAnimation(topOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				break;
			}
			
			break;
		case FLIPPER_LOGIN:
			switch(toChildId) {
			case FLIPPER_MAIN:
				layout.setInAnimation(leftInAnim);
				layout.setOutAnimation(leftOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				break;
			case FLIPPER_SIGNUP:
				layout.setInAnimation(leftInAnim);
				layout.setOutAnimation(leftOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				trackPageView("/SignupActivity");
				
				break;
			}
			break;
		case FLIPPER_SIGNUP:
			switch(toChildId) {
			case FLIPPER_MAIN:
				layout.setInAnimation(rightInAnim);
				layout.setOutAnimation(rightOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				break;
			}
			
			break;
		case FLIPPER_MAIN:
			switch(toChildId) {
			case FLIPPER_FACEBOOK_SIGNUP:
				layout.setInAnimation(bottomInAnim);
				layout.setOutAnimation(bottomOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				break;
			case FLIPPER_LOGIN:
				layout.setInAnimation(rightInAnim);
				layout.setOutAnimation(rightOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				// The same login page is logged as a switch page when a user is already logged in,
				// matching LoginClickListener, which then runs SwitchTask.
				if(MoaiCitySdkUtils.getUser().isLogin()) {
					trackPageView("/SwitchActivity");
				} else {
					trackPageView("/LoginActivity");
				}
				
				break;
			case FLIPPER_SIGNUP:
				layout.setInAnimation(leftInAnim);
				layout.setOutAnimation(leftOutAnim);
				
				layout.setDisplayedChild(toChildId);
				
				trackPageView("/SignupActivity");
				
				break;
			}

			break;
		}
	}
	
	  /**
     * Called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in either {@link #onCreate} or
     * {@link #onRestoreInstanceState}
     *
     * @param outState Bundle in which to place your saved state.
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Copies the extras into the saved bundle so that onCreate can take them from
		// savedInstanceState after recreation.
		if(mInExtras != null) {
			outState.putAll(mInExtras);
		}
	}
	
	/**
	 * Always reports RESULT_OK; when extras exist they travel back in a new Intent, otherwise no
	 * data is attached.
	 */
	private void myFinish() {
		if(mInExtras == null) {
			setResult(RESULT_OK);
		} else {
			Intent i = new Intent();
			i.putExtras(mInExtras);
			
			setResult(RESULT_OK, i);
		}
		finish();
	}

	/**
	 * Checks all three field groups even after one fails, so every warning appears in one pass,
	 * and starts SignUpTask only when all pass. Each group shows at most one message, the first
	 * rule broken: empty, then format; for passwords empty, then mismatch, then format.
	 */
	private class SignUpClickListener implements View.OnClickListener {

		public void onClick(View v) {
			resetSignUpViewVisible();
			
			boolean isPass = true;
			
			String nickname = ((EditText)findViewById(R.id.signup_nickname)).getText().toString();
			
			TextView warn = (TextView)findViewById(R.id.signup_nickname_warn);
			if(TextUtils.isEmpty(nickname)) {
				warn.setText(R.string.signup_field_empty);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			} else if(!MoaiCitySdkUtils.isValidNickname(nickname)){
				warn.setText(R.string.signup_nickname_invalid);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			String password = ((EditText)findViewById(R.id.signup_password)).getText().toString();
			String password2 = ((EditText)findViewById(R.id.signup_password2)).getText().toString();
			
			warn = (TextView)findViewById(R.id.signup_password_warn);
			// Either box being empty shows the empty message, so 'abc' and '' reports emptiness,
			// not a mismatch.
			if(TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
				warn.setText(R.string.signup_field_empty);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			} else if(!password.equals(password2)) {
				warn.setText(R.string.signup_password_not_match);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			} else if(!MoaiCitySdkUtils.isValidPassword(password)) {
				warn.setText(R.string.signup_password_invalid);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			String email = ((AutoCompleteTextView)findViewById(R.id.signup_email)).getText().toString();
			
			warn = (TextView)findViewById(R.id.signup_email_warn);
			if(TextUtils.isEmpty(email)) {
				warn.setText(R.string.signup_field_empty);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			} else if(!MoaiCitySdkUtils.isValidEmailAddress(email)) {
				warn.setText(R.string.signup_email_invalid);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			if(isPass) {
				// No guard stops a second tap from starting another task, but onPreExecute hides
				// the button once this one begins.
				new SignUpTask(nickname, password, email)
				.execute();
			}
		}
	}
	
	/**
	 * Sign-up request for the plain form. onPreExecute swaps the button for a progress view, and
	 * onSuccess and onFailure swap it back before reporting.
	 */
	private class SignUpTask extends ApiAsyncTask {
		
		private String mNickname = null;
		private String mPassword = null;
		private String mEmail = null;
		

		public SignUpTask(String nickname, String password, String email) {
			super(AuthActivity.this.getApplicationContext());
			
			mNickname = nickname;
			mPassword = password;
			mEmail = email;
		}
		
		protected void onPreExecute() {
			findViewById(R.id.signup_btn).setVisibility(View.GONE);
			findViewById(R.id.signup_progressing).setVisibility(View.VISIBLE);
		};

		@Override
		protected String getApiURL() {
			// The endpoint name is appended straight to the secure API URL, so that URL is
			// expected to end with a separator.
			return (MoaiCitySdkUtils.getSecureApiURL(getApplicationContext())) + "signup";
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			List<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
			
			// The IMEI is sent only when SysUtils returns a non-empty value; the other five fields
			// are always sent.
			String imei = SysUtils.getIMEI(getApplicationContext());
			if(!TextUtils.isEmpty(imei)) {
				pairs.add(Pair.create("imei", imei));
			}
			
			pairs.add(Pair.create("nickname", mNickname));
			pairs.add(Pair.create("password", mPassword));
			pairs.add(Pair.create("email", mEmail));
			pairs.add(Pair.create("clientbuildtime", String.valueOf(MoaiCitySdkUtils.getUser().getClientBuildTime())));
			pairs.add(Pair.create("locale", Locale.getDefault().toString()));
			
			return pairs;
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			ExtUserVO uVo = new ExtUserVO();
			uVo.fromJSON(new JSONObject(responseString));
			
			MoaiCitySdkUtils.userSignUp(getApplicationContext(), uVo);
			
			MoaiCitySdkUtils.syncData(getApplicationContext());
		}

		@Override
		protected void onFailure(final ApiException e) {
			// The event label carries the error code, so code 7 gives MoaiCity_Signup_Failure_7;
			// the last argument is 0 here against 1 on success.
			trackEvent("MoaiCity", "MoaiCity_Signup", "MoaiCity_Signup_Failure_" + e.getErrorCode(), 0);
			
			findViewById(R.id.signup_progressing).setVisibility(View.GONE);
			findViewById(R.id.signup_btn).setVisibility(View.VISIBLE);
			
			LogUtils.d(TAG, "SignUp Failure: %1$s %2$s", e.getErrorCode(), e.toString());

			// With a connection the error is shown inline under the form; without one the network
			// dialog is raised instead, leaving the inline warning hidden.
			if(SysUtils.isNetworkConnected(getApplicationContext())) {
				final TextView warn = (TextView)findViewById(R.id.signup_server_warn);
				
				String errorMsg = getString(R.string.network_error, e.getErrorCode(), e.toString());
				warn.setText(errorMsg);
				warn.setVisibility(View.VISIBLE);
			} else {
				showDialog(DIALOG_NETWORK_HINT);
			}
		}

		@Override
		protected void onSuccess() {
			trackPageView("/SignupSuccessActivity");
			trackEvent("MoaiCity", "MoaiCity_Signup", "MoaiCity_Signup_Success", 1);
			
			findViewById(R.id.signup_progressing).setVisibility(View.GONE);
			findViewById(R.id.signup_btn).setVisibility(View.VISIBLE);
			
			showToast();
			
			// myFinish closes the activity, so the toast uses the application context to outlive
			// it.
			myFinish();
		}
		
		protected void showToast() {
			final String toastText = getString(R.string.auth_toast_signup_success, MoaiCitySdkUtils.getUser().getNickname());
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks only that nickname and password are non-empty, leaving format checks to the server. A
	 * logged-in user gets SwitchTask, otherwise LoginTask; both send the same request.
	 */
	private class LoginClickListener implements View.OnClickListener {

		public void onClick(View v) {
			resetLoginViewVisible();
			
			boolean isPass = true;
			
			String nickname = ((EditText)findViewById(R.id.login_nickname)).getText().toString();
			
			TextView warn = (TextView)findViewById(R.id.login_nickname_warn);
			if(TextUtils.isEmpty(nickname)) {
				warn.setText(R.string.login_field_empty);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			String password = ((EditText)findViewById(R.id.login_password)).getText().toString();
			
			TextView passwordWarn = (TextView)findViewById(R.id.login_password_warn);
			if(TextUtils.isEmpty(password)) {
				passwordWarn.setText(R.string.login_field_empty);
				passwordWarn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			if(isPass) {
				if(MoaiCitySdkUtils.getUser().isLogin()) {
					new SwitchTask(nickname, password).execute();
				} else {
					new LoginTask(nickname, password).execute();
				}
			}
		}
	}
	
	/**
	 * Login request; SwitchTask reuses it and changes only the page view and toast through the
	 * trackPageView and showToast hooks.
	 */
	private class LoginTask extends ApiAsyncTask {
		
		private String mNickname = null;
		private String mPassword = null;

		public LoginTask(String nickname, String password) {
			super(AuthActivity.this.getApplicationContext());
			mNickname = nickname;
			mPassword = password;
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.login_btn).setVisibility(View.GONE);
			findViewById(R.id.login_progressing).setVisibility(View.VISIBLE);
			
			// The sign-up-instead button from an earlier failure is hidden while the new attempt
			// runs.
			findViewById(R.id.login_signup_btn).setVisibility(View.GONE);
		}
		
		@Override
		protected String getApiURL() {
			return (MoaiCitySdkUtils.getSecureApiURL(getApplicationContext())) + "login";
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			List<Pair<String, String>> param = new ArrayList<Pair<String,String>>();
			param.add(Pair.create("nickname", mNickname));
			param.add(Pair.create("password", mPassword));
			
			final String imei = SysUtils.getIMEI(getApplicationContext());
			if(!TextUtils.isEmpty(imei)) {
				param.add(Pair.create("imei", imei));
			}
			param.add(Pair.create("locale", Locale.getDefault().toString()));
			
			return param;
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			ExtUserVO uVo = new ExtUserVO();
			uVo.fromJSON(new JSONObject(responseString));
			
			// Data is synced only when userLogin returns true.
			if(MoaiCitySdkUtils.userLogin(getApplicationContext(), uVo)) {
				MoaiCitySdkUtils.syncData(getApplicationContext());
			}
			
			LogUtils.d(TAG, "onResponse");
		}

		@Override
		protected void onSuccess() {
			LogUtils.d(TAG, "onSuccess");
			
			// Calls the overridable hook rather than the activity method so SwitchTask can log a
			// different page.
			trackPageView();
			trackEvent("MoaiCity", "MoaiCity_Login", "MoaiCity_Login_Success", 1);
			
			findViewById(R.id.login_progressing).setVisibility(View.GONE);
			findViewById(R.id.login_btn).setVisibility(View.VISIBLE);
			
			showToast();
			myFinish();
		}
		
		protected void showToast() {
			final String toastText = getString(R.string.auth_toast_login_success, MoaiCitySdkUtils.getUser().getNickname());
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
		}
		
		protected void trackPageView() {
			AuthActivity.this.trackPageView("/LoginSuccessActivity");
		}

		/**
		 * Overrides the base failure callback. With a connection the server's code and text appear
		 * as '(code)text'; the unknown-user code also reveals the sign-up-instead button.
		 */
		protected void onFailure(ApiException e) {
			trackEvent("MoaiCity", "MoaiCity_Login", "MoaiCity_Login_Failure_" + e.getErrorCode(), 0);
			findViewById(R.id.login_progressing).setVisibility(View.GONE);
			findViewById(R.id.login_btn).setVisibility(View.VISIBLE);

			LogUtils.d(TAG, "Login Failure: %1$s %2$s", e.getErrorCode(), e.toString());
			
			if(SysUtils.isNetworkConnected(getApplicationContext())) {
				final TextView warn = (TextView)findViewById(R.id.login_server_warn);
				
				warn.setText("(" + e.getErrorCode() + ")" + e.getErrorText());
				warn.setVisibility(View.VISIBLE);
				
				// Unknown user: offer to sign up with the entered name
				if(e.getErrorCode() == 112) {
					// The field is read again at failure time, so the button label and the later
					// form prefill use what the box holds now.
					final String nickname = ((EditText)findViewById(R.id.login_nickname)).getText().toString();
					final String buttonText = getString(R.string.auth_login_sign_up, nickname);
					Button toSignUp = (Button)findViewById(R.id.login_signup_btn);
					toSignUp.setText(buttonText);
					toSignUp.setVisibility(View.VISIBLE);
				}
			} else {
				showDialog(DIALOG_NETWORK_HINT);
			}
		}
	}

	/**
	 * Account switch for an already logged-in user; the request, response handling and failure
	 * display are inherited unchanged from LoginTask.
	 */
	private class SwitchTask extends LoginTask {

		public SwitchTask(String nickname, String password) {
			super(nickname, password);
		}

		@Override
		protected void trackPageView() {
			AuthActivity.this.trackPageView("/SwitchSuccessActivity");
		}

		@Override
		protected void showToast() {
			final String toastText = getString(R.string.auth_toast_switch_success, MoaiCitySdkUtils.getUser().getNickname());
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG)
			.show();
		}
	}


	/**
	 * Facebook Connect
	 */
	private class FacebookConnectDialogListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			LogUtils.d(TAG, "Facebook connect Complete");
			if(MoaiCitySdkUtils.getUser().isLogin()) {
				new FacebookSwitchTask(getPackageName()).execute();
			} else {
				new FacebookConnectTask(getPackageName()).execute();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			// Each non-success path of authorize replaces the session token with mCacheAccessToken
			// before redrawing the initial state.
			mFacebook.setAccessToken(mCacheAccessToken);
			
			LogUtils.e(TAG, "Facebook login error", error);
			trackEvent("MoaiCity", "MoaiCity_Facebook_Connect", "MoaiCity_Facebook_Connect_Failure_" + error.getErrorCode(), 0);
			
			setViewState(STATE_INIT);
			
			final TextView warn = (TextView)findViewById(R.id.auth_facebook_connect_warn);
			// The message reads '(code:type)message', built from the FacebookError fields.
			warn.setText("(" + error.getErrorCode() + ":" + error.getErrorType() + ")" + error.getMessage());
			warn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(DialogError e) {
			mFacebook.setAccessToken(mCacheAccessToken);
			
			LogUtils.e(TAG, "Facebook connect dialog error", e);
			trackEvent("MoaiCity", "MoaiCity_Facebook_Connect", "MoaiCity_Facebook_Connect_Failure_DialogError", 0);
			
			setViewState(STATE_INIT);
			
			final TextView warn = (TextView)findViewById(R.id.auth_facebook_connect_warn);
			warn.setText(e.getMessage());
			warn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onCancel() {
			mFacebook.setAccessToken(mCacheAccessToken);
			
			LogUtils.d(TAG, "Facebook connect cancel");
			setViewState(STATE_INIT);
		}
	}
	
	/**
	 * Server login with the Facebook identity. The package name argument is not stored. Error code
	 * 151 sends the user to the Facebook sign-up page instead of showing a warning.
	 */
	private class FacebookConnectTask extends ApiAsyncTask {
		
		public FacebookConnectTask(String packageName) {
			super(AuthActivity.this.getApplicationContext());
		}

		/**
		 * Sets the connecting state again, as the click handler already did, so the spinner also
		 * shows when the task starts from the dialog listener.
		 */
		protected void onPreExecute() {
			setViewState(STATE_FACEBOOK_CONNECTTING);
			
			trackPageView("/FacebookConnectActivity");
		};
		
		@Override
		protected ApiException doInBackground(Void... params) {
			ApiException e;
			try {
				final String meJson = 
						mFacebook.request("/me");
				
				LogUtils.d(TAG, "Facebook /me: %1$s", meJson);
				
				final JSONObject json = new JSONObject(meJson);
				
				MoaiCitySdkUtils.getUser().fromFacebookJSON(json);
				
				LogUtils.d(TAG, "Facebook FirstName: %1$s, LastName: %2$s", 
						MoaiCitySdkUtils.getUser().getFacebookFirstName(),
						MoaiCitySdkUtils.getUser().getFacebookLastName());
				
				LogUtils.d(TAG, "Facebook, Access Token received");
				
				MoaiCitySdkUtils.getUser().setFacebookAccessToken(mFacebook.getAccessToken());
				
				e = super.doInBackground(params);
			} catch (Exception ex) {
				e = new ApiException(-1, ex);
			}
			
			return e;
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			// Capacity 1 matches the single 'user' parameter; if toJSON throws, the list goes out
			// empty and only a log entry records it.
			List<Pair<String, String>> param =
					new ArrayList<Pair<String, String>>(1);
			
			try {
				param.add(Pair.create("user", 
						MoaiCitySdkUtils.getUser().toJSON()
						.toString()));
			} catch (JSONException e) {
				LogUtils.e(TAG, "", e);
			}
			
			return param;
		}

		@Override
		protected String getApiURL() {
			return (MoaiCitySdkUtils.getSecureApiURL(getApplicationContext())) + "facebookconnect";
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			ExtUserVO uVo = new ExtUserVO();
			uVo.fromJSON(new JSONObject(responseString));
			
			// The user is synced only when userLogin accepts the parsed value.
			if(MoaiCitySdkUtils.userLogin(getApplicationContext(), uVo)) {
				MoaiCitySdkUtils.syncData(getApplicationContext());
			}
		}

		@Override
		protected void onSuccess() {
			trackPageView("/FacebookConnectSuccessActivity");
			trackEvent("MoaiCity", "MoaiCity_Facebook_Connect", "MoaiCity_Facebook_Connect_Success", 1);
			
			setViewState(STATE_INIT);
			
			final String toastText = getString(R.string.auth_toast_connect_facebook_success, MoaiCitySdkUtils.getUser().getNickname());
			
			Toast.makeText(getApplicationContext(), 
					toastText, 
					Toast.LENGTH_LONG)
			.show();
			
			myFinish();
		}

		@Override
		protected void onFailure(final ApiException e) {
			// The state is reset first so the connect spinner stops whichever branch runs.
			setViewState(STATE_INIT);
			
			// No account for this Facebook user yet: show the Facebook sign up page
			if(e.getErrorCode() == 151) {
				// The user fields filled from '/me' are left in place; FacebookSignUpTask later
				// sends getUser().toJSON() with the chosen nickname.
				setDisplayChild(FLIPPER_FACEBOOK_SIGNUP);
			} else {
				trackEvent("MoaiCity", "MoaiCity_Facebook_Connect", "MoaiCity_Facebook_Connect_Failure_" + e.getErrorCode(), 0);
				
				LogUtils.d(TAG, "Facebook Login Failure: %1$s %2$s", e.getErrorCode(), e.toString());
				
				if(SysUtils.isNetworkConnected(getApplicationContext())) {
					final TextView warn = (TextView)findViewById(R.id.auth_facebook_connect_warn);
					
					String errorMsg = getString(R.string.network_error, e.getErrorCode(), e.toString());
					warn.setText(errorMsg);
					warn.setVisibility(View.VISIBLE);
				} else {
					showDialog(DIALOG_NETWORK_HINT);
				}
			}
		}
	};


	/**
	 * Switch to a different Facebook identity. Start and request are inherited from
	 * FacebookConnectTask, but failures reset the session token and always show a warning, with no
	 * branch to the Facebook sign-up page.
	 */
	private class FacebookSwitchTask extends FacebookConnectTask {

		public FacebookSwitchTask(String packageName) {
			super(packageName);
		}
		
		protected void onPreExecute() {
			setViewState(STATE_FACEBOOK_CONNECTTING);
			
			trackPageView("/FacebookSwitchActivity");
		};

		@Override
		protected void onSuccess() {
			trackPageView("/FacebookSwitchSuccessActivity");
			trackEvent("MoaiCity", "MoaiCity_Facebook_Switch", "MoaiCity_Facebook_Switch_Success", 1);
			
			setViewState(STATE_INIT);
			
			final String toastText = getString(R.string.auth_toast_connect_another_facebook_success, MoaiCitySdkUtils.getUser().getNickname());
			
			Toast.makeText(getApplicationContext(), 
					toastText, 
					Toast.LENGTH_LONG)
			.show();
			
			myFinish();
		}

		@Override
		protected void onFailure(final ApiException e) {
			// The token is reset here because the dialog listener succeeded and did not reset it.
			mFacebook.setAccessToken(mCacheAccessToken);
			
			setViewState(STATE_INIT);
			
			trackEvent("MoaiCity", "MoaiCity_Facebook_Switch", "MoaiCity_Facebook_Switch_Failure_" + e.getErrorCode(), 0);
			
			LogUtils.d(TAG, "Facebook Switch Failure: %1$s %2$s", e.getErrorCode(), e.toString());
			
			if(SysUtils.isNetworkConnected(getApplicationContext())) {
				final TextView warn = (TextView)findViewById(R.id.auth_facebook_connect_warn);
				
				final String errorMsg = getString(R.string.network_error, e.getErrorCode(), e.toString());
				warn.setText(errorMsg);
				warn.setVisibility(View.VISIBLE);
			} else {
				showDialog(DIALOG_NETWORK_HINT);
			}
		}
	}
	
	
	/**
	 * Facebook Link
	 */
	private class FacebookLinkDialogListener implements Facebook.DialogListener {

		/**
		 * Authorization for linking Facebook to the current account succeeded; FacebookLinkTask
		 * sends the identity to the facebooklink endpoint. Unlike the connect listener, none of
		 * these callbacks touch the session token.
		 */
		@Override
		public void onComplete(Bundle values) {
			LogUtils.d(TAG, "Facebook link Complete");
			
			new FacebookLinkTask(getPackageName()).execute();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			LogUtils.e(TAG, "Facebook link error", error);
			trackEvent("MoaiCity", "MoaiCity_Facebook_Link", "MoaiCity_Facebook_Link_Failure_" + error.getErrorCode(), 0);
			
			setViewState(STATE_INIT);
			
			// Link errors go to the link section's own warning, since the link layout is the one
			// visible for a non-Facebook login.
			final TextView warn = (TextView)findViewById(R.id.auth_link_facebook_warn);
			warn.setText("(" + error.getErrorCode() + ":" + error.getErrorType() + ")" + error.getMessage());
			warn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(DialogError e) {
			LogUtils.e(TAG, "Facebook link dialog error", e);
			trackEvent("MoaiCity", "MoaiCity_Facebook_Link", "MoaiCity_Facebook_Link_Failure_DialogError", 0);
			
			setViewState(STATE_INIT);
			
			final TextView warn = (TextView)findViewById(R.id.auth_link_facebook_warn);
			warn.setText(e.getMessage());
			warn.setVisibility(View.VISIBLE);
		}

		@Override
		public void onCancel() {
			LogUtils.d(TAG, "Facebook link cancel");
			setViewState(STATE_INIT);
		}
	}
	
	/**
	 * Same two-step work as FacebookConnectTask against the facebooklink endpoint: read '/me' and
	 * the token into the current user, then post that user. Its failure path never leaves the main
	 * page.
	 */
	private class FacebookLinkTask extends ApiAsyncTask {
		
		public FacebookLinkTask(String packageName) {
			super(AuthActivity.this.getApplicationContext());
		}

		protected void onPreExecute() {
			// Sets the linking state again, matching what the link button set before authorize.
			setViewState(STATE_FACEBOOK_LINKING);
			
			trackPageView("/FacebookLinkActivity");
		};
		
		@Override
		protected ApiException doInBackground(Void... params) {
			ApiException e;
			try {
				final String meJson = 
						mFacebook.request("/me");
				
				LogUtils.d(TAG, "Facebook /me: %1$s", meJson);
				
				final JSONObject json = new JSONObject(meJson);
				
				MoaiCitySdkUtils.getUser().fromFacebookJSON(json);
				
				LogUtils.d(TAG, "Facebook, Access Token received");
				
				MoaiCitySdkUtils.getUser().setFacebookAccessToken(mFacebook.getAccessToken());
				
				// Runs only if the Graph call and parsing succeeded; otherwise code -1 is returned
				// as with connect.
				e = super.doInBackground(params);
			} catch (Exception ex) {
				e = new ApiException(-1, ex);
			}
			
			return e;
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			List<Pair<String, String>> param =
					new ArrayList<Pair<String, String>>(1);
			
			try {
				param.add(Pair.create("user", 
						MoaiCitySdkUtils.getUser().toJSON()
						.toString()));
			} catch (JSONException e) {
				LogUtils.e(TAG, "", e);
			}
			
			return param;
		}

		@Override
		protected String getApiURL() {
			return (MoaiCitySdkUtils.getSecureApiURL(getApplicationContext())) + "facebooklink";
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			ExtUserVO uVo = new ExtUserVO();
			uVo.fromJSON(new JSONObject(responseString));
			
			if(MoaiCitySdkUtils.userLogin(getApplicationContext(), uVo)) {
				MoaiCitySdkUtils.syncData(getApplicationContext());
			}
		}

		@Override
		protected void onSuccess() {
			trackPageView("/FacebookLinkSuccessActivity");
			trackEvent("MoaiCity", "MoaiCity_Facebook_Link", "MoaiCity_Facebook_Link_Success", 1);
			
			setViewState(STATE_INIT);
			
			final String toastText = getString(R.string.auth_toast_link_facebook_success, MoaiCitySdkUtils.getUser().getNickname());
			Toast.makeText(getApplicationContext(), 
					toastText, 
					Toast.LENGTH_LONG)
			.show();
			
			myFinish();
		}

		@Override
		protected void onFailure(final ApiException e) {
			setViewState(STATE_INIT);

			trackEvent("MoaiCity", "MoaiCity_Facebook_Link", "MoaiCity_Facebook_Link_Failure_" + e.getErrorCode(), 0);
			
			LogUtils.d(TAG, "Facebook Link Failure: %1$s %2$s", e.getErrorCode(), e.toString());
			
			if(SysUtils.isNetworkConnected(getApplicationContext())) {
				final TextView warn = (TextView)findViewById(R.id.auth_link_facebook_warn);
				
				String errorMsg = getString(R.string.network_error, e.getErrorCode(), e.toString());
				warn.setText(errorMsg);
				warn.setVisibility(View.VISIBLE);
			} else {
				showDialog(DIALOG_NETWORK_HINT);
			}
		}
	}
	
	
	/**
	 * Facebook Sign Up
	 */
	private class FacebookSignUpTask extends ApiAsyncTask {
		
		/**
		 * Chosen nickname for the Facebook sign-up, kept until getParameters applies it to the
		 * user.
		 */
		private final String mNickname;

		public FacebookSignUpTask(String nickname) {
			super(AuthActivity.this.getApplicationContext());
			
			mNickname = nickname;
		}
		
		protected void onPreExecute() {
			// Swaps the sign-up button for its progress view; onFailure returns to
			// STATE_FACEBOOK_SIGNUP to restore it.
			setViewState(STATE_FACEBOOK_SIGNUP_ING);
			
			trackPageView("/FacebookSignupActivity");
		};

		@Override
		protected String getApiURL() {
			return (MoaiCitySdkUtils.getSecureApiURL(getApplicationContext())) + "facebooksignup";
		}

		@Override
		protected List<Pair<String, String>> getParameters() {
			// The nickname is written to the user as the parameters are built, so the 'user' JSON
			// carries it with the Facebook fields stored by the earlier connect attempt; onFailure
			// clears it again with null.
			MoaiCitySDK.getUser().setNickname(mNickname);
			
			List<Pair<String, String>> param =
					new ArrayList<Pair<String, String>>(1);
			
			try {
				param.add(Pair.create("user", 
						MoaiCitySdkUtils.getUser().toJSON()
						.toString()));
			} catch (JSONException e) {
				LogUtils.e(TAG, "", e);
			}
			
			return param;
		}

		@Override
		protected void onResponse(String responseString) throws Exception {
			ExtUserVO uVo = new ExtUserVO();
			uVo.fromJSON(new JSONObject(responseString));
			
			// A successful Facebook sign-up registers the user through userSignUp and always
			// syncs, like the plain sign-up.
			MoaiCitySdkUtils.userSignUp(getApplicationContext(), uVo);
			
			MoaiCitySdkUtils.syncData(getApplicationContext());
		}

		@Override
		protected void onFailure(final ApiException e) {
			// Clearing the nickname leaves the user as it was before this attempt, so a retry sets
			// it afresh.
			MoaiCitySDK.getUser().setNickname(null);

			trackEvent("MoaiCity", "MoaiCity_Facebook_Signup", "MoaiCity_Facebook_Signup_Failure_" + e.getErrorCode(), 0);
			
			setViewState(STATE_FACEBOOK_SIGNUP);
			
			LogUtils.d(TAG, "SignUp Failure: %1$s %2$s", e.getErrorCode(), e.toString());
			
			if(SysUtils.isNetworkConnected(getApplicationContext())) {
				final TextView warn = (TextView)findViewById(R.id.facebook_signup_server_warn);
				
				final String errorMsg = getString(R.string.network_error, e.getErrorCode(), e.toString());
				warn.setText(errorMsg);
				warn.setVisibility(View.VISIBLE);
			} else {
				showDialog(DIALOG_NETWORK_HINT);
			}
		}

		@Override
		protected void onSuccess() {
			trackPageView("/FacebookSignupSuccessActivity");
			trackEvent("MoaiCity", "MoaiCity_Facebook_Signup", "MoaiCity_Facebook_Signup_Success", 1);
			
			setViewState(STATE_INIT);
			
			final String toastText = getString(R.string.auth_toast_connect_facebook_success, MoaiCitySdkUtils.getUser().getNickname());
			Toast.makeText(getApplicationContext(), 
					toastText, 
					Toast.LENGTH_LONG)
			.show();
			
			myFinish();
		}
	};

	
	private class FacebookSignUpClickListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// Resets the Facebook sign-up page first, hiding earlier warnings and restoring the
			// button, before validating.
			setViewState(STATE_FACEBOOK_SIGNUP);
			
			boolean isPass = true;
					
			String nickname = ((EditText)findViewById(R.id.facebook_signup_nickname)).getText().toString();
			TextView warn = (TextView)findViewById(R.id.facebook_signup_nickname_warn);
			
			// Uses the same empty and format rules as the plain sign-up nickname; only a passing
			// nickname starts the task.
			if(TextUtils.isEmpty(nickname)){
				warn.setText(R.string.signup_field_empty);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			} else if(!MoaiCitySdkUtils.isValidNickname(nickname)){
				warn.setText(R.string.signup_nickname_invalid);
				warn.setVisibility(View.VISIBLE);
				isPass = false;
			}
			
			if(isPass) {
				new FacebookSignUpTask(nickname).execute();
			}
		}
		
	}
}
