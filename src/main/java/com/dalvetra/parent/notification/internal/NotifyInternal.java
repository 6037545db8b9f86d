/*
 * Builds a single PureMVC facade that lets activities subscribe runnables to notification
 * categories and runs them on the main thread. regist makes one mediator per activity class and
 * category, keyed by class name plus category value, and records the activity and the mediator in
 * two maps under that key. Registering the same key again replaces the old mediator. When a
 * notification is sent through the facade, it reaches each mediator interested in that name, which
 * stores any non-null body on its runnable and posts the runnable to the main-thread handler. A
 * built-in mediator listens for the release tag and tears the facade down, so the next
 * getAppFacade() builds a fresh one.
 */
package com.dalvetra.parent.notification.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalvetra.parent.utils.LogUtils;

import java.util.WeakHashMap;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.facade.Facade;
import org.puremvc.java.patterns.mediator.Mediator;

public final class NotifyInternal extends Facade {

	private static final String TAG = "class#NotifyInternal";
	private static final String TAG_MSG = "Internal Notification Error in class#NotifyInternal";
	private static NotifyInternal sAppFacade;
	private WeakHashMap<String, Activity> mActivities = new WeakHashMap<String, Activity>();
	private WeakHashMap<String, Mediator> mMediators = new WeakHashMap<String, Mediator>();
	/**
	 * Posts go to the main looper, so a runnable passed to regist runs on the UI thread whatever
	 * thread sent the notification.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static Facade getInstance() {
		return getAppFacade();
	}

	private NotifyInternal() {

	}

	/**
	 * init() registers the release mediator right after construction, so it is in place before any
	 * caller gets the facade.
	 */
	public static NotifyInternal getAppFacade() {
		if (null == sAppFacade) {
			sAppFacade = new NotifyInternal();
			sAppFacade.init();
		}
		return sAppFacade;
	}

	void init() {
		registForRelease();
	}

	public void sendNotification(E_NotifyCategoryDefine notificationName) {
		sendNotification(notificationName, null);
	}

	public void sendNotification(E_NotifyCategoryDefine notificationName, Object body) {
		// The enum's string value becomes the notification name, and the type is null.
		sendNotification(notificationName.value(), body, null);
	}

	public void sendNotification(E_NotifyCategoryDefine notificationName, Object body, String type) {
		sendNotification(notificationName.value(), body, type);
	}

	/**
	 * With a null activity, category or runnable, nothing is registered, and a warning is logged
	 * only when DEBUG is true.
	 */
	public <T extends Activity> void regist(final T act, E_NotifyCategoryDefine messageType, final NotiInteRunnable runnable) {
		if (null == act || null == messageType || null == runnable) {
			if (BuildConfig.DEBUG) {
				LogUtils.w(TAG, TAG_MSG);
			}
			return;
		}

		// The key uses the activity's class name, not the instance, so two instances of one class
		// share a key. For example, class a.B with value NOTIFY_MESSAGE_RECEIVE_SUCCESS gives the
		// key a.BNOTIFY_MESSAGE_RECEIVE_SUCCESS.
		final String theMediatorName = genMediatorName(act, messageType);
		final String tag = messageType.value();

		final WeakHashMap<String, Activity> acts = mActivities;
		final WeakHashMap<String, Mediator> mediators = mMediators;
		Mediator m;
		// An earlier registration under the same key is removed from the facade and from both maps
		// before the new one is added, so a key never has two mediators.
		if (acts.containsKey(theMediatorName)) {
			acts.remove(theMediatorName);
			m = mediators.get(theMediatorName);
			if (m != null) {
				removeMediator(theMediatorName);
				mediators.remove(theMediatorName);
			}
		}

		acts.put(theMediatorName, act);
		m = new Mediator(theMediatorName, null) {
			@Override
			public void handleNotification(INotification notification) {
				// The runnable runs only while the key is still in the activity map; a null entry
				// is removed instead of running.
				if (acts.containsKey(theMediatorName)) {
					if (acts.get(theMediatorName) == null) {
						acts.remove(theMediatorName);
					} else {
						String name = notification.getName();
						Object body = notification.getBody();
						// A null body leaves the runnable's previous body in place.
						if (null != body) {
							runnable.setNotiBody(body);
						}
						// Posting instead of calling run() moves the work onto the main thread.
						if (name != null && name.equals(tag)) {
							mHandler.post(runnable);
						}
					}
				}
			}

			@Override
			public String[] listNotificationInterests() {
				return new String[] { tag };
			}
		};

		mediators.put(theMediatorName, m);
		regist(m);
	}

	private <T extends Activity> String  genMediatorName(T  t, E_NotifyCategoryDefine   messageType){
		return  new StringBuilder(t.getClass().getName()).append(messageType.value()).toString();
	}

	/**
	 * Removes the mediator and both map entries for each listed category. A null activity, or a
	 * null or empty list, does nothing. The key is rebuilt from the class name, so this removes
	 * the registration made by any instance of that class.
	 */
	public void unregist(Activity activity, E_NotifyCategoryDefine... E_NotifyCategoryDefines) {

		if ((null == activity) || (null == E_NotifyCategoryDefines) || (0 == E_NotifyCategoryDefines.length)) {
			return;
		}

		for (E_NotifyCategoryDefine e : E_NotifyCategoryDefines) {
			removeMediator(genMediatorName(activity, e));
			mActivities.remove(genMediatorName(activity, e));
			mMediators.remove(genMediatorName(activity, e));
		}
	}

	public void regist(Mediator mediator) {
		registerMediator(mediator);
	}

	/**
	 * The mediator named BuildConfig.MEDEIATOR_NAME posts release() to the main thread when a
	 * notification named BuildConfig.MEDEIATOR_TAG arrives.
	 */
	private void registForRelease() {
		Mediator m = generateSingleTaskMediator(BuildConfig.MEDEIATOR_NAME, BuildConfig.MEDEIATOR_TAG, new Runnable() {
			@Override
			public void run() {
				release();
			}
		});
		registerMediator(m);
	}

	/**
	 * The returned mediator posts r to the main thread only for a notification named
	 * mediatorTag.
	 */
	protected Mediator generateSingleTaskMediator(final String theMediatorName, final String mediatorTag, final Runnable r) {
		Mediator m = new Mediator(theMediatorName, null) {
			@Override
			public void handleNotification(INotification notification) {
				String name = notification.getName();
				if (name != null && name.equals(mediatorTag)) {
					mHandler.post(r);
				}
			}

			@Override
			public String[] listNotificationInterests() {
				return new String[] { mediatorTag };
			}
		};
		return m;
	}

	/**
	 * Pending callbacks are removed before the handler is dropped, and the mediators leave the shared
	 * view. Clearing sAppFacade and the Facade's instance makes the next getAppFacade() build a
	 * new facade.
	 */
	private void release() {
		// The release mediator goes first, then every mediator that regist recorded.
		removeMediator(BuildConfig.MEDEIATOR_NAME);
		for (String name : mMediators.keySet()) {
			removeMediator(name);
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		sAppFacade = null;
		instance = null;
		mActivities.clear();
		mActivities = null;
		mMediators.clear();
		mMediators = null;
	}
}
