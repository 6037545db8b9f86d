/*
 * Holds the photo-upload selection as a static insertion-ordered map of paths and keeps it to at
 * most MAX through change, which RestoreDiaryPictureStatusUtil also calls with its own map. The
 * map's key order is the chosen order that getSelectedPic and the confirm label report.
 */
package com.dalvetra.parent.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures chosen for a photo upload, in the order they were chosen, at most 9.
 */
public class RestorePictureStatusUtil {
	public static final int MAX = 9;
	/** Chosen picture path -> true; clearing it empties the selection. */
	public static Map<String, Boolean> pictureStatus = new LinkedHashMap<String, Boolean>();

	/** Selects the picture (a new photo just taken). */
	public static boolean changePictureStatus(String path) {
		return changePictureStatus(path, true);
	}

	/** Selects or drops the picture; false when selecting a tenth one. */
	public static boolean changePictureStatus(String path, boolean selected) {
		return change(pictureStatus, path, selected);
	}

	/** The rule both selections keep: in the order chosen, at most MAX. */
	static boolean change(Map<String, Boolean> status, String path, boolean selected) {
		if (!selected) {
			// Dropping returns true even for a path that was never chosen.
			status.remove(path);
		} else if (status.size() < MAX || status.containsKey(path)) {
			// Reached when under MAX or when the path is already chosen. A put on a present key
			// keeps its place in a LinkedHashMap, so with 9 chosen, re-selecting one returns true
			// without moving it, while a tenth new path returns false.
			status.put(path, true);
		} else {
			return false;
		}
		return true;
	}

	public static boolean isSelected(String path) {
		return pictureStatus.containsKey(path);
	}

	public static List<String> getSelectedPic() {
		return new ArrayList<String>(pictureStatus.keySet());
	}

	public static int getSelectedSize() {
		return pictureStatus.size();
	}

	public static String getConfirmText() {
		return "确定(" + getSelectedSize() + "/" + MAX + ")";
	}
}
