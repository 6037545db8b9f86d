/*
 * Keeps the diary's picture selection in its own static insertion-ordered map and hands the
 * selection rule and the cap to RestorePictureStatusUtil.change, so both pickers behave alike
 * while keeping separate selections.
 */
package com.dalvetra.parent.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures chosen for a diary, in the order they were chosen, at most 9.
 */
public class RestoreDiaryPictureStatusUtil {
	/** Chosen picture path -> true; clearing it empties the selection. */
	public static Map<String, Boolean> pictureStatus = new LinkedHashMap<String, Boolean>();

	/** Selects or drops the picture; false when selecting a tenth one. */
	public static boolean changePictureStatus(String path, boolean selected) {
		return RestorePictureStatusUtil.change(pictureStatus, path, selected);
	}

	public static boolean isSelected(String path) {
		return pictureStatus.containsKey(path);
	}

	public static List<String> getSelectedPic() {
		// Returns a copy of the paths in the order chosen, so later selection changes leave the
		// returned list as it was.
		return new ArrayList<String>(pictureStatus.keySet());
	}

	public static int getSelectedSize() {
		return pictureStatus.size();
	}

	public static String getConfirmText() {
		return "确定(" + getSelectedSize() + "/" + RestorePictureStatusUtil.MAX + ")";
	}
}
