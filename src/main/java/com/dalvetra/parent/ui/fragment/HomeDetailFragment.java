/*
 * Shows one message in detail, loads it from the server and lets the user like, comment on, reply
 * to, share or delete it. onActivityCreated reads the "result" extra. loadDatas turns that extra
 * into query parameters and sets the reply mode, then doget fetches the message, stores it in
 * detail and hands it to initView. initView fills the header on the first load only, and rebuilds
 * the comment list on every load. The like, comment, share, delete and image actions all read ids
 * from detail, so they need a successful load first. Each action keeps a running count in zanNum,
 * commentNum or shareNum, and goBack returns these counts to the caller.
 */
package com.dalvetra.parent.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.adapter.DetailCommentAdapter;
import com.dalvetra.parent.adapter.GridViewAdatper;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.BaseInfo;
import com.dalvetra.parent.bean.Comments;
import com.dalvetra.parent.bean.HomeItemDetail;
import com.dalvetra.parent.bean.MessageCommentResult;
import com.dalvetra.parent.bean.MessageZanResult;
import com.dalvetra.parent.bean.NetResult;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.common.HvHttpRequest;
import com.dalvetra.parent.common.HvHttpResponse;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.ui.activity.HomeShowImageActivity;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.NurseryListActivity;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.ui.view.NoScrollGridView;
import com.dalvetra.parent.ui.view.NoScrollListview;
import com.dalvetra.parent.ui.view.smoothimage.SquareCenterImageView;
import com.dalvetra.parent.utils.AsyncImageLoader;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.ExitTool;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.LogUtil;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.dalvetra.parent.utils.ThumborUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 首页listview点击事件详情展开页面
 */
public class HomeDetailFragment extends Fragment {

	/**
	 * This holds the sender for list entries, the commenter for comment entries and the liker for
	 * zan entries until the message loads; then it holds the message's sender, whose avatar is
	 * shown. It is the user opened by a tap on the avatar.
	 */
	String user_id;// 头像点击时用的，即他人/自己id
	/**
	 * Block that holds the single image and the text content; initView can hide it after the grid
	 * step and show it again.
	 */
	@ViewInject(R.id.home_detail_content)
	LinearLayout home_list_content;
	@ViewInject(R.id.parent_lay)
	RelativeLayout parent_lay;
	/**
	 * Row with the like, comment and share buttons; the notice-type check in initView sets its
	 * final visibility on the first load.
	 */
	@ViewInject(R.id.detail_tab)
	private TableLayout tab_operate;
	@ViewInject(R.id.detail_im_zan)
	private ImageView im_zan;
	@ViewInject(R.id.detail_im_ping)
	private ImageView im_ping;
	@ViewInject(R.id.detail_im_zhuang)
	private ImageView im_zhuang;
	@ViewInject(R.id.detail_center)
	private LinearLayout detail_center;
	@ViewInject(R.id.detail_left)
	private LinearLayout detail_left;
	@ViewInject(R.id.detail_right)
	private LinearLayout detail_right;
	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	@ViewInject(R.id.detail_zan)
	private TextView zan;
	// 删除按钮
	@ViewInject(R.id.home_detail_del)
	public TextView del;
	@ViewInject(R.id.detail_ping)
	private TextView ping;
	@ViewInject(R.id.detail_zhuang)
	private TextView zhuang;
	@ViewInject(R.id.detail_spline1)
	private ImageView spline1;
	@ViewInject(R.id.detail_spline2)
	private ImageView spline2;
	@ViewInject(R.id.detail_comment_gridview)
	private NoScrollGridView gridView;
	/**
	 * Adapter for the grid of photos, created only when the message has a non-empty photo list.
	 */
	GridViewAdatper adapter;// 集合适配器
	@ViewInject(R.id.home_detail_zans)
	private LinearLayout zans_group;
	@ViewInject(R.id.edit_comment)
	private EditText editC;
	@ViewInject(R.id.send_comment)
	private Button send;// 发送评论
	@ViewInject(R.id.home_detail_comments_group)
	private LinearLayout comment_lists;
	@ViewInject(R.id.detail_listview)
	private NoScrollListview listview;
	//图片
	@ViewInject(R.id.home_detail_single_image)
	private SquareCenterImageView single_image;

	//个人相册名
	@ViewInject(R.id.detail_alboum_name)
	private TextView alboum_name;

	/**
	 * The intent extra is kept here so that a successful comment can call loadDatas again with the
	 * same source.
	 */
	Object objresult;
	Result result;

	@ViewInject(R.id.detail_name)
	private TextView name;// 照片上传者
	@ViewInject(R.id.detail_time)
	private TextView time;// 上传时间
	@ViewInject(R.id.home_detail_zans_status)
	private ImageView im_zans_status;
	@ViewInject(R.id.home_detail_topcontent)
	private RelativeLayout top_content;
	@ViewInject(R.id.detail_sender_title)
	private TextView sender_title;
	@ViewInject(R.id.detail_sender_content)
	private TextView sender_content;
	@ViewInject(R.id.home_detail_zans_names)
	private LinearLayout zanNames;
	// 信息类型名称
	@ViewInject(R.id.home_detail_message_type_name)
	private TextView message_type_name ;
	// 头像
	@ViewInject(R.id.home_detail_head_photo)
	private ImageView head_photo;
	// 底部评论栏
	@ViewInject(R.id.home_buttom)
	private RelativeLayout home_buttom;

