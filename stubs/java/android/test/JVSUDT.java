// Stand-in for the camera device's native SDK bridge (android.test.JVSUDT): records the registered callback names and each JVC_Connect call.
package android.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JVSUDT {

	/** The callback method names (not the class path) of every JVC_RegisterCallBack. */
	public static final List<String> registeredCallbacks = Collections.synchronizedList(new ArrayList<String>());
	/** The 11 arguments of each JVC_Connect. */
	public static final List<Object[]> connects = Collections.synchronizedList(new ArrayList<Object[]>());

	public static void JVC_RegisterCallBack(String classPath, String connectChange, String normalData,
			String checkResult, String chatData, String textData, String downLoad, String playData,
			String lanSData, String lanTData) {
		registeredCallbacks.addAll(Arrays.asList(connectChange, normalData, checkResult, chatData, textData,
				downLoad, playData, lanSData, lanTData));
	}

	/**
	 * Opens no connection and never calls back the methods named in JVC_RegisterCallBack, unlike
	 * the native SDK, which reports link state through them.
	 */
	public static void JVC_Connect(int connection, int channel, String ip, int port, String user,
			String password, int deviceNumber, String group, boolean localTry, int connectType, boolean tcp) {
		connects.add(new Object[] { connection, channel, ip, port, user, password, deviceNumber, group,
				localTry, connectType, tcp });
	}
}
