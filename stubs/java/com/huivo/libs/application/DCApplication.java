// Stand-in for the maker's library base Application (com.huivo.libs): the app's Application extends it.
package com.huivo.libs.application;

import android.app.Application;

public class DCApplication extends Application {
}