	/**
	 * comment, commentId and imageId are filled from the row views when a list comment is tapped.
	 */
	TextView comment;
	int commentId;
	int imageId;
	int pingNum;

	/**
	 * The tapped list comment; a send replies to it only while ischeckItem is false.
	 */
	Comments mcomments;// 实体评论类
	boolean iszan;
	/**
	 * Stays null until the first response parses; later failed parses keep the previous value, so
	 * a reload that fails still leaves the old message in place.
	 */
	HomeItemDetail detail = null;
	DetailCommentAdapter mAdapter;// 评论
	/**
	 * true means the next send is a top-level comment, false means a reply. It is set false by a
	 * list tap or a comment-message entry, and set true by the top content, the comment button and
	 * every send.
	 */
	boolean ischeckItem = true;// 全局变量isCheckItem,暂时还是用这个来判断是回复还是评论
	/**
	 * Makes the header fill run only once; later reloads after a comment rebuild only the comment
	 * list.
	 */
	boolean mfirst = true;

	LinearLayout parent;
	/**
	 * Set only for comment-message entries; together with ischeckItem it picks commentResult as
	 * the reply target.
	 */
	boolean isFromMsgCom;// 用于判断是否从消息里点击评论进来的
	MessageCommentResult commentResult;// 用来装评论结果信息
	boolean clickCom;// 用于判断是否是点击评论进来的

