package com.dalvetra.parent.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.HomeAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.DetailInfo;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.database.entity.ContactInfoEntity;
import com.dalvetra.parent.database.service.ContactInfoService;
import com.dalvetra.parent.database.service.MessageInfoService;
import com.dalvetra.parent.ui.activity.ChatListActivity;
import com.dalvetra.parent.ui.activity.EditMyInfoActivity;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.MessageService;
import com.dalvetra.parent.ui.activity.ModuleInfoListActivity;
import com.dalvetra.parent.ui.activity.NurseryListActivity;
import com.dalvetra.parent.ui.activity.TaskListActivity;
import com.dalvetra.parent.ui.base.ChartCommon;
import com.dalvetra.parent.ui.base.TPBaseFragment;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.LogUtil;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.huivo.libs.widget.MMListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends TPBaseFragment implements Observer {

    @ViewInject(R.id.home_list)
    public static MMListView listView;
    OnHomeItemClickListener onitemClick;
    @ViewInject(R.id.noticeTitle)
    private TextView noticeTitle;
    DetailInfo detail_info;
    private HomeAdapter adapter;
    private BadgeView chatCount;
    @ViewInject(R.id.home_user_headPhoto)
    private ImageView headPhoto;
    @ViewInject(R.id.home_user_msg_icon)
    private LinearLayout user_msg;

    @ViewInject(R.id.home_user_notify)
    private TextView user_notify;
    @ViewInject(R.id.home_user_name)
    private TextView user_name;
    @ViewInject(R.id.re_notify)
    private RelativeLayout re_notify;

    ImageUploadBrodCast brodCast = new ImageUploadBrodCast();
    LoginInfo info = null;
    List<Result> resultList = new ArrayList<Result>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_fragment, container,
                false);
        ViewUtils.inject(this, view);
        if (MessageService.chartCommon == null) {
            MessageService.chartCommon = new ChartCommon();
        }
        // 删除所有观察者
        if (MessageService.chartCommon.countObservers() != 0) {
            MessageService.chartCommon.deleteObservers();
        }
        MessageService.chartCommon.addObserver(this);
        return view;
    }


    @Override
    public void init() {
        super.init();

        info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();

        if (info != null) {
            try {

                BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(), headPhoto, info.result.photo_url, 50, 50);
            } catch (Exception e) {

            }
            user_name.setText(info.result.user_name);
        }
        initChatCount();
        loadDatas("0");
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());


        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    Intent intent = new Intent(getActivity(), HomeDetailActivity.class);

                    Result result = (Result) parent.getItemAtPosition(position);

                    Bundle bundle = new Bundle();
                    //传入变量
                    bundle.putSerializable("result", result);

                    intent.putExtra("comeFrom", "1");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1, -1);
                }

            }

        });
        listView.setPullLoadEnable(true);
        listView.setListViewListener(new MMListView.ICWListViewListener() {
            @Override
            public void onRefresh() {
                PromptManager.closeProgressDialog();
                loadDatas("0");
            }

            @Override
            public void onLoadMore() {
                PromptManager.closeProgressDialog();
                if (detail_info != null && detail_info.result.length > 0) {
                    String lastMsgId = detail_info.result[detail_info.result.length - 1].getContent_queue_id();
                    loadDatas(lastMsgId);
                }

            }
        });

    }

    /*指定messageid刷新列表（点赞、评论）*/
    public void refreshSingleMessage(String message_id,
                                     int like_num, int transmit_num, int comment_num) {
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                if (message_id != null && message_id.equals(resultList.get(i).getContent_queue_id())) {
                    resultList.get(i).setZan_num(String.valueOf(like_num));
                    resultList.get(i).setShare_num(String.valueOf(transmit_num));
                    resultList.get(i).setComments_num(String.valueOf(comment_num));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /*从列表中删除指定messageid的条目*/
    public void deleteSingleMessage(String message_id) {
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                if (message_id != null && message_id.equals(resultList.get(i).getContent_queue_id())) {
                    resultList.remove(i);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    public static boolean hasShownFailedTitle = false;
    /**
     *
     * @param isNetWorkAvaliable true:显示提示，false:隐藏提示
     * @param type "1"：无网络，"2"：图片上传中，"3"：内容发送失败，"4"：发送成功
     */
    public void refreshData(boolean isNetWorkAvaliable, final String type) {
        if (noticeTitle != null) {
            String noteWorkFailStr = "当前网络不可用，请检查你的网络设置";
            String taskList = "有内容发送失败，已存入任务列表。";
            String mediaUploading = "照片正在上传...";
            String taskSuccess = "发送成功";
            if (isNetWorkAvaliable) {
                if ("3".equals(type) && hasShownFailedTitle) {
                    noticeTitle.setVisibility(View.GONE);
                } else {
                    noticeTitle.setVisibility(View.VISIBLE);
                }
            } else {
                noticeTitle.setVisibility(View.GONE);
            }

            if ("1".equals(type)) {
                noticeTitle.setText(noteWorkFailStr);
            } else if ("2".equals(type)) {
                noticeTitle.setText(mediaUploading);
            } else if ("3".equals(type)) {
                noticeTitle.setText(taskList);
            } else if ("4".equals(type)) {
                noticeTitle.setText(taskSuccess);
            }

            noticeTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("2".equals(type) || "3".equals(type)) {
                        if ("3".equals(type)) {
                            hasShownFailedTitle = true;
                        }

                        Intent intent = new Intent(getActivity(), TaskListActivity.class);
                        intent.putExtra("GO_BACK", -1);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(brodCast, new IntentFilter("com.parent.android.USER_ACTION"));

        if (LSBApplication.getInstance().getLoginInfo().result.photo_url != null) {
            if (!LSBApplication.getInstance().getLoginInfo().result.photo_url.equals("")) {
                BitmapCommonUtil.DisplayhandleSmartServerImage(getActivity(), headPhoto,
                        LSBApplication.getInstance().getLoginInfo().result.photo_url, 50, 50);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageService.chartCommon.deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(brodCast);
    }

    @OnClick(R.id.home_user_headPhoto)
    public void headPhotoClick(View v) {
        //头像点击
        if (info != null) {
            Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
            startActivity(intent, -1);
        }
    }

    @OnClick(R.id.home_user_msg_icon)
    public void msgIconClick(View v) {
        Intent intent = new Intent(getActivity(), ChatListActivity.class);
        intent.putExtra("whereFrom", 0);
        intent.putExtra("GO_BACK", -1);
        startActivity(intent, -1);
    }

    @OnClick(R.id.home_user_notify)
    public void notifyClick(View v) {
        // 跳到通知页面
        Intent intent = new Intent(getActivity(), ModuleInfoListActivity.class);
        intent.putExtra("GO_BACK",-1);
        startActivity(intent, -1);
    }

    public void loadDatas(final String lastMessageId) {
        if (LSBApplication.isReash) {
            PromptManager.showProgressDialog(getActivity(), getResources().getString(R.string.loading_info));
            final HttpUtils httpUtils = new HttpUtils();
            httpUtils.configDefaultHttpCacheExpiry(0);
            Map<String, String> params = new HashMap<String, String>();
            if (info == null) {
                info = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
            }

            String user_id = null;
            String school_id = null;
            if (info != null && info.result != null) {
                user_id = info.result.user_id;
                school_id = info.result.school_info.school_id;
                LSBApplication.user_id_info = user_id;
                LSBApplication.school_id_info = school_id;
            }

            params.put("user_id", LSBApplication.user_id_info);

            String class_id = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID");

            params.put("class_id", class_id);
            params.put("school_id", LSBApplication.school_id_info);
            params.put("refresh_id", lastMessageId);

            final String url = CommonUtils.getUrl("home?", params, MyHeader.getHeader(getActivity()));
            // 输出url
            LogUtil.info(HomeFragment.class, url);
            new Thread() {
                @Override
                public void run() {

                    httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                        boolean issucces;

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            PromptManager.closeProgressDialog();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            PromptManager.closeProgressDialog();
                            listView.stopRefresh();
                            listView.stopLoadMore();
                            if (getActivity() == null) {
                                return;
                            }
                            Log.e(" ---# onSuccess", responseInfo.result + "---------------------onSuccess");
                            try {
                                detail_info = GsonUtils.parser(responseInfo.result, DetailInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.info(e.getMessage());
                            }
                            if (detail_info != null) {
                                issucces = Boolean.parseBoolean(detail_info.status);
                                if (issucces) {
                                    if (detail_info.result.length > 0) {
                                        if ("0".equals(lastMessageId)) {
                                            resultList.clear();
                                        }
                                        for (int i = 0; i < detail_info.result.length; i++) {
                                            resultList.add(detail_info.result[i]);
                                        }

                                        if (adapter == null) {
                                            adapter = new HomeAdapter(getActivity(), resultList);
                                            listView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // 关闭进度条
                                        PromptManager.closeProgressDialog();

                                        if ("0".equals(lastMessageId)) {
                                            listView.setSelection(0);
                                        }
                                    }
                                } else {//判断账号是否已登出
                                    if (Integer.parseInt(detail_info.error_num) == -1) {
                                        PromptManager.showToast(getActivity(), detail_info.error_msg);
                                        ExitTool tool = new ExitTool();
                                        tool.exit(getActivity());
                                    }
                                }

                            }
                        }
                    });

                }
            }.start();
        }
    }

    @OnClick(R.id.re_notify)
    public void notifyOnclick(View v) {
        re_notify.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), NurseryListActivity.class);
        startActivity(intent, -1);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    public class ImageUploadBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PromptManager.closeProgressDialog();
            loadDatas("0");

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // 更新聊天信息数目
        int chatCount = (Integer) data;
        Log.e("chatCount", "chatCount:" + chatCount);
        initChatCount();
    }

    public void initChatCount() {
        ContactInfoService contactService = new ContactInfoService(getActivity());
        String classId = SharedPreferencesUtils.getString(getActivity().getApplicationContext(), "DEFAULT_CLASS_ID");
        List<ContactInfoEntity> contactInfoList = contactService.getContactList(classId);
        if (contactInfoList == null || contactInfoList.size() == 0) {
            return;
        }
        String[] ids = new String[contactInfoList.size()];

        for (int i = 0; i < ids.length; i++) {

            ContactInfoEntity entity = contactInfoList.get(i);
            if (entity != null) {
                ids[i] = entity.getContactId();
            }
        }

        MessageInfoService infoService = new MessageInfoService(getActivity());
        long chartCount = infoService.getUnReadableMessage(ids);

        if (this.chatCount == null) {
            Log.e("abc", "initChatCount-------------" + getActivity());
            this.chatCount = new BadgeView(getActivity(), user_msg);
            this.chatCount.setTextColor(Color.WHITE);
            this.chatCount.setTextSize(10);
            this.chatCount.setBadgePosition(2);
            this.chatCount.setBadgeMargin(12, 20);
        }
        if ((chartCount) != (0)) {
            this.chatCount.setText(chartCount + "");
            this.chatCount.show();
        } else {
            this.chatCount.hide();
        }
    }

    interface OnHomeItemClickListener {
        void itemClick(AdapterView parent, int posotion);

    }

}
