/*
 * The constructor builds the whole dialog. It sets the title and layout, then wires the check box
 * to save its state and the close button to dismiss. Each change of the box is written with
 * commit, synchronously, to the application's default SharedPreferences, so unchecking the box
 * again clears the flag.
 */
package com.selrelin.moaicitysdk;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selrelin.common.utils.LogUtils;

/**
 * The MoaiCity help dialog that AuthActivity shows on creation. Its "don't show again" box writes
 * the default SharedPreferences boolean that AuthActivity reads before showing it.
 */
public class AuthHintDialog extends Dialog {
	private static final String TAG = AuthHintDialog.class.getSimpleName();
	private static final String PREF_DONT_SHOW_HELP_AGAIN = "moaicity.dont_show_help_again";

	public AuthHintDialog(Context context) {
		super(context);
		setTitle(R.string.moaicity_help_title);
		setContentView(R.layout.moaicity_help);

		// findViewById finds the box only because setContentView ran above; called earlier, it
		// would return null.
		CheckBox dontShow = (CheckBox)findViewById(R.id.moaicity_help_dont_show);
		dontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtils.d(TAG, "Don't show help again: %1$s", isChecked);
				PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit()
					.putBoolean(PREF_DONT_SHOW_HELP_AGAIN, isChecked).commit();
			}
		});

		findViewById(R.id.moaicity_help_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
