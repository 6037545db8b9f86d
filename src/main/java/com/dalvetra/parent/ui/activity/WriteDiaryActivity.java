/*
 * Lets a parent write a diary entry of up to 140 characters, attach pictures and choose its
 * visibility. Pictures are kept in a static selection in RestoreDiaryPictureStatusUtil, which the
 * album and preview screens also use; each resume rebuilds the grid from it. On send, commit
 * checks the input and the network, then either sendMessage posts now or restoreData stores the
 * task for later. With pictures, both write one PhotoUploadInfo row and one SingleImageInfo row
 * per picture under a new UUID task id, and sendMessage then starts PhotoUploadService; a diary
 * with no pictures is posted as text by commitDiaryDescription.
 */
package com.dalvetra.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.PhotoUploadGridViewAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.BaseInfo;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.ui.base.PhotoUploadCommon;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.MyEdittext;
import com.dalvetra.parent.utils.NetworkUtil;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.huivo.libs.i.GoBackListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteDiaryActivity extends BRBaseActivity {
    /**
     * Assigned only in setView and used as the context for toasts and the progress dialog.
     */
    private Activity mContext;
    private GridView photoGrid;
    private ImageView goback;
    private TextView add_micro_button;

    /**
     * findViews sets its MAX_LENGTH to 300, while checkBeforeCommit separately rejects text longer
     * than 140 characters.
     */
    private MyEdittext diaryContent;
    /**
     * A pair kept mutually exclusive: once init has run, one button carries the tag "open" and the
     * other "close", and browse matches the "open" one.
     */
    private Button openAll,openSome;
    // 1 when "open all" is checked, 2 when "open some" is checked
    private int browse;

    /**
     * Handles the views whose listener is this activity. The back case returns RESULT_OK with an
     * "isReash" extra of false and does not show the discard dialog that the GoBackListener and
     * the back key show.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                LSBApplication.isReash = false;
                Intent returnIntent = new Intent(WriteDiaryActivity.this,
                        MainActivity.class);
                returnIntent.putExtra("isReash", LSBApplication.isReash);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.send:
                commit();
                break;
            case R.id.open_all:
                openAll();
                break;
            case R.id.open_some:
                openSome();
                break;
        }
    }

    /**
     * Works as a toggle of the pair, not as a radio button. For example, with openAll tagged
     * "open", a click on openAll sets the tags to close/open and browse to 2.
     */
    public void openAll() {
        Log.e("openAll", "openAll");
        // A missing tag is handled like "close", so the first click selects this button.
        if(openAll.getTag()==null ||  "close".equals(openAll.getTag())) {//if open some was open
            openAll.setBackgroundResource(R.drawable.checkmark);
            openSome.setBackgroundResource(R.drawable.checked_hui);
            openAll.setTag("open");
            openSome.setTag("close");
            browse=1;
        }else{//if open some was close
            openAll.setTag("close");
            openSome.setTag("open");
            openAll.setBackgroundResource(R.drawable.checked_hui);
            openSome.setBackgroundResource(R.drawable.checkmark);
            browse=2;
        }
    }

    /**
     * Mirror of openAll. A click on an already open openSome hands the choice back to openAll and
     * sets browse to 1.
     */
    public void openSome() {
        if(openSome.getTag()==null ||  "close".equals(openSome.getTag())) {
            openSome.setTag("open");
            openAll.setTag("close");
            openSome.setBackgroundResource(R.drawable.checkmark);
            openAll.setBackgroundResource(R.drawable.checked_hui);
            browse=2;
        }else{
            openSome.setTag("close");
            openAll.setTag("open");
            openSome.setBackgroundResource(R.drawable.checked_hui);
            openAll.setBackgroundResource(R.drawable.checkmark);
            browse=1;
        }
    }
    /**
     * init() runs on every resume, including the return from the album or preview screens. It
     * rebuilds the grid adapter from the current selection and keeps the visibility choice, which
     * starts at "open all" (browse = 1).
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        init();
    }

    /**
     * Sets mContext before returning the layout for the base class to inflate.
     */
    @Override
    protected int setView() {
        mContext = this;
        return R.layout.write_diary;
    }

    /**
     * Receives taps from the grid adapter. Both paths open another screen with isFromDiary set to
     * true, and on return onResume rebuilds the grid from the shared selection.
     */
    private PhotoUploadGridViewAdapter.HandlerClickListener handlerClickListener = new PhotoUploadGridViewAdapter.HandlerClickListener() {
        @Override
        public void handlerClickPhotoPic(int positon, View imageView) {
            Intent intent = new Intent(WriteDiaryActivity.this,
                    ImagePreviewActivity.class);
            // The cast lets the list go into the intent as a Serializable; it throws
            // ClassCastException if getSelectedPic returns some other List type.
            intent.putExtra("images", (ArrayList<String>) RestoreDiaryPictureStatusUtil.getSelectedPic());
            intent.putExtra("position", positon);
            // The tapped thumbnail's screen position and size are passed to the preview, and the
            // overridePendingTransition(0, 0) below turns off the default window animation.
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            intent.putExtra("width", imageView.getWidth());
            intent.putExtra("height", imageView.getHeight());
            intent.putExtra("isFromDiary", true);
            startActivity(intent, -1);
            overridePendingTransition(0, 0);
        }
        @Override
        public void handlerClickAdd() {
            Intent intent = new Intent(WriteDiaryActivity.this, AlbumListActivity.class);
            intent.putExtra("isFromDiary", true);
            startActivity(intent, -1);
        }
    };

    /**
     * Checks the input in a fixed order and stops at the first failure, showing its toast: empty
     * or whitespace-only text, then more than 140 characters (the untrimmed length, so a
     * 141-character entry fails even if it ends in spaces), then no network connection.
     */
    private boolean checkBeforeCommit() {
        boolean result = false;
        String albumDescText = diaryContent.getText().toString();
        if (albumDescText == null || albumDescText.trim().equals("")) {
            PromptManager.showToast(mContext, "请输入日记内容");
        } else if (albumDescText.length() > 140) {
            PromptManager.showToast(mContext, "日记内容不能超过140个字");
        } else if (!NetworkUtil.isNetworkConnected(this)) {
            PromptManager.showToast(mContext, "网络连接不可用");
        } else {
            result = true;
        }
        return result;
    }
    /**
     * Decides how to send once the input passes. Network type 1 always sends at once. For any
     * other type, a diary with at least one picture asks the user first unless the "ALOW_23G"
     * preference is true; for example, type 2 with the flag false and three pictures shows the
     * dialog, while type 2 with no pictures sends at once.
     */
    public void commit() {
        if (checkBeforeCommit()) {
            if (NetworkUtil.getNetworkType(this) != 1) {
                // Only read here; this class never writes the preference.
                boolean flag = SharedPreferencesUtils.getBoolean(this,
                        "ALOW_23G");
                if (!flag && RestoreDiaryPictureStatusUtil.getSelectedSize() > 0) {
                    String info = "要开启2g/3g网络上传吗？";
                    MessageBox.showConfirmDialog(this, "温馨提示", info, new MessageBox.ConfirmDialogListener() {
                        @Override
                        public void onOK(DialogInterface dialog, int which) {
                           sendMessage();
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                            // On cancel the task is stored for later upload and not sent now, and
                            // the activity finishes.
                            restoreData();
                            PromptManager.showToast(WriteDiaryActivity.this, "已添加至任务列表，等待WI-FI网络自动上传。");
                        }
                    }, R.string.button_open, R.string.button_close);
                } else {
                    sendMessage();
                }
            }else{
                sendMessage();
            }
        }

    }
    /**
     * Stores the diary as a pending task with no network call and no service start. It is reached
     * only from the cancel choice in commit, after the selected-picture count was above zero.
     */
    public void restoreData() {
        PromptManager.showProgressDialog(mContext, getResources().getString(R.string.upload_info));
        // One fresh id links the parent row to all of its image rows.
        String	taskId = UUID.randomUUID().toString();

        List<String> selectedPic = RestoreDiaryPictureStatusUtil.getSelectedPic();
        if(selectedPic != null && selectedPic.size() > 0) {
            PhotoUploadInfoService photoUploadService = new PhotoUploadInfoService(this);
            PhotoUploadInfo mPhotoUploadInfo = new PhotoUploadInfo();
            mPhotoUploadInfo.setAlbumId("");
            mPhotoUploadInfo.setAlbumName("写日记");
            mPhotoUploadInfo.setAlbumDescription(diaryContent.getText().toString());
            // The first selected picture is recorded as the default image, and the count is the
            // full selection size.
            mPhotoUploadInfo.setDefaultImagePath(selectedPic.get(0));
            mPhotoUploadInfo.setPhotoCount(selectedPic.size());
            // Status "4" is the only field that differs from the row sendMessage writes, where it
            // is "1".
            mPhotoUploadInfo.setStatus("4");
            mPhotoUploadInfo.setTaskId(taskId);
            mPhotoUploadInfo.setBrowse(browse);
            photoUploadService.insertData(mPhotoUploadInfo);

        }

        // One row per picture, each with its index in the selection as its position and image
        // status "0".
        if(selectedPic != null && selectedPic.size() > 0) {
            for (int i = 0; i < selectedPic.size(); i++) {
                SingleImageInfoService singleImageInfoService = new SingleImageInfoService(this);
                SingleImageInfo mSingleImageInfo = new SingleImageInfo();
                mSingleImageInfo.setImagePath(selectedPic.get(i));
                mSingleImageInfo.setImageStatus("0");
                mSingleImageInfo.setPosition(i);
                mSingleImageInfo.setTaskId(taskId);
                singleImageInfoService.insertData(mSingleImageInfo);
            }
        }
        // The rows above hold the paths, so the shared selection is cleared for the next diary.
        if(RestoreDiaryPictureStatusUtil.pictureStatus!=null) {
            RestoreDiaryPictureStatusUtil.pictureStatus.clear();
        }
        PromptManager.closeProgressDialog();

        Intent returnIntent = new Intent(WriteDiaryActivity.this, MainActivity.class);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    /**
     * Writes the same task rows as restoreData but with status "1", then finishes and either hands
     * the task id to PhotoUploadService or, with no pictures, posts the text directly.
     */
    public void sendMessage() {
        PromptManager.showProgressDialog(mContext, getResources().getString(R.string.upload_info));
        String	taskId = UUID.randomUUID().toString();

        List<String> selectedPic = RestoreDiaryPictureStatusUtil.getSelectedPic();
        if(selectedPic != null && selectedPic.size() > 0) {
            PhotoUploadInfoService photoUploadService = new PhotoUploadInfoService(this);
            PhotoUploadInfo mPhotoUploadInfo = new PhotoUploadInfo();
            mPhotoUploadInfo.setAlbumId("");
            mPhotoUploadInfo.setAlbumName("写日记");
            mPhotoUploadInfo.setAlbumDescription(diaryContent.getText().toString());
            mPhotoUploadInfo.setDefaultImagePath(selectedPic.get(0));
            mPhotoUploadInfo.setPhotoCount(selectedPic.size());
            // The text-only path writes no rows, yet it still generates a task id and sends it as
            // task_id.
            mPhotoUploadInfo.setStatus("1");
            mPhotoUploadInfo.setTaskId(taskId);
            mPhotoUploadInfo.setBrowse(browse);
            photoUploadService.insertData(mPhotoUploadInfo);
        }

        if(selectedPic != null && selectedPic.size() > 0) {
            for (int i = 0; i < selectedPic.size(); i++) {
                SingleImageInfoService singleImageInfoService = new SingleImageInfoService(this);
                SingleImageInfo mSingleImageInfo = new SingleImageInfo();
                mSingleImageInfo.setImagePath(selectedPic.get(i));
                mSingleImageInfo.setImageStatus("0");
                mSingleImageInfo.setPosition(i);
                mSingleImageInfo.setTaskId(taskId);
                singleImageInfoService.insertData(mSingleImageInfo);
            }
        }
        // The progress dialog is closed here, after the rows are written, so it does not cover the
        // service start or the network request.
        PromptManager.closeProgressDialog();

        // finish() runs before the text-only request is sent. That request receives this finishing
        // activity as its context; its success is reported through isReash, and a failure by a
        // message (and, on error_num -1, ExitTool).
        Intent returnIntent = new Intent(WriteDiaryActivity.this, MainActivity.class);
        setResult(RESULT_OK, returnIntent);
        finish();
        // Set true without waiting for a result; commitDiaryDescription sets it true again when a
        // response arrives.
        LSBApplication.isReash = true;
        if(selectedPic != null && selectedPic.size() > 0) {
            // Only the task id goes in the intent; the paths and the text are in the rows inserted
            // above under that id.
            Intent uustartService = new Intent(WriteDiaryActivity.this, PhotoUploadService.class);
            uustartService.putExtra("taskId",taskId);
            startService(uustartService);
            // The selection is cleared only in this branch, after the rows are written and the
            // service is started.
            if(RestoreDiaryPictureStatusUtil.pictureStatus!=null) {
                RestoreDiaryPictureStatusUtil.pictureStatus.clear();
            }
        }else{
            // A diary without pictures skips the task tables and the service and posts the text
            // directly. The listener is null, so success and failure reach no caller; the user
            // sees a failure as a message.
            commitDiaryDescription(taskId, diaryContent.getText().toString(), this, null,browse);
        }
    }

    /**
     * Builds a POST to BaseURL + "write_note". User id, class id, token, browse and task id go in
     * the query string and the text goes in the body as "content". It needs a stored login whose
     * result is not null, because user_id is read from it without a check. The result is delivered
     * through listener when one is given.
     */
    public void commitDiaryDescription(final String taskId,
                                       final  String albumDescText, final Context context,
                                       final PhotoUploadCommon.PhotoUploadListener listener,int browse) {
        // A shared HttpUtils instance from HttpCommonUtils, not a new client per call.
        final HttpUtils utils = HttpCommonUtils.getInstance();
        String token = SharedPreferencesUtils.getString(context, "token");
        LoginInfo info = LSBApplication.getInstance().getLoginInfo();
        String userId = info.result.user_id;
        // The class id is read from the "DEFAULT_CLASS_ID" preference, so the diary goes to the
        // stored default class.
        String classId = SharedPreferencesUtils.getString(context, "DEFAULT_CLASS_ID");
        final String sendContentUrl = ConstantValue.BaseURL + "write_note";
        Log.e("sendContentUrl",sendContentUrl);
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",userId);
        params.addQueryStringParameter("class_id",classId);
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("browse", String.valueOf(browse));
        params.addQueryStringParameter("task_id",taskId);
        params.addBodyParameter("content", albumDescText);
        // The send call runs on a new thread started here, and the response arrives in the
        // callbacks below.
        new Thread() {
            public void run() {
                utils.send(HttpRequest.HttpMethod.POST, sendContentUrl, params, new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Set before the status is checked, so a refused request also sets the
                        // flag.
                        LSBApplication.isReash = true;
                        Log.e("onSuccess", responseInfo.result+ "----------WriteDiaryActivity");
                        BaseInfo baseInfo = GsonUtils.parser(responseInfo.result, BaseInfo.class);
                        Log.e("result", responseInfo.result);
                        // The status is compared with the string "true", so a missing status
                        // counts as a refusal and goes to the error branch.
                        if ("true".equals(baseInfo.getStatus())) {
                            if (listener != null) {
                                listener.success(taskId);
                            }

                        } else {
                            try {
                                // A refused body is parsed again as raw JSON to read error_num and
                                // error_msg. If either key is missing, a JSONException leads to
                                // the general error message.
                                JSONObject obj = new JSONObject(responseInfo.result);
                                // error_num -1 exits the session through ExitTool, reports failure
                                // and shows the server message. Any other refusal shows the server
                                // message, and a body without error_num a general error, so the
                                // user knows the diary was not sent.
                                if (obj.getInt("error_num") == -1) {
                                    new ExitTool().exit(context);
                                    if (listener != null) {
                                        listener.failed(taskId);
                                    }
                                    PromptManager.showToast(context, obj.getString("error_msg"));
                                } else {
                                    PromptManager.showToast(context, obj.getString("error_msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PromptManager.showErrorMessage(context);
                            }
                        }

                    }

                    // With a listener the failure is reported only to it; without one, as in
                    // sendMessage, the user sees the general error message.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (listener != null) {
                            listener.failed(taskId);
                        } else {
                            PromptManager.showErrorMessage(context);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Binds the title-bar views and the text box, and installs the same discard logic that
     * onKeyDown uses for the hardware back key.
     */
    @Override
    protected void findViews() {
        super.findViews();
        goback = (ImageView) findViewById(R.id.back);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(this);
        add_micro_button = (TextView) findViewById(R.id.send);
        add_micro_button.setOnClickListener(this);
        photoGrid = (GridView) findViewById(R.id.photoGrid);
        diaryContent = (MyEdittext) findViewById(R.id.diaryContent);
        diaryContent.setMAX_LENGTH(300);
        setGoBackListener(new GoBackListener() {
            @Override
            public void goBack() {
                // Uses an exact "" match, so text of only spaces still counts as content and
                // brings up the dialog. Leaving with neither text nor pictures finishes at once.
                if ("".equals(diaryContent.getText().toString()) && RestoreDiaryPictureStatusUtil.getSelectedSize() <= 0) {
                    finish();
                } else {
                    MessageBox.showConfirmDialog(WriteDiaryActivity.this, "","确定要放弃上传吗？", new MessageBox.ConfirmDialogListener() {
                        @Override
                        public void onOK(DialogInterface dialog, int which) {
                            // Confirming discards the draft: MainActivity is started, the shared
                            // selection is cleared so the next diary starts empty, and this screen
                            // finishes. Cancel does nothing and keeps the draft.
                            Intent intent = new Intent(WriteDiaryActivity.this,MainActivity.class);
                            startActivity(intent, -1);
                            if(RestoreDiaryPictureStatusUtil.pictureStatus!=null) {
                                RestoreDiaryPictureStatusUtil.pictureStatus.clear();
                            }
                            finish();
                        }
                        @Override
                        public void onCancel(DialogInterface dialog, int which) {
                        }
                    });
                }
            }
        });
    }

    /**
     * The back key is always consumed (true is returned) whether the screen finishes or a dialog
     * is shown; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backVal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("".equals(diaryContent.getText().toString()) && RestoreDiaryPictureStatusUtil.getSelectedSize() <= 0) {
                finish();
            } else {
                MessageBox.showConfirmDialog(WriteDiaryActivity.this, "","确定要放弃上传吗？", new MessageBox.ConfirmDialogListener() {
                    @Override
                    public void onOK(DialogInterface dialog, int which) {
                        Intent intent = new Intent(WriteDiaryActivity.this,MainActivity.class);
                        startActivity(intent, -1);
                        if(RestoreDiaryPictureStatusUtil.pictureStatus!=null) {
                            RestoreDiaryPictureStatusUtil.pictureStatus.clear();
                        }
                        finish();
                    }
                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                    }
                });
            }
        } else {
            backVal = super.onKeyDown(keyCode, event);
        }
        return backVal;
    }

    @Override
    protected void init() {
        super.init();
        // The buttons are looked up again and their listeners set on every resume, which only
        // replaces the same listener.
        openAll = (Button) findViewById(R.id.open_all);
        openSome = (Button) findViewById(R.id.open_some);
        openAll.setOnClickListener(this);
        openSome.setOnClickListener(this);
        // Only the first run sets "open all"; a resume keeps the user's choice.
        if (openAll.getTag() == null) {
            openAll.setBackgroundResource(R.drawable.checkmark);
            openSome.setBackgroundResource(R.drawable.checked_hui);
            openAll.setTag("open");
            openSome.setTag("close");
            browse = 1;
        }
        // A new adapter is made on each call with this activity's click listener, and the grid is
        // told to redraw right after it is attached.
        PhotoUploadGridViewAdapter adapter = new PhotoUploadGridViewAdapter(getApplicationContext(), photoGrid, handlerClickListener, true);
        photoGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds nothing to the base class behaviour; the diary screen has no data to load here.
     */
    @Override
    protected void loadData() {
        super.loadData();
    }

}
