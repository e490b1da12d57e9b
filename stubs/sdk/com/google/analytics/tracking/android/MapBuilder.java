// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, not served by any registry): builds the
// field map of one hit in Measurement Protocol names.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	/** A null value leaves the field out. */
	public MapBuilder set(String name, String value) {
		if (value != null) {
			fields.put(name, value);
		} else {
			fields.remove(name);
		}
		return this;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(fields);
	}
}
