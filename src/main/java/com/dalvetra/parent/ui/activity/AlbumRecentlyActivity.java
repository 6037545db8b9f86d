/*
 * Shows a grid of recent camera photos to pick for upload, with a camera tile, an album-list
 * button, and a confirm button that shows the selected count. Each onResume resets the list to a
 * "default" placeholder, asks the media scanner to rescan external storage, and starts a
 * background MediaStore query for JPEG and PNG files under /DCIM/Camera. The result comes back
 * through mHandler, which binds a new adapter. Selection state lives in the static
 * RestorePictureStatusUtil, which the adapter also reads. A successful camera capture inserts the
 * photo into the MediaStore, marks it selected, and sets isFirstChecked, so the next scan also
 * selects the newest camera photo while fewer than 9 are selected.
 */
package com.dalvetra.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.RecentPhotoAdapter;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;
import com.huivo.libs.i.GoBackListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 最近照片
 */
public class AlbumRecentlyActivity extends BRBaseActivity {

    private GridView gridImage;

    private Button photoAlbum;
    private LinearLayout goBack;
    private Button confirmButton;

    private TextView title;

    private RecentPhotoAdapter adapter;

    /**
     * Message code that the scan thread sends and that mHandler matches.
     */
    private static final int SCAN_OK = 1;
    /**
     * Adapter data: a "default" entry first, then the scanned paths. It is rebuilt in onResume and
     * replaced when a scan finishes.
     */
    private List<String> imgPaths;
    /**
     * Request code for the capture intent; onActivityResult checks the same value.
     */
    private final int CAMERA = 1;


    /**
     * Wires the buttons and title, and installs a go-back listener that asks for confirmation only
     * when at least one photo is selected. Confirming clears the shared selection before
     * finishing; cancelling leaves everything as it was.
     */
    @Override
    protected void init() {
        Log.e("init", "init");

        super.init();
        gridImage = (GridView) findViewById(R.id.gridImage);

        photoAlbum = (Button) findViewById(R.id.photoAlbum);
        photoAlbum.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);


        goBack = (LinearLayout) findViewById(R.id.goBackLinear);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("传照片");


