/*
 * Unlike Google Analytics v3, two factories here ignore some arguments.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder (analytics service): builds a plain map of hit
 * fields.
 */
public class MapBuilder {
	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description).set("&exf", String.valueOf(fatal));
	}

	/**
	 * Tax and shipping are ignored; Google Analytics v3 sets &tt and &ts.
	 */
	public static MapBuilder createTransaction(String id, String affiliation, Double revenue, Double tax,
			Double shipping, String currency) {
		return new MapBuilder().set("&t", "transaction").set("&ti", id).set("&ta", affiliation)
				.set("&tr", String.valueOf(revenue)).set("&cu", currency);
	}

	/**
	 * Quantity is ignored; Google Analytics v3 sets &iq.
	 */
	public static MapBuilder createItem(String id, String name, String sku, String category, Double price,
			Long quantity, String currency) {
		return new MapBuilder().set("&t", "item").set("&ti", id).set("&in", name).set("&ic", sku)
				.set("&iv", category).set("&ip", String.valueOf(price)).set("&cu", currency);
	}

	public MapBuilder set(String key, String value) {
		mMap.put(key, value);
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		mMap.putAll(params);
		return this;
	}

	public MapBuilder setCampaignParamsFromUrl(String utmParams) {
		return set("&dl", utmParams);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
