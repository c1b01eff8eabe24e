package com.selrelin.common.exception;

/**
 * A failed MoaiCity API call: the server's error code and text, or a negative code with the cause.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int mErrorCode;
	private final String mErrorText;

	public ApiException(int errorCode, String errorText) {
		super(errorText);
		mErrorCode = errorCode;
		mErrorText = errorText;
	}

	public ApiException(int errorCode, Throwable cause) {
		super(cause);
		mErrorCode = errorCode;
		mErrorText = String.valueOf(cause);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorText() {
		return mErrorText;
	}

	@Override
	public String toString() {
		return "ApiException(" + mErrorCode + "): " + mErrorText;
	}
}
