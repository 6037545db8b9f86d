// Stand-in for the maker's library back-handler interface (com.huivo.libs): run instead of finishing on back.
package com.huivo.libs.i;

public interface GoBackListener {
	void goBack();
}
