package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK's DialogError (Facebook sign-in service): the sign-in
 * dialog failed.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
