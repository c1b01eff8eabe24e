package com.facebook.android;

/**
 * Stand-in for the old Facebook Android SDK's FacebookError (Facebook sign-in service): an error
 * reported by the sign-in service.
 */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String mErrorType;
	private final int mErrorCode;

	public FacebookError(String message, String errorType, int errorCode) {
		super(message);
		mErrorType = errorType;
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorType() {
		return mErrorType;
	}
}
