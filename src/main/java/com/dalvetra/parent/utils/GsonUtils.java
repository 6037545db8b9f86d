/*
 * Shares one Gson instance. JSON that fails to parse gives null instead of an exception, so
 * callers test the result for null.
 */
package com.dalvetra.parent.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {

	private static final Gson gson = new Gson();

	/** The bean read from json, or null when json is null or does not parse as cls. */
	public static <T> T parser(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
