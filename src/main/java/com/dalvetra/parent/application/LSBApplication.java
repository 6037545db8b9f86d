/*
 * Serves as the app-wide Application object: onCreate records the single instance behind
 * getInstance, stores the screen width in the shared static map and configures the share service
 * with two WeChat handlers, and onTerminate posts a release notification. In between, it keeps
 * state that screens share: the current activity, a list of opened activities that finshActivity
 * closes together, the user and login objects, and static flags. Its static parseBitmap methods
 * keep one reusable Bitmap per slot in two nine-entry arrays, so each new frame for a slot is
 * drawn into the same object instead of a new allocation.
 */
package com.dalvetra.parent.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.UserInfo;
import com.dalvetra.parent.database.entity.MessageInfo;
import com.dalvetra.parent.notification.internal.NotifyInternal;
import com.huivo.libs.application.DCApplication;
import com.huivo.libs.ui.BRLibsBaseActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class LSBApplication extends DCApplication {

    public static final String ADDRESS_DB = "address.db";
    public static final String THREAD_FILTERS = "filters_thread";
    static final float EXECUTOR_POOL_SIZE_PER_CORE = 1.5f; // Size of Executor pool
    static final String LOG_TAG = "LSBApplication";
    public static Drawable userPhotoDraw;
	
	//分屏h264视频帧数据
	public static Bitmap[] h264Bitmap = new Bitmap[9];
	/**
	 * Holds one scaled copy per slot, filled by parseBitmapImg; like h264Bitmap it has nine slots,
	 * so valid indexes are 0 to 8.
	 */
	private static Bitmap[] h264BitmapImg = new Bitmap[9];
	private static String tableName = "JVConfigTemp";
	private static String captureTable = "JVCaptureTable";
	public static int preIndex;
	public static boolean isInitSdk = false;
	public static boolean isInitDecoder = false;
	public static boolean isRegisterSdk = false;
	
	static String[] clm = {"ID","srcName","connType","csNumber","ipAddr","port","channel","user","pass","savePase",
		"backLight","byUDP","localTry","deleNum","channelCount","hsc","channelRealCount","groupName"};

    /**
     * Assigned only in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static LSBApplication mInstance = null;

    private Activity currentActivity;
    public static boolean isUpdated = false;
    /**
     * Process-wide shared map; onCreate puts the current display width in pixels under the key
     * screenW, for example 1080 on a 1080x1920 portrait screen.
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>();
	
	private BitmapLruCache mImageCache;
	private ExecutorService mMultiThreadExecutor;
	private ExecutorService mSingleThreadExecutor;
	private ExecutorService mDatabaseThreadExecutor;
	
    public UMSocialService mController;
    public static boolean isReash = true;
    public boolean fromLogin = false;
    public static String user_id_info = "";//用户user_id的存储静态变量
    public static String school_id_info = "";//用户school_id的存储静态变量
    public List<MessageInfo> dataList = new ArrayList<MessageInfo>();

    private UserInfo info = null;
    private LoginInfo loginInfo = null;
    /**
     * Created lazily by addActivity and null until the first add, which is why finshActivity
     * checks for null before iterating.
     */
    private List<BRLibsBaseActivity> activities = null;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Appends without checking for duplicates, so adding the same activity twice makes
     * finshActivity call finish on it twice.
     */
    public void addActivity(BRLibsBaseActivity activity) {
        if (activities == null) {
            activities = new ArrayList<BRLibsBaseActivity>();
        }

        activities.add(activity);
    }

    /**
     * Calls finish on every registered activity in the order they were added, then empties the
     * list so later registrations start fresh; does nothing if addActivity was never called.
     */
    public void finshActivity(){
        if (activities != null) {
            for (BRLibsBaseActivity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    public UserInfo getUserInfo() {
        return info;
    }
    
    public UMSocialService getUMSocialService(){
    	return mController;
    }

    public void setUserInfo(UserInfo info) {
        this.info = info;
    }

    public static LSBApplication getInstance() {
        return mInstance;
    }

    // 判断是否发布出去
    public boolean isShow = false;

    public static File adFile = null;


    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; the memory size below is half that, 10,485,760 bytes.
     */
    public int DISC_CACHE_SIZE = 20 * 1024 * 1024;
    public int MEMORY_CACHE_SIZE = 10 * 1024 * 1024;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before mInstance is set, so getInstance is still null
        // while Frontia initialises.
        FrontiaApplication.initFrontiaApplication(getApplicationContext());
		mInstance = this;
		map.put("screenW", getResources().getDisplayMetrics().widthPixels);
		
		//初始化umeng平台设置
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Drops six platforms from the share configuration before the WeChat handlers are added
		// below.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		//添加微信支持
        WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID").registerApp("YOUR_WECHAT_APP_ID");
        // Two handlers are built with the same app credentials: the first for chat sharing, the
        // second switched by setToCircle(true); both are registered through addToSocialSDK.
        UMWXHandler wxHandler = new UMWXHandler(getApplicationContext(),"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(getApplicationContext(),"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // Puts the circle entry ahead of the plain WeChat entry in the share list order.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN);
    }
    @Override
    public void onTerminate() {
    	super.onTerminate();
    	// After the superclass teardown, posts a notification named NotifyInternal#Mediator with
    	// two null arguments.
    	releaseNotifyInternal();
    }

    /**
     * Returns the shorter display side, so the answer does not change with rotation: a 1080x1920
     * screen gives 1080 either way.
     */
    public int getSmallestScreenDimension() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return Math.min(display.getHeight(), display.getWidth());
    }

    public BitmapLruCache getImageCache() {
        return mImageCache;
    }

    public ExecutorService getMultiThreadExecutorService() {
        if (mMultiThreadExecutor != null) {
            mMultiThreadExecutor.isShutdown();
        }
        return mMultiThreadExecutor;
    }
    
    public ExecutorService getDatabaseThreadExecutorService(){
    	return mDatabaseThreadExecutor;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo){
        this.loginInfo = loginInfo;
    }
    
    /**
     * Decodes size bytes starting at offset off into a new Bitmap on every call; BitmapFactory
     * returns null when the bytes cannot be decoded.
     */
    public static Bitmap parseBitmap(byte[] data,int size,int off,int index) {
		return BitmapFactory.decodeByteArray(data, off, size);
	}
    
	/**
	 * Reuses the Bitmap in slot index and replaces it only when the slot is empty, recycled, or
	 * its size differs from x by y. The buffer must hold at least x*y*2 bytes, because RGB_565
	 * uses two bytes per pixel; for example, 640x480 needs 614,400 bytes. The index must be 0 to
	 * 8.
	 */
	public static Bitmap parseBitmap(int index,ByteBuffer data,int x,int y) {
		if(h264Bitmap[index]==null||h264Bitmap[index].isRecycled()||x != h264Bitmap[index].getWidth()||y != h264Bitmap[index].getHeight()){
			h264Bitmap[index] = null;
			h264Bitmap[index] = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565);
		}
		h264Bitmap[index].copyPixelsFromBuffer(data);
        // Rewinds the buffer after copyPixelsFromBuffer has advanced its position, so the caller
        // can refill and pass the same buffer for the next frame.
        data.position(0);
		// Callers get the shared slot object, so its pixels change on the next call for the same
		// index.
		return h264Bitmap[index];
    }

    /**
     * Caches one scaled copy per id and builds it only when the slot is empty or recycled. Later
     * calls return the cached copy even if bitmap, weight or height differ, until that copy is
     * recycled, for example through destryBitmap.
     */
    public static Bitmap parseBitmapImg(int id, Bitmap bitmap, int weight, int height) {
        if (h264BitmapImg[id] == null || h264BitmapImg[id].isRecycled()) {
            h264BitmapImg[id] = null;
            h264BitmapImg[id] = Bitmap.createScaledBitmap(bitmap, weight, height, true);
        }
        return h264BitmapImg[id];
    }
	
	/**
	 * Recycles only a non-null bitmap that is not already recycled, so repeated calls on the same
	 * object do nothing after the first.
	 */
	public static void destryBitmap(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	/**
	 * The flags are public fields as well, so direct writes and these setters change the same
	 * state.
	 */
	public static boolean isInitSdk() {
		return isInitSdk;
	}

	public static void setInitSdk(boolean isInit) {
		isInitSdk = isInit;
	}

	public static boolean isInitDecoder() {
		return isInitDecoder;
	}

	public static void setInitDecoder(boolean isInit) {
		isInitDecoder = isInit;
	}

	public static boolean isRegisterSdk() {
		return isRegisterSdk;
	}

	public static void setRegisterSdk(boolean isRegister) {
		isRegisterSdk = isRegister;
	}

    private void releaseNotifyInternal() {
        NotifyInternal.getInstance().sendNotification("NotifyInternal#Mediator", null, null);
    }

    /**
     * Public static refresh flags shared across the process; they start false and nothing in this
     * class changes them.
     */
    public static boolean isHomeFragmentNeedRefresh = false;
    public static boolean isBabyFragmentNeedRefresh = false;
    public static boolean isMessageFragmentNeedRefresh = false;
    public static boolean isZan = false;
}
