package com.dalvetra.parent.notification.internal;

import android.graphics.Bitmap;

public final class BuildConfig {

    public static final boolean DEBUG = true;

    public static final String MEDEIATOR_NAME = "NotifyInternal";

    public static final String MEDEIATOR_TAG = "NotifyInternal#Mediator";


    // 默认图片缓存加载使用的质量参数
    public static int DISK_IMAGECACHE_QUALITY = 100;

    // 默认图片缓存的大小
    public static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;

    // 默认图片缓存的压缩格式
    public static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

}