        this.setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                if (RestorePictureStatusUtil.getSelectedSize() > 0) {
                    MessageBox.showConfirmDialog(
                            AlbumRecentlyActivity.this, "", "确定要放弃本次照片上传吗？",
                            new MessageBox.ConfirmDialogListener() {
                                @Override
                                public void onOK(
                                        DialogInterface dialog,
                                        int which) {
                                    // pictureStatus is static, so clearing it drops the selection
                                    // for every screen that reads it.
                                    if (RestorePictureStatusUtil.pictureStatus != null) {
                                        RestorePictureStatusUtil.pictureStatus.clear();
                                    }
                                    finish();
                                }

                                @Override
                                public void onCancel(
                                        DialogInterface dialog,
                                        int which) {

                                }
                            });
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * The back key follows the same rule as the go-back listener and is always consumed, so super
     * never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RestorePictureStatusUtil.getSelectedSize() > 0) {
                MessageBox.showConfirmDialog(
                        AlbumRecentlyActivity.this, "", "确定要放弃本次照片上传吗？",
                        new MessageBox.ConfirmDialogListener() {
                            @Override
                            public void onOK(
                                    DialogInterface dialog,
                                    int which) {
                                if (RestorePictureStatusUtil.pictureStatus != null) {
                                    RestorePictureStatusUtil.pictureStatus.clear();
                                }
                                finish();
                            }

                            @Override
                            public void onCancel(
                                    DialogInterface dialog,
                                    int which) {

                            }
                        });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int setView() {
        return R.layout.album_recent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("resume", "resume");

        // A fresh list with only the placeholder is bound right away, and getImages replaces it
        // once the scan finishes.
        imgPaths = new ArrayList<String>();
        imgPaths.add("default");
        int count = RestorePictureStatusUtil.getSelectedSize();
        // The label comes from the shared selection; for example, 3 selected shows "确定(3/9)".
        confirmButton.setText("确定(" + count + "/9)");
        getImages();

        adapter = new RecentPhotoAdapter(this, imgPaths, gridImage, confirmButton, invokingCamera);
        gridImage.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void allScan() {
        // 发送扫描SD卡广播
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * Set after a camera capture succeeds and cleared when leaving through the album list or
     * confirm. While it is true, a scan selects the newest row if that row is a camera photo.
     */
    private boolean isFirstChecked = false;
    /**
     * 利用ContentProvider在子线程中扫描手机中相机目录下的图片，完成后通知Handler
     */
    private void getImages() {
        allScan();
        // Without mounted external storage, a toast is shown and the grid keeps only the
        // placeholder bound in onResume.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query runs off the main thread into its own copy of the list, which reaches the UI
        // only through mHandler with SCAN_OK.
        final List<String> paths = new ArrayList<String>(imgPaths);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Rows come sorted by DATE_MODIFIED ascending and are read from the last row back,
                // so paths lists the newest photos first.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The cursor is used only on this thread, and the list is handed over once, after
                // the loop ends.
                ContentResolver mContentResolver = AlbumRecentlyActivity.this.getContentResolver();
                //查询数据，给游标赋值
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                //移动到最后一张图去
                mCursor.moveToLast();
                /****
                 * 通过cursor将所有数据用list加载
                 */
                do {
                    /** 获取图片的路径 */
                    try {
                        // On an empty result, the cursor is not on a row, so this read throws; the
                        // catch prints it, moveToPrevious ends the loop, and the grid gets only
                        // the placeholder.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        /**只保留相机目录下的图片*/
                        if(path.contains("/DCIM/Camera")) {
                            // Paths are appended after the copied "default" entry, so index 0
                            // stays the placeholder and camera photos follow, newest first.
                            paths.add(path);
                            // isLast holds only on the first pass, the newest row. For example,
                            // after a capture with 2 photos selected that photo is marked true,
                            // but with 9 already selected it is left alone.
                            if (mCursor.isLast() && isFirstChecked&&RestorePictureStatusUtil.getSelectedSize()<9) {
                                RestorePictureStatusUtil.changePictureStatus(path,true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /** 记载数据依次上去，直到第一张图片 */
                } while (mCursor.moveToPrevious());
                /*** 关闭游标 **/
                mCursor.close();
                /**通知Handler扫描图片完成**/
                mHandler.obtainMessage(SCAN_OK, paths).sendToTarget();
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBackLinear:
                onBackPressed();
                break;
            // The album list opens and this screen finishes, and the selection carries over
            // through the shared RestorePictureStatusUtil.
            case R.id.photoAlbum:
                Intent intent = new Intent(this, AlbumListActivity.class);
                intent.putExtra("isNeedFinish", false);
                this.startActivity(intent, -1);
                this.finish();
                isFirstChecked = false;
                break;
            case R.id.confirmButton:
                int count = RestorePictureStatusUtil.getSelectedSize();
                // With nothing selected, or more than 9, the user stays on this screen and sees a
                // toast.
                if (count == 0) {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                    return;
                } else if (count > 9) {
                    Toast.makeText(this, "照片选择数量不能超过9张", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selected photos reach PhotoUploadActivity only through
                // RestorePictureStatusUtil; the intent carries no extras.
                Intent uploadIntent = new Intent(this, PhotoUploadActivity.class);
                this.startActivity(uploadIntent, -1);
                this.finish();
                isFirstChecked = false;
                break;
        }
    }

    /**
     * Built without a looper argument, so it binds to the thread that creates the activity. Scan
     * results therefore update the grid on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // The scanned list replaces imgPaths, and its first entry is still "default".
                    imgPaths = (List<String>) msg.obj;
                    //为View绑定适配器
                    adapter = new RecentPhotoAdapter(AlbumRecentlyActivity.this, imgPaths, gridImage, confirmButton, invokingCamera);
                    gridImage.setAdapter(adapter);
                    // The label now comes from getConfirmText instead of the count/9 text set in
                    // onResume.
                    confirmButton.setText(RestorePictureStatusUtil.getConfirmText() );
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The adapter calls this when the camera tile is tapped. It creates camera_temp under external
     * storage if needed and stores a time-based name in localTempImgFileName for onActivityResult.
     * The intent itself carries only an orientation extra.
     */
    private RecentPhotoAdapter.HandlerInvokingCamera invokingCamera = new RecentPhotoAdapter.HandlerInvokingCamera() {
        @Override
        public void onClickInvokingCamera() {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                    if (!file.exists()) {
                        file.mkdirs();// 创建照片的存储目录
                    }
                    // The hh pattern is 12-hour, so 14:05:09 gives a name ending in _020509.jpg.
                    localTempImgFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File imageFile = new File(file, localTempImgFileName);
                    Log.e("file:", imageFile.getAbsolutePath());
                    intent.putExtra("orientation", 0);
                    startActivityForResult(intent, CAMERA);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AlbumRecentlyActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AlbumRecentlyActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
            }

        }
    };
    /**
     * Folder under the external storage root; together with localTempImgFileName it forms the path
     * that onActivityResult logs and passes to the media scanner.
     */
    private String localTempImgDir = "camera_temp";
    private String localTempImgFileName = "";


    /**
     * Acts only on a successful CAMERA result while storage is mounted. The bitmap from the "data"
     * extra is inserted into the MediaStore, and the URI string that comes back becomes the path
     * marked selected. If insertion fails, path keeps its initial value and is still passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Log.e("file:", new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName).getAbsolutePath());

                    String path = "";
                    Bitmap bm = null;
                    try {
                        // The inner catch takes Exceptions and the outer one Errors, such as
                        // OutOfMemoryError. Both are reported through MobclickAgent, so a bad
                        // result does not crash the screen.
                        try {
                            bm = (Bitmap) data.getExtras().get("data");
                            path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null);
                        } catch (Exception e) {
                            MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    } catch (Error e) {
                        MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
                        Log.e("outError", "outError");
                        e.printStackTrace();
                    }
                    Log.e("path", "" + path);
                    // After insertion only the MediaStore copy is used, so the bitmap is recycled
                    // here.
                    if (bm != null) {
                        bm.recycle();
                        bm = null;
                    }
                    try {
                        try {
                            //在系统相册去读取相机拍照的照片
                            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName}, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getApplicationContext(),e.getLocalizedMessage());
                    }
                    RestorePictureStatusUtil.changePictureStatus(path);
                    // onResume runs after this result, so its scan also selects the newest camera
                    // photo.
                    isFirstChecked=true;
                }
            }
        }
    }
}
