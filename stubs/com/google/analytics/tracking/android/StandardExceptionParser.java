package com.google.analytics.tracking.android;

import java.util.Collection;

import android.content.Context;

/**
 * Stand-in for Google Analytics v3's StandardExceptionParser (analytics service): describes the
 * exception by its class, message and thread.
 */
public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t + " (@" + threadName + ")";
	}
}