	/**
	 * These start at 0, take the server counts on each successful load, and go up by one after
	 * each confirmed like, comment or share. goBack hands them back to the caller.
	 */
	int zanNum = 0;
	int commentNum = 0;
	int shareNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_detail_fragment, container,
				false);
		ViewUtils.inject(this, view);		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The runtime type of the "result" extra decides everything downstream. A Result comes
		// from the home list, a MessageCommentResult from a comment message, and anything else is
		// cast to MessageZanResult. That choice sets the message id, the reply mode and which user
		// the avatar opens until the message loads.
		objresult = getActivity().getIntent().getExtras().getSerializable(
		"result");
		// When true, initView opens the keyboard in comment mode after each load.
		clickCom = getActivity().getIntent().getBooleanExtra("clickCom",
				false);
		loadDatas(objresult);
	}
	
	/**
	 * Becomes true only after the server confirms a delete, just before goBack reports it.
	 */
	boolean hasDeleteSucceed = false;

	/**
	 * Reads the extras again rather than the field. For a home-list entry, the counts and the
	 * delete flag go back through setResult. The intent's component (the nursery list for type
	 * "2", otherwise the main screen) is only carried in the result and is not started here.
	 * Message entries only mark the baby and home lists for refresh. Every path finishes the
	 * activity.
	 */
	public void goBack() {
		Serializable objresult = getActivity().getIntent().getExtras().getSerializable(
				"result");
		String type = getActivity().getIntent().getExtras()
				.getString("type");
		String comeFrom = getActivity().getIntent().getExtras().getString("comeFrom");
		if (objresult instanceof Result) {
			Intent intent = null;
			if ("2".equals(type)) {
				intent = new Intent(getActivity(), NurseryListActivity.class);
			} else {
				intent = new Intent(getActivity(), MainActivity.class);
			}
			
			// The caller can use the message's queue id to find the row it has to update.
			String messageId = ((Result) objresult).content_queue_id;
	        intent.putExtra("messageId", messageId);
			
			intent.putExtra("zanNum", getZanNum());
			intent.putExtra("shareNum", getShareNum());
			intent.putExtra("commentNum", getCommentNum());
			intent.putExtra("hasDeleteSucceed", isHasDeleteSucceed());
			
			// comeFrom "1" marks the baby album list and "2" marks the home list; the message list
			// is marked in both cases.
			if ("1".equals(comeFrom)) { // 来自宝贝相册页
				LSBApplication.isBabyFragmentNeedRefresh = true;
			} else if ("2".equals(comeFrom)) { // 来自首页
				LSBApplication.isHomeFragmentNeedRefresh = true;				
			} 
			LSBApplication.isMessageFragmentNeedRefresh = true;
			getActivity().setResult(Activity.RESULT_OK, intent);
		} else if (objresult instanceof MessageCommentResult){
			LSBApplication.isBabyFragmentNeedRefresh = true;
			LSBApplication.isHomeFragmentNeedRefresh = true;
		} else if (objresult instanceof MessageZanResult){
			LSBApplication.isBabyFragmentNeedRefresh = true;
			LSBApplication.isHomeFragmentNeedRefresh = true;
		}
		getActivity().finish();
	}
	
	/**
	 * 删除事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.home_detail_del)
	public void clickDel(View v) {
		MessageBox.showConfirmDialog(getActivity(), "", " 确定要删除吗？",
				new MessageBox.ConfirmDialogListener() {
					@Override
					public void onOK(DialogInterface dialog, int which) {
						HvHttpResponse httpResponse = new HvHttpResponse() {
							// 请求成功
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The response can arrive after the fragment has been detached;
								// with no activity, no UI work is done.
								if (getActivity() == null) {
									return;
								}

								BaseInfo info = null;
								try {
									 info = GsonUtils.parser(responseInfo.result,BaseInfo.class);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (info != null) {
									if ("true".equals(info.getStatus())) {

										parent_lay.setVisibility(View.GONE);
										PromptManager.showToast(
												getActivity(),
												"删除成功");
										hasDeleteSucceed = true;
										goBack();
									} else {
										PromptManager
												.showToast(
														getActivity(),
														info.getError_msg());
									}

								}
							}

							// 请求失败
							@Override
							public void onFailure(HttpException httpException,
									String returnStr) {
								if (getActivity() == null) {
									return;
								}
								PromptManager.showErrorMessage(getActivity());
							}
						};
						// 参数
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("content_queue_id",
								detail.result.info.getContent_queue_id());
						// module and user_id fall back to empty strings when detail lacks its
						// result or info part.
						String module = "" ;
						// This local variable hides the field of the same name, so the avatar
						// target is not changed.
						String user_id = "" ;
						if(detail != null && detail.result != null && detail.result.info != null){
							module = detail.result.info.getMessage_type();
							user_id = detail.result.info.getSender_id();
						}
						
						params.addQueryStringParameter("module", module);
						params.addQueryStringParameter("user_id",
								user_id);
						
						params.addQueryStringParameter("token",SharedPreferencesUtils.getString(getActivity(), "token"));

						HvHttpRequest.doGetRequest(getActivity(),ConstantValue.BaseURL+"messageDel", httpResponse,
								params);

					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {

					}

				});
	}

	/**
	 * @description 初始化UI
	 * @param minfo
	 */
	private void initView(HomeItemDetail minfo) {
		try {

			// 初始化页面框架
			if (mfirst) {
				HomeItemDetail.ItemDetail.ItemDetailInfo info = minfo.getResult().getInfo();
				// 发信人头像
				if (info.getSender_head() != null) {
					try {
						BitmapCommonUtil.DisplayhandleSmartServerImage(
								getActivity(), head_photo, info.getSender_head(), 60,
								60);
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(getActivity(),
								e.getLocalizedMessage());
					}
				}
				// 姓名
				name.setText(info.getSender_name());
				// 时间
				if(info.getSend_time() != null && !TextUtils.isEmpty(info.getSend_time())){
					// send_time is in seconds; multiplying by 1000 gives milliseconds, e.g.
					// "1500000000" becomes 1500000000000. A non-numeric value throws, and the
					// outer catch then skips the rest of the header.
					time.setText(CommonUtils.getSpecialDate(Long.parseLong(info
							.getSend_time())*1000));
				}
				else{
					time.setVisibility(View.GONE);
				}
				// 信息类型
				if(info.getMessage_type_name() != null && !TextUtils.isEmpty(info.getMessage_type_name())){
					message_type_name.setText(info.getMessage_type_name());
				}else{
					message_type_name.setVisibility(View.GONE);
				}
				//标题
				if (info.getSend_title() != null
						&& !TextUtils.isEmpty(info.getSend_title())) {
					// For the three album type names the title is hidden even when one is present.
					if("班级相册".equals(info.getMessage_type_name()) || "成长手册".equals(info.getMessage_type_name()) || "宝贝相册".equals(info.getMessage_type_name())){
						sender_title.setVisibility(View.GONE);
					}
					else {
						sender_title.setVisibility(View.VISIBLE);
						sender_title.setText(info.getSend_title());
					}					
				} else {
					sender_title.setVisibility(View.GONE);
				}
				//动态的多图
				if (info.getPhoto_url() != null
						&& info.getPhoto_url().length != 0) {
					home_list_content.setVisibility(View.GONE);
					single_image.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					adapter = new GridViewAdatper(info.getPhoto_url(),
							getActivity());// 添加适配器
					gridView.setAdapter(adapter);
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				} else {
					// 如果没有多图，则确实是否需要单图或内容显示
					gridView.setVisibility(View.GONE);

				}
				//动态的单图
				if(info.getUrl() == null && info.getSend_content() == null ){
					home_list_content.setVisibility(View.GONE);
				}else{
					home_list_content.setVisibility(View.VISIBLE);
					// && binds tighter than ||, so the single image is hidden when grid photos
					// exist, when url is null, or when url is empty.
					if (info.getPhoto_url() != null
							&& info.getPhoto_url().length > 0 ||  info.getUrl() == null
								|| TextUtils.isEmpty(info.getUrl())) {
						single_image.setVisibility(View.GONE);
					}
					else{
						single_image.setVisibility(View.VISIBLE);
						try {
							//单图
							BitmapCommonUtil.DisplayhandleSmartServerImage(
									getActivity(), single_image, info.getUrl(), 250,
									250);
						} catch (Exception e) {
							e.printStackTrace();
							MobclickAgent.reportError(getActivity(),
									e.getLocalizedMessage());
						}
					}
					//大图内容
					if(TextUtils.isEmpty(info.getSend_content())){
						sender_content.setVisibility(View.GONE);
					}
					else{
						sender_content.setVisibility(View.VISIBLE);
						// The notice-type check below sets tab_operate again in both of its
						// branches, so that check decides what finally shows.
						tab_operate.setVisibility(View.GONE);
						home_list_content.setVisibility(View.VISIBLE);
						sender_content.setText(info.getSend_content());						
					}					
				}
				
				// 加入个人相册的名字
				if (info.getAlnum_name() != null
						&& !TextUtils.isEmpty(info.getAlnum_name())) {
					// The text uses the number of grid photos, e.g. three photos give
					// "上传了3张图片到《name》" (0 when there is no grid photo list).
					alboum_name.setText( "上传了" 
							+ (info.getPhoto_url() == null ? 0 : info.getPhoto_url().length) + "张图片到《"
							+ info.getAlnum_name() + "》");
				} else {
					// With no album name the upload text is hidden.
					alboum_name.setVisibility(View.GONE);
				}
				
				LogUtil.info(HomeDetailFragment.class, info.getZan_num() + "");
				
				// 通知类信息不显示赞评转和评论栏
				if((info.getMessage_type_name() != null && info.getMessage_type_name().equals("")) || 
						"班级通知".equals(info.getMessage_type_name()) ||
						"园校通知".equals(info.getMessage_type_name()) ||
						"个人通知".equals(info.getMessage_type_name())) {
					spline1.setVisibility(View.GONE);
					spline2.setVisibility(View.GONE);
					tab_operate.setVisibility(View.GONE);
					home_buttom.setVisibility(View.GONE);
				}else{
					spline1.setVisibility(View.VISIBLE);
					spline2.setVisibility(View.VISIBLE);
					tab_operate.setVisibility(View.VISIBLE);
					home_buttom.setVisibility(View.VISIBLE);
					
				}

				//赞评转按钮
				if (info.getZan_num() == null) {
					// 赞名字
					if (zans_group != null) {
						zans_group.setVisibility(View.GONE);
					} 
					detail_left.setVisibility(View.GONE);
				} else {
					detail_left.setVisibility(View.VISIBLE);
					if (info.getZan_num() == null) {
						zan.setText("赞(0)");
					}
					else {
						zan.setText("赞(" + info.getZan_num()
								+ ")");
					}
					
				}
				// 底部评论按钮
				if (info.getComments_num() == null) {
					detail_center.setVisibility(View.GONE);
				} else {
					detail_center.setVisibility(View.VISIBLE);
					if (info.getComments_num() == null){
						ping.setText("评(0)");
					}
					else {
					ping.setText("评(" + info.getComments_num()
							+ ")");
					}
				}
				//底部转发按钮
				if (info.getShare_num() == null) {		
					detail_right.setVisibility(View.GONE);
				} else {				
					detail_right.setVisibility(View.VISIBLE);				
					if (info.getShare_num() == null){
						zhuang.setText("转(0)");
					}
					else {
					zhuang.setText("转(" + info.getShare_num() + ")");
					}
				}

				mfirst = false;
			}

			// 评论
			if (minfo.getResult().getComments() == null
					|| minfo.getResult().getComments().length == 0) {
				comment_lists.setVisibility(View.GONE);
			} else {
				comment_lists.setVisibility(View.VISIBLE);
				listview.setVisibility(View.VISIBLE);
				List<Comments> coms = new ArrayList<Comments>();
				for (int i = 0; i < minfo.getResult().getComments().length; i++) {
					coms.add(minfo.getResult().getComments()[i]);
				}
				initComments(coms);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getActivity(),
					getTag() + ":" + e.getLocalizedMessage());
		}
		//点击评论进来时的赋值
		if (clickCom) {
			AppearInput(editC, "评论：");		
		}		
	}

	/**
	 * @description 联网加载数据
	 * @param objresult
	 */
	private void loadDatas(Object objresult) {
		Map<String, String> params = new HashMap<String, String>();
		String classId = SharedPreferencesUtils.getString(getActivity(),
				"DEFAULT_CLASS_ID");
		params.put("class_id", classId);
		params.put("user_id", ConstantValue.userInfo.result.user_id);
		// 传递信息id(服务器用来判断查询的内容)
		if (objresult instanceof Result) {// 从Home列表过来
			System.out.println("Result----------");
			Result result = (Result) objresult;
			user_id = result.getSender_id();
			// Home entries without a queue id fall back to message_id as the id sent.
			if (result.getContent_queue_id() == null) {
				params.put("message_id", result.getMessage_id());
			} else {
				params.put("message_id", result.getContent_queue_id());
				ischeckItem = true; // 判断评论或回复
			}
		} else if (objresult instanceof MessageCommentResult) {// 从消息列表过来
			System.out.println("MessageCommentResult-----------------");
			commentResult = (MessageCommentResult) objresult;
			user_id = commentResult.getComment_user_id();
			params.put("message_id", commentResult.getContent_info()
					.getContent_queue_id());
			isFromMsgCom = true;// 用于判断是否是消息里点击评论进来的
			ischeckItem = false;
			// Entries from a comment message open straight into reply mode, aimed at the comment's
			// author.
			AppearInput(editC, "回复：" + commentResult.comment_user_name);
		} else {
			System.out.println("MessageZanResult-----------------------");
            // Any extra that is neither of the first two types is cast here; when its content_info
            // is absent, no message_id is sent.
            MessageZanResult messageZanResult = (MessageZanResult) objresult;
            user_id = messageZanResult.getZan_user_id();
            if(messageZanResult != null && messageZanResult.getContent_info() != null){
                    params.put("message_id",  messageZanResult.getContent_info()
                                    .getContent_queue_id());
            }
		}
		doget(params);
	}

	/**
	 * @description Get请求
	 */
	private void doget(Map<String, String> params) {

		// 配置缓存
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// 设置缓存过期时间
		utils.configCurrentHttpCacheExpiry(0);
		// 设置缓存大小
		utils.configHttpCacheSize(0);
		// 设置请求路径头信息
		final String url = CommonUtils.getUrl("message?",
				params, MyHeader.getHeader(getActivity()));
		LogUtil.info(HomeDetailFragment.class, url);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException httpException,
							String returnStr) {
						// The progress dialog is closed before the detached check, so it closes
						// even when the page is gone.
						PromptManager.closeProgressDialog();
						if (getActivity() == null) {
							return;
						}
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						if (getActivity() == null) {
							return;
						}
						try {
							detail = GsonUtils.parser(responseInfo.result,
									HomeItemDetail.class);
						} catch (Exception e) {
							PromptManager.showToast(getActivity(), "数据出错了");
						}
						if (detail != null) {
							// Boolean.parseBoolean treats only "true" (in any case) as success;
							// null or any other text counts as failure.
							boolean status = Boolean.parseBoolean(detail
									.getStatus());
							if (status) {

								parent_lay.setVisibility(View.VISIBLE);
								
								if(detail.result != null && detail.result.info != null){
									// The counts are parsed in order, and the first bad value
									// stops the rest. For example, zan "3" with a null comment
									// count sets zanNum to 3 and leaves commentNum and shareNum as
									// they were.
									try{
										zanNum = Integer.parseInt(detail.result.info.getZan_num());
										commentNum = Integer.parseInt(detail.result.info.getComments_num());
										shareNum = Integer.parseInt(detail.result.info.getShare_num());
									}catch (NumberFormatException e){
										e.printStackTrace();
									}
								}
								
								String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;
								// From here the avatar opens the sender; delete shows only when
								// the sender id equals the logged-in user id.
								user_id = detail.result.info.getSender_id();
								if(detail.result.info.getSender_id().equals(userId)){
									del.setVisibility(View.VISIBLE);
								}else{
									del.setVisibility(View.GONE);
								}

								// 得到信息初不初始化页面
								initView(detail);
							} else {
								PromptManager.showToast(getActivity(),
										detail.getError_msg());
								int error_num = Integer.parseInt(detail
										.getError_num());
								// An error_num of -1 also runs ExitTool; other numbers only show
								// the toast.
								if (error_num == -1) {
									new ExitTool().exit(getActivity());

								}
							}
						}

					}

				});

			};
		}.start();
	}



	/**
	 * 头像点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.home_detail_head_photo)
	public void headClick(View v) {

		Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("GO_BACK", -1);
		getActivity().startActivity(intent);
	}

	/**
	 * 点击内容改为评论
	 * 
	 * @param v
	 */
	@OnClick(R.id.home_detail_topcontent)
	public void topContentClick(View v) {

		ischeckItem = true;
		editC.setHint("评论：");
	}

	/**
	 * @description 评论按钮
	 */
	@OnClick(R.id.send_comment)
	public void onClick(View view) {
		DismissInput(editC);
		String user_name = ConstantValue.userInfo.result.user_name;
		String content = editC.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			PromptManager.showToast(getActivity(), "请输入评论内容！");
		} else {
			sendCommnent(content);
			// After sending, the text is cleared and the field goes back to a top-level comment,
			// as its hint says.
			editC.setText("");
			editC.setHint("评论：");
			ischeckItem = true;
		}
	}

	/**
	 * @description 发评论
	 * @param content
	 */
	private void sendCommnent(String content) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("user_id", ConstantValue.userInfo.result.user_id); // 当前用户ID
		params.put("message_id",detail.getResult().getInfo().getContent_queue_id()); // 信息队列ID

		// This chooses whom the comment answers. A tapped list comment (mcomments with ischeckItem
		// false) targets that comment, using the user's own id when replying to themselves. A
		// comment-message entry still in reply mode targets that comment. Otherwise it is a
		// top-level comment to the sender with comment_id "0".
		if (mcomments != null && !ischeckItem) {	// 是否存在子评论
			// The test compares user names, not ids; when they match, the comment_uid sent is the
			// current user's own id.
			if (mcomments.user_name.equals(ConstantValue.userInfo.result.user_name)) {
				// 当前登陆用户回复自己		
				params.put("comment_uid", ConstantValue.userInfo.result.user_id); // 原评论发件人ID				
				params.put("comment_id",mcomments.getComment_queue_id());
			} else {
				// 当前登陆用户回复他人			
				params.put("comment_uid", mcomments.user_id); // 原评论发件人ID			
				params.put("comment_id",mcomments.getComment_queue_id()); // 原评论队列ID
			}
		} else{		
			if (isFromMsgCom && !ischeckItem) {	//点击消息里的评论,手动输入			
				params.put("comment_uid", commentResult.comment_user_id); // 原评论发件人ID						
				params.put("comment_id",commentResult.getComment_queue_id());
			} else { 			 //点击主题回复				
				params.put("comment_uid", detail.result.getInfo()
						.getSender_id()); // 原评论发件人ID				
				params.put("comment_id", "0"); // 原评论队列ID
			}
		}
		RequestParams rParams = new RequestParams();
		rParams.addBodyParameter("content", content);
		final String url = CommonUtils.getUrl("comment?",
				params, MyHeader.getHeader(getActivity()));
		LogUtil.info(HomeDetailFragment.class, url);
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		httpUtils.configHttpCacheSize(0);
		new Thread() {
			@Override
			public void run() {

				httpUtils.send(HttpRequest.HttpMethod.POST, url, rParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException httpException,
									String returnStr) {
								if (getActivity() == null) {
									return;
								}
								LogUtil.info(HomeDetailFragment.class,
										returnStr);
								PromptManager.showContentFailed(getActivity());
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (getActivity() == null) {
									return;
								}

								LogUtil.info(HomeDetailFragment.class,
										responseInfo.result);

								NetResult netResult = GsonUtils.parser(
										responseInfo.result, NetResult.class);
								if (netResult != null) {
									// 评论操作成功状态
									if (Boolean.parseBoolean(netResult.status)) {									
										try {	
											// The label shows the local count, because the reload
											// below does not redraw the header once mfirst is
											// false.
											commentNum += 1;
											ping.setText("评(" + commentNum
													+ ")");
											// Reloading refreshes the comment list with the new
											// entry, using the same extra as the first load.
											loadDatas(objresult);

											//通知我的界面，改变消息状态
										    Intent intent = new Intent("com.parent.android.USER_ACTION");
									        getActivity().sendBroadcast(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										PromptManager.showToast(getActivity().getApplicationContext(),
												netResult.error_msg);
									}
								}
							}
						});
			};
		}.start();

	}

	/**
	 * @description 赞
	 */
	@OnClick(R.id.detail_left)
	private void zan(View view) {
		im_zan.setBackgroundResource(R.drawable.link_press);
		im_zan.setBackgroundResource(R.drawable.link_press);
		String text = zan.getText().toString().trim();
		text = text.substring(2, 3);
		num = Integer.parseInt(text);
		num += 1;
		// 进行 赞的操作
		sendZan();
	}

	int num;

	/**
	 * @description 发赞
	 */
	private void sendZan() {		

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_from_id", ConstantValue.userInfo.result.user_id); // 赞出人
		params.put("info_id", detail.getResult().getInfo().getContent_queue_id()); // 信息队列
		params.put("user_to_id",detail.getResult().getInfo().getSender_id()); // 赞的接受者
		params.put("module",detail.getResult().getInfo().getMessage_type()); // 来源模块
        String url = CommonUtils.getUrl("zan?", params,MyHeader.getHeader(getActivity()));
        LogUtil.info(HomeDetailFragment.class, url);
		// 配置缓存
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// 设置缓存过期时间
		utils.configCurrentHttpCacheExpiry(0);
		// 设置缓存大小
		utils.configHttpCacheSize(0);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException httpException,
							String returnStr) {
						if (getActivity() == null) {
							return;
						}
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}

						if (null != responseInfo.result) {
							NetResult netResult = null;
							// 赞的操作请求成功
							try {
								netResult = GsonUtils.parser(
										responseInfo.result, NetResult.class);
							} catch (Exception e) {
								PromptManager.showToast(getActivity(), "数据出错了");
							}
							if (netResult != null) {
								if (Boolean.parseBoolean(netResult.status)) {

									zanNum += 1;
									zan.setText("赞(" + zanNum + ")");		
									Intent intent = new Intent("com.parent.android.USER_ACTION");
							        getActivity().sendBroadcast(intent);

								} else {
									PromptManager.showToast(getActivity(),
											netResult.error_msg);
								}
							}
						}

					}

				});
			};
		}.start();

	}

	/**
	 * @description 评
	 */
	@OnClick(R.id.detail_center)
	private void ping(View view) {
		im_ping.setBackgroundResource(R.drawable.comment_press);
		ischeckItem = true;
		AppearInput(editC, "评论：");		
	}

	/**
	 * @description 转
	 */
	@OnClick(R.id.detail_right)
	private void zhuang(View view) {
		String shareImgUrl = "";// 图片
		String shareContent = "";// 内容
		String shareTitle = "";// 标题
		String targetUrl = "";// 跳转网址

		im_zhuang.setBackgroundResource(R.drawable.share_press);

		final UMSocialService mController;
		mController = ((LSBApplication) getActivity().getApplication())
				.getUMSocialService();

		// 清空监听
		mController.getConfig().cleanListeners();

		String text = zhuang.getText().toString().trim();
		text = text.substring(2, 3);
		// 微信好友分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 微信朋友圈
		CircleShareContent circleShareContent = new CircleShareContent();

		HomeItemDetail.ItemDetail.ItemDetailInfo info = detail.getResult().getInfo();

		if (info != null) {
			// 静态链接
			targetUrl = ConstantValue.SHARE_URL + "view?" + "id="// 动态id
					+ info.getContent_queue_id() + "&share_user_id=" +
					info.getSender_id() + "&share_time="
					+ Calendar.getInstance().getTimeInMillis() / 1000;

			// 朋友圈名称，微信好友名称随内容
			shareTitle = info.getSend_title();
			// 内容
			if (info.getSend_content() != null
					&& !TextUtils.isEmpty(info.getSend_content())) {
				// 静态内容
				shareContent = info.getSend_content();
				// 图片
				if (info.getUrl() != null) {
					// 单图
					shareImgUrl = info.getUrl();
				}
				// With text content, type 6 messages that have grid photos share the first photo
				// instead of url.
				if (Integer.parseInt(info.getMessage_type()) == 6) {
					if (info.getPhoto_url() != null
							&& info.getPhoto_url().length > 0) {
						shareImgUrl = info.getPhoto_url()[0];
					}

				}

			} else {
				// Without text content, types 13, 3 and 4 share url, the title and the type name.
				// Grid photos then replace the content with an upload line, e.g. four photos give
				// "上传了4张照片到《name》", and use the first photo.
				if (Integer.parseInt(info.getMessage_type()) == 13
						|| Integer.parseInt(info.getMessage_type()) == 3
						|| Integer.parseInt(info.getMessage_type()) == 4) {
					// 图片
					shareImgUrl = info.getUrl();
					// 标题
					shareTitle = info.getSend_title();
					// 内容
					shareContent = info.getMessage_type_name();
				}
				// 多图
				if (info.getPhoto_url() != null
						&& info.getPhoto_url().length > 0) {
					Log.e("HomeAdapter", info.getPhoto_url()[0]
							+ "------------GETPHOTO_URL");
					shareContent = "上传了" + info.getPhoto_url().length
							+ "张照片到《" + info.getAlbum_name() + "》";
					shareImgUrl = info.getPhoto_url()[0];
				}
			}
		}
		// 图片设置
		if (shareImgUrl.equals("")) {
			// 默认图
			UMImage umImg = new UMImage(getActivity(),
					BitmapFactory.decodeResource(getActivity().getResources(),
							R.drawable.ic_launcher));
			weixinContent.setShareImage(umImg);
			circleShareContent.setShareImage(umImg);
		} else {			
			// The image is requested at a third of the stored screen width per side, e.g. a width
			// of 1080 gives 360 by 360.
			UMImage umImg = new UMImage(getActivity(),
					ThumborUtil.handleSmartImage(shareImgUrl, LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3));
			circleShareContent.setShareImage(umImg);
			weixinContent.setShareImage(umImg);
		}
		if (!shareTitle.equals("")) {
			// 自定义标题
			weixinContent.setTitle(shareTitle);
			// 自定义朋友圈标题
			circleShareContent.setTitle(shareTitle);
		}
		// 自定义内容
		if (!shareContent.equals("")) {
			// 自定义微信朋友圈的内容
			circleShareContent.setShareContent(shareContent);
			// 自定义微信好友分享的内容
			weixinContent.setShareContent(shareContent);

			mController.setShareContent(shareContent);
		}

		// 自定义链接
		if (!targetUrl.equals("")) {
			weixinContent.setTargetUrl(targetUrl);
			circleShareContent.setTargetUrl(targetUrl);
		}

		// 记录分享面板的显示状态
		mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {
			@Override
			public void onShow() {
				LSBApplication.getInstance().isShow = true;
			}

			@Override
			public void onDismiss() {
				LSBApplication.getInstance().isShow = false;
			}
		});

		// 设置分享内容
		mController.setShareMedia(weixinContent);
		// 设置分享内容
		mController.setShareMedia(circleShareContent);
		// 打开分享面板
		mController.openShare(getActivity(), false);

		// 监听器
		mController.registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {
					zhuangClick();
				} else {
					String eMsg = "";
					// Code -101 adds the "没有授权" text to the failure toast.
					if (stCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(getActivity(), "分享失败[" + stCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * @description 转发请求
	 */
	private void zhuangClick() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", detail.getResult().getInfo().getContent_queue_id()); // 信息队列
		params.put("user_from_id", ConstantValue.userInfo.result.user_id); // 转发人
		params.put("user_to_id",detail.getResult().getInfo().getSender_id()); // 转发接收人
		params.put("module",detail.getResult().getInfo().getMessage_type()); // 来源模块

		String url = CommonUtils.getUrl("share?", params,MyHeader.getHeader(getActivity()));
		// 配置缓存
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// 设置缓存过期时间
		utils.configCurrentHttpCacheExpiry(0);
		// 设置缓存大小
		utils.configHttpCacheSize(0);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException httpException,
							String returnStr) {
						if (getActivity() == null) {
							return;
						}
						PromptManager.showContentFailed(getActivity());
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}

						NetResult netResult = GsonUtils.parser(
								responseInfo.result, NetResult.class);
						if (netResult != null && Boolean.parseBoolean(netResult.status)) {

							shareNum += 1;
							zhuang.setText("转(" + shareNum + ")");							
							Intent intent = new Intent("com.parent.android.USER_ACTION");			
					        getActivity().sendBroadcast(intent);
						} else if (netResult != null) {
							PromptManager.showToast(getActivity(),
									netResult.error_msg);
						}
					}
				});
			};
		}.start();

	}

	/**
	 * 点击编辑框
	 * 
	 * @param view
	 */
	@OnClick(R.id.edit_comment)
	private void edit(View view) {
		AppearInput(editC, "评论：");
	}
	
	/**
	 * 点击单图放大
	 */

	@OnClick(R.id.home_detail_single_image)
	public void single_image_onClick(View v) {
		Intent intent = new Intent(getActivity(), HomeShowImageActivity.class);
		intent.putExtra("images", new String[] { detail.getResult().getInfo().getUrl() });
		intent.putExtra("position", 0);

		int[] location = new int[2];
		single_image.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", single_image.getWidth());
		intent.putExtra("height", single_image.getHeight());

		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * @param lay
	 *            添加赞头像的布局
	 * @param headurl
	 */
	private void addHeadImage(LinearLayout lay, String headurl) {
		AsyncImageLoader loader = new AsyncImageLoader();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 3, 0);
		CircularImage imageView = new CircularImage(getActivity());
		imageView.setLayoutParams(layoutParams);
		loader.getImageView(getActivity(), headurl, imageView);
		lay.addView(imageView);
	}

	/**
	 * @description 给操作按钮赋值
	 * @param lay
	 * @param text
	 */
	private void addTextView(LinearLayout lay, String text) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(layoutParams);
		textView.setText(text);
		textView.setTextColor(getActivity().getResources().getColor(
				R.color.blue_light));
		lay.addView(textView);
	}

	/**
	 * @description 初始化评论
	 */
	private void initComments(List<Comments> coms) {
		comment_lists.setVisibility(View.VISIBLE);
		mAdapter = new DetailCommentAdapter(getActivity(), coms);
		listview.setAdapter(mAdapter);
		//滚到指定位置
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		AdapterView.OnItemClickListener listener = null;
		// 实现回复条目点击事件
		listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cView,
					int position, long id) {
				ischeckItem = false;// 进来表示回复而不是评论
				ImageView image = (ImageView) cView
						.findViewById(R.id.image_type);
				// Only the view ids of the tapped row's image and text are kept, not the views'
				// contents.
				imageId = image.getId();
				comment = (TextView) cView.findViewById(R.id.allconte);
				commentId = comment.getId();
				mcomments = (Comments) parent.getItemAtPosition(position);
				AppearInput(editC, "回复：" + mcomments.user_name);
			};
		};
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview.setSelection(coms.size());
		listview.setOnItemClickListener(listener);
	}

	/**
	 * @description 设置软件盘消失
	 * @param et
	 */
	public void DismissInput(EditText et) {
		Log.e("是否执行！！！！！！！！！！！！", "软键盘消失");
		((InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				et.getWindowToken(), 0);
		et.setFocusable(false);
		et.setFocusableInTouchMode(false);
	}

	/**
	 * @description 设置软件盘显示
	 * @param et
	 * @param text
	 */
	public void AppearInput(EditText et, String text) {
		// 设置windowManger的属性
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		// The window is set to show the keyboard, and the keyboard is shown for the field once it
		// has focus, so a second call keeps it open.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		// 设置Hint
		et.setHint(text);
		// 编辑框获取交点
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.setCursorVisible(true);
		// 开启软键盘
		((InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
	}

	/**
	 * These accessors are read by goBack when it builds the result intent.
	 */
	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public boolean isHasDeleteSucceed() {
		return hasDeleteSucceed;
	}

	public void setHasDeleteSucceed(boolean hasDeleteSucceed) {
		this.hasDeleteSucceed = hasDeleteSucceed;
	}
}
