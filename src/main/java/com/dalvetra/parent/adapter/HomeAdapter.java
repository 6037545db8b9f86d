/*
 * Binds a list of Result feed entries to list rows and wires each row's actions. getView inflates
 * or reuses a row, caches its child views in a ListViewHolder, fills them from the item at that
 * position, then calls onClickEvent to attach listeners. The delete, like and share actions send
 * HTTP requests. Their callbacks change the shared result list in place and call
 * notifyDataSetChanged so the rows rebind. Each Result's isZanLock flag keeps one like request at
 * a time per item, and the share path hands the incremented count to zhuangClick through the
 * ZhuangNum field.
 */
package com.dalvetra.parent.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.BaseInfo;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.NetResult;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.common.HvHttpRequest;
import com.dalvetra.parent.common.HvHttpResponse;
import com.dalvetra.parent.common.MessageBox;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.HomeShowImageActivity;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.ui.view.MyGridView;
import com.dalvetra.parent.ui.view.smoothimage.SquareCenterImageView;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.LogUtil;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.dalvetra.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backed directly by the caller's list. Removals and counter updates made here change that same
 * list object.
 */
public class HomeAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity rather than a plain Context because the comment button calls
	 * startActivityForResult on it.
	 */
	private Activity mContext;
	/**
	 * Loads the single-image thumbnails, with placeholders configured in the constructor.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Share count to show after a successful share. The share click sets it to the parsed count
	 * plus one, and zhuangClick's success callback reads it. It is one field for all rows, so the
	 * latest share click decides the value.
	 */
	int ZhuangNum;
	private List<Result> result;
	/**
	 * Position of the last row whose share button was clicked, read from that button's tag.
	 */
	int mpos;
	int ZanNum;
	View topview = null;

	ListViewHolder listViewHolder = null;
	/**
	 * Holds the grid adapter from the most recent bind that showed several images. Each such bind
	 * replaces it.
	 */
	private HomeGridViewAdatper madapter;
	
	
	/**
	 * The same drawable serves as both the loading and the failed placeholder, so a slot looks the
	 * same while loading and after a failed load.
	 */
	public HomeAdapter(Activity mContext, List<Result> list) {
		this.mContext = mContext;
		this.result = list;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item after a removal shifts the
		// rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list hands one back. Every branch below sets visibility both
		// ways, so a recycled row never keeps state from the item it showed before.
		View view = convertView;
		ListViewHolder listViewHolder;
		if (view == null) {
			// Inflated with no parent and attachToRoot false, so the list view adds the row
			// itself.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.home_listview_item, null, false);
			listViewHolder = new ListViewHolder();
			listViewHolder.headPhoto = (CircularImage) view
					.findViewById(R.id.head_photo);
			listViewHolder.single_image = (SquareCenterImageView) view
					.findViewById(R.id.home_single_image);
			listViewHolder.name = (TextView) view.findViewById(R.id.sender_name);
			listViewHolder.time = (TextView) view.findViewById(R.id.time);
			listViewHolder.message_type_name = (TextView) view
					.findViewById(R.id.message_type_name);
			listViewHolder.sender_title = (TextView) view
					.findViewById(R.id.sender_title);
			listViewHolder.send_content = (TextView) view
					.findViewById(R.id.send_content);
			listViewHolder.menu_left = (LinearLayout) view
					.findViewById(R.id.homeList_left);
			listViewHolder.menu_center = (LinearLayout) view
					.findViewById(R.id.homeList_center);
			listViewHolder.menu_right = (LinearLayout) view
					.findViewById(R.id.homeList_right);
			listViewHolder.im_ping = (ImageView) view.findViewById(R.id.homeList_im_ping);
			listViewHolder.im_zan = (ImageView) view.findViewById(R.id.homeList_im_zan);
			listViewHolder.im_zhuang = (ImageView) view.findViewById(R.id.homeList_im_zhuang);
			listViewHolder.split_line = (ImageView) view.findViewById(R.id.split_line);
			listViewHolder.table_layout = (TableLayout) view.findViewById(R.id.table_layout);
			listViewHolder.ping = (TextView) view.findViewById(R.id.homeList_ping);
			listViewHolder.zan = (TextView) view.findViewById(R.id.homeList_zan);
			listViewHolder.zhuang = (TextView) view.findViewById(R.id.homeList_zhuang);
			listViewHolder.alboum_name = (TextView) view.findViewById(R.id.homelist_alblum_name);
			listViewHolder.gridview = (MyGridView) view.findViewById(R.id.gridview);
			listViewHolder.del = (TextView)view.findViewById(R.id.home_listview_del);
			
			
			// The holder is stored as the row's tag so that recycled rows skip the findViewById
			// lookups.
			view.setTag(listViewHolder);
		}else{
			listViewHolder = (ListViewHolder) view.getTag();
		}
		// Rows are recycled, so the tags are written on every bind. menu_left and menu_right
		// read their position back from the tag on click.
		listViewHolder.menu_left.setTag(position);
		listViewHolder.im_zan.setTag(position);
		// Replaces this ImageView's resource id with the row position, so a lookup by
		// homeList_im_zan in this row no longer finds it.
		listViewHolder.im_zan.setId(position);
		listViewHolder.menu_center.setTag(position);
		listViewHolder.menu_right.setTag(position);
		// If the login info cannot be read, the exception is printed and the id stays empty.
		String loginUSerId = "";
		try {
			loginUSerId = LSBApplication.getInstance().getLoginInfo().result.user_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null item leaves the row as it was last bound and skips attaching listeners.
		final Result item = result.get(position);
		if (item != null) {
			String sender_id = item.getSender_id();
			// The delete link shows only on entries whose sender is the logged-in user.
			if(sender_id != null && sender_id.equals(loginUSerId)){
				listViewHolder.del.setVisibility(View.VISIBLE);
			}else{
				listViewHolder.del.setVisibility(View.GONE);
			}
			
			// Asks for confirmation first. Only onOK sends the delete request, and onCancel does
			// nothing.
			listViewHolder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MessageBox.showConfirmDialog(mContext, "", " 确定要删除吗？", new MessageBox.ConfirmDialogListener() {
						
						@Override
						public void onOK(DialogInterface dialog, int which) {
							HvHttpResponse httpResponse = new HvHttpResponse(){

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									BaseInfo entity = null;
									try {
										entity = GsonUtils.parser(responseInfo.result, BaseInfo.class);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// A parse failure leaves entity null, and then nothing is
									// removed and no toast appears.
									if(entity != null && "true".equals(entity.getStatus())){
										// Removes the item the row was bound to, wherever it stands
										// now, then refreshes so the other rows shift up.
										result.remove(item);
										notifyDataSetChanged();
										PromptManager.showToast(mContext, "删除成功");
									}else if(entity != null){
										PromptManager.showToast(mContext, entity.getError_msg());
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									PromptManager.showContentFailed(mContext);
								}};
							// The server identifies the entry by its queue id, its message type as
							// the module, and its sender, together with the stored session token.
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("content_queue_id", item.getContent_queue_id());
							params.addQueryStringParameter("module", item.getMessage_type());
							params.addQueryStringParameter("user_id",item.getSender_id());
							params.addQueryStringParameter("token", SharedPreferencesUtils.getString(mContext, "token"));
							HvHttpRequest.doGetRequest(mContext, ConstantValue.BaseURL+"messageDel", httpResponse, params);
						}
						
						@Override
						public void onCancel(DialogInterface d, int which) {
						}
					});
				}
			});
			
			// Requests a 50x50 version of the sender's head image. Exceptions are swallowed so the
			// rest of the row still binds.
			try {
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.headPhoto, item.sender_head, 50, 50);
			} catch (Exception e1) {

			}

			listViewHolder.name.setText(item.sender_name);
			if (item.send_time == null) {
				listViewHolder.time.setVisibility(View.GONE);
			} else {
				listViewHolder.time.setVisibility(View.VISIBLE);
				// send_time holds seconds as a numeric string and is scaled to milliseconds before
				// formatting. For example, "60" becomes 60000.
				String sign = CommonUtils.getSpecialDate(Long
						.parseLong(result.get(position).getSend_time()) * 1000);
				listViewHolder.time.setText(sign);
			}
			if (item.message_type_name == null) {
				listViewHolder.message_type_name.setVisibility(View.GONE);
			} else {
				listViewHolder.message_type_name.setVisibility(View.VISIBLE);
				listViewHolder.message_type_name.setText(item.message_type_name);
			}
			// The title is hidden for types 6, 9, 10, 11 and 20, the same set whose pictures come
			// from photo_url below.
			if (item.send_title == null
					|| checkingEquals(item.message_type, "6", "9", "10", "11", "20")) {
				listViewHolder.sender_title.setVisibility(View.GONE);
			} else {
				listViewHolder.sender_title.setVisibility(View.VISIBLE);
				listViewHolder.sender_title.setText(item.send_title);
			}
			if (item.send_content == null) {
				listViewHolder.send_content.setVisibility(View.GONE);
			} else if("班级相册".equals(item.message_type_name)){
				listViewHolder.send_content.setVisibility(View.GONE);
			}else{
				listViewHolder.send_content.setVisibility(View.VISIBLE);
				listViewHolder.send_content.setText(item.send_content);
			}
			
			if(item.album_name == null || TextUtils.isEmpty(item.album_name)){
				listViewHolder.alboum_name.setVisibility(View.GONE);
			}else{
				listViewHolder.alboum_name.setVisibility(View.VISIBLE);
				// When album_name is set, photo_url must be non-null because its length is read.
				// For example, three URLs give a count of 3 in the label.
				listViewHolder.alboum_name.setText("上传"+item.photo_url.length+"张照片到相册《"+item.getAlnum_name()+"》");
			}
			
			
			// For photo types the picture count picks the layout: none hides both views, one uses
			// the single image, four uses the grid with its existing column count, and any other
			// count uses a three-column grid.
			if(checkingEquals(item.message_type, "6", "9", "10", "11", "20")){
				String[] picImages = item.photo_url;
				if(picImages == null){
					listViewHolder.single_image.setVisibility(View.GONE);
					listViewHolder.gridview.setVisibility(View.GONE);
				}else if(picImages.length == 1){
					listViewHolder.gridview.setVisibility(View.GONE);
					try {
						// The thumbnail is requested at a third of the screen width stored in the
						// application's map. For example, a screenW of 1080 gives a 360x360
						// request.
						bitmapUtils.display(listViewHolder.single_image, ThumborUtil.handleSmartImage(picImages[0], LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3)); 
					} catch (Exception e) {
					}
					listViewHolder.single_image.setVisibility(View.VISIBLE);
				}else if (picImages.length == 4){
					listViewHolder.single_image.setVisibility(View.GONE);
					listViewHolder.gridview.setVisibility(View.VISIBLE);
					madapter = new HomeGridViewAdatper(
							picImages,mContext);
					listViewHolder.gridview.setAdapter(madapter);
					listViewHolder.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
				} else{
					listViewHolder.single_image.setVisibility(View.GONE);
					listViewHolder.gridview.setVisibility(View.VISIBLE);
					madapter = new HomeGridViewAdatper(
							picImages,mContext);
					listViewHolder.gridview.setNumColumns(3);
					listViewHolder.gridview.setAdapter(madapter);
				}
			}else if (item.getUrl() == null || TextUtils.isEmpty(item.getUrl())) {
				listViewHolder.single_image.setVisibility(View.GONE);
				listViewHolder.gridview.setVisibility(View.GONE);
			}else {
				try {
					bitmapUtils.display(listViewHolder.single_image, ThumborUtil.handleSmartImage(item.getUrl(), LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3)); 
				} catch (Exception e) {
				}
				listViewHolder.single_image.setVisibility(View.VISIBLE);
				listViewHolder.gridview.setVisibility(View.GONE);
			}
			Log.e("abc", item.toString()+"result=----");
			// Types 2, 14 and 12 hide the action bar and its divider and add 10 pixels of bottom
			// padding to the text. The else branch resets the padding to zero because rows are
			// recycled.
			if("2".equals(item.getMessage_type()) || "14".equals(item.getMessage_type()) || "12".equals(item.getMessage_type())){
				listViewHolder.split_line.setVisibility(View.GONE);
				listViewHolder.table_layout.setVisibility(View.GONE);
				listViewHolder.send_content.setPadding(0, 0,0, 10);
			}else{
				listViewHolder.split_line.setVisibility(View.VISIBLE);
				listViewHolder.table_layout.setVisibility(View.VISIBLE);
				listViewHolder.send_content.setPadding(0, 0, 0, 0);
			}
			// Each counter button is hidden when its count is null. The share label keeps the form
			// used by the share click, which parses the number back out of it.
			if(item.comments_num == null){
				listViewHolder.menu_center.setVisibility(View.GONE);
			}else{
				listViewHolder.menu_center.setVisibility(View.VISIBLE);
				listViewHolder.ping.setText("评" + "(" + item.comments_num + ")");
			}
			if (item.zan_num == null) {
				listViewHolder.menu_left.setVisibility(View.GONE);
			} else {
				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zan.setText("赞" + "(" + item.zan_num + ")");
			}
			if (item.share_num == null) {
				listViewHolder.menu_right.setVisibility(View.GONE);
			} else {
				listViewHolder.menu_right.setVisibility(View.VISIBLE);
				listViewHolder.zhuang.setText("转" + "(" + item.share_num + ")");
			}
			
			// Listeners are attached on every bind so they capture this bind's position rather
			// than a recycled row's old one.
			onClickEvent(listViewHolder, position);
		}
		return view;
	}

	/**
	 * Returns true when any non-null value equals check. A null check matches nothing, and so does
	 * an empty values array. For example, ("9", "6", "9") is true at the second value.
	 */
	private boolean checkingEquals(String check,String ...values){
		boolean flag =false;
		if(values == null || values.length <= 0){
			return flag;
		}
		for(String value : values){
			if(value != null && value.equals(check)){
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * Most listeners capture pos at bind time. menu_left and menu_right also read the position
	 * back from their view tags.
	 */
	private void onClickEvent(final ListViewHolder holder, final int pos) {
		holder.single_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens the image viewer at index 0, passing the thumbnail's screen position and
				// size along with the image URLs.
				Intent pintent = new Intent(mContext,HomeShowImageActivity.class);
				String[] picImages = null;
				// Uses the same type set as getView, so the viewer gets every photo_url entry for
				// photo types and just url for the others.
				if(checkingEquals(result.get(pos).message_type, "6", "9", "10", "11", "20")){
					picImages = result.get(pos).photo_url;
				}else{
					picImages = new String[]{result.get(pos).url};
				}
	            pintent.putExtra("images", picImages);
	            pintent.putExtra("position", 0);
	            
	            int[] location = new int[2];
	            // Fills the array with the view's x and y in screen coordinates.
	            holder.single_image.getLocationOnScreen(location);
	            
	            pintent.putExtra("locationX", location[0]);
	            pintent.putExtra("locationY", location[1]);
	            pintent.putExtra("width", holder.single_image.getWidth());
	            pintent.putExtra("height", holder.single_image.getHeight());
	            mContext.startActivity(pintent);
			}
		});
		
		
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		holder.headPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the sender's profile with GO_BACK set to -1.
				Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
				intent.putExtra("user_id", result.get(pos).sender_id);
				intent.putExtra("GO_BACK", -1);
				mContext.startActivity(intent);
			}
		});

		holder.menu_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("static-access")
				int pos = (Integer) v.getTag();
				// Like request fields are the entry id, the current user as the liker (empty when
				// logged out), the entry's sender as the receiver, and the message type.
				Map<String, String> params = new HashMap<String, String>();
				params.put("info_id", result.get(pos).content_queue_id);
				String userId = "";
				LoginInfo loginInfo = LSBApplication.getInstance()
						.getLoginInfo();
				if (loginInfo != null && loginInfo.result != null) {
					userId = loginInfo.result.user_id;
				}
				params.put("user_from_id", userId);
				params.put("user_to_id", result.get(pos).sender_id);
				params.put("module", result.get(pos).message_type);
				// The lock is set before sending and cleared in both request callbacks, so
				// repeated taps during a request send nothing.
				if(!result.get(pos).isZanLock){
					result.get(pos).isZanLock = true;
					sendZan(params, pos);
				}
				
			}
		});
		
		// 评论
		holder.menu_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole Result through a Bundle with clickCom true and comeFrom "1".
				// Request code 1 lets the hosting Activity's onActivityResult tell this launch
				// apart.
				Intent intent = new Intent(mContext,HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", result.get(pos));
				intent.putExtra("clickCom", true);
				intent.putExtra("GO_BACK", -1);
				//从首页过来为1
				intent.putExtra("comeFrom", "1");
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});
		
		// 转发
		holder.menu_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareImgUrl = "";
			    String shareContent = "";
			    String shareTitle = "";
			    String targetUrl = "";
				mpos = (Integer) v.getTag();
				// The icon and the count text are found through the clicked view's parent, so both
				// must stay inside that same parent in the row layout.
				View rl = (View) v.getParent();
				ImageView im = (ImageView) rl
						.findViewById(R.id.homeList_im_zhuang);
				TextView tv_zhuang = (TextView) rl
						.findViewById(R.id.homeList_zhuang);
				// 从“转(n)”中取出当前转发数
				String chat = tv_zhuang.getText().toString().trim();
				// The text has the form "转(n)": n runs from index 2 to the closing bracket. For
				// example, "转(12)" gives 12, so ZhuangNum becomes 13.
				String Snum = chat.substring(2, chat.length() - 1);
				// parseInt throws if the label has been changed to something that is not an
				// integer.
				int num = Integer.parseInt(Snum);
				ZhuangNum = num;
				ZhuangNum = ZhuangNum + 1;

				UMSocialService mController = ((LSBApplication) mContext
						.getApplicationContext()).getUMSocialService();
				// Removes listeners registered by earlier share clicks before new ones are added
				// below, so a single share does not fire several callbacks.
				mController.getConfig().cleanListeners();
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				CircleShareContent circleShareContent = new CircleShareContent();
					
					Result mResult = result.get(pos);
					Log.e("HomeAdapter", mResult.toString()+"----mResult");
					if(mResult != null){
						// The shared link carries the entry id, the sender id and the current time
						// in seconds.
						targetUrl = ConstantValue.SHARE_URL+"view?id="+mResult.getContent_queue_id()+"&share_user_id="+mResult.getSender_id()+"&share_time="+Calendar.getInstance().getTimeInMillis()/1000;
						shareTitle = mResult.getSend_title();
						// When there is text, it becomes the share text and url the image. For
						// type 6, a first photo takes priority over url.
						if( mResult.getSend_content()!=null && !TextUtils.isEmpty(mResult.getSend_content()) ){
							shareContent = mResult.getSend_content();
							if(mResult.getUrl()!=null){
								shareImgUrl = mResult.getUrl();
							}
							if(Integer.parseInt(mResult.getMessage_type()) == 6){
								if(mResult.getPhoto_url()!=null && mResult.getPhoto_url().length >0){
									shareImgUrl = mResult.getPhoto_url()[0];
								}
							}
						}else{
							// Without text, types 13, 3 and 4 share url and the type name. Any
							// entry with photos then overrides both with a photo-count line and
							// its first photo. message_type must be numeric for parseInt.
							if(Integer.parseInt(mResult.getMessage_type()) == 13 || Integer.parseInt(mResult.getMessage_type()) == 3 
									|| Integer.parseInt(mResult.getMessage_type()) == 4 ){
								shareImgUrl = mResult.getUrl();
								shareContent = mResult.getMessage_type_name();
							Log.e("HomeAdapter", shareImgUrl+" , "+shareTitle+" , "+shareContent);
							}
							if(mResult.getPhoto_url()!=null && mResult.getPhoto_url().length >0){
								Log.e("HomeAdapter", mResult.getPhoto_url()[0]+"------------GETPHOTO_URL");
								shareContent ="上传了"+mResult.getPhoto_url().length+"张照片到《"+mResult.getAlbum_name()+"》";
								shareImgUrl = mResult.getPhoto_url()[0];
							}
						}
						
					}
				
				Log.e("abc", "targetUrl = "+targetUrl + " , shareContent = " + shareContent+ " , shareTitle = "+ shareTitle);
				// With no image URL the app launcher icon is shared. Otherwise a thumbnail at a
				// third of the screen width is shared.
				if(TextUtils.isEmpty(shareImgUrl)){
					UMImage umImg = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
					weixinContent.setShareImage(umImg);
					circleShareContent.setShareImage(umImg);
				}else{
					UMImage umImg = new UMImage(mContext,ThumborUtil.handleSmartImage(shareImgUrl, LSBApplication.map.get("screenW")/3, LSBApplication.map.get("screenW")/3));
					circleShareContent.setShareImage(umImg);
					weixinContent.setShareImage(umImg);
				}
				// The title, text and link are set only when non-empty, so the share content's own
				// defaults stay in place otherwise.
				if(shareTitle != null && !shareTitle.equals("")){
					weixinContent.setTitle(shareTitle);
					circleShareContent.setTitle(shareTitle);
				}
				
				if(!TextUtils.isEmpty(shareContent)){
					weixinContent.setShareContent(shareContent);
					mController.setShareContent(shareContent);
					circleShareContent.setShareContent(shareContent);
				}
				if(!targetUrl.equals("")){
					weixinContent.setTargetUrl(targetUrl);
					circleShareContent.setTargetUrl(targetUrl);
				}
				
				mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {
					@Override
					public void onShow() {
						// Marks the application while the share panel is on screen so other code
						// can check it.
						LSBApplication.getInstance().isShow = true;
					}
					
					@Override
					public void onDismiss() {
						LSBApplication.getInstance().isShow = false;
					}
				});
				
				// Both share contents are set before the panel opens. The post listener is
				// registered after the panel opens and reports the outcome of the chosen share.
				mController.setShareMedia(circleShareContent);
				mController.setShareMedia(weixinContent);
				mController.openShare(mContext, false);
				mController.registerListener(new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(mContext, "开始分享", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1,
							SocializeEntity arg2) {
						System.out.println("arg1 = " + arg1);
						// Code 200 reports success and then records the share on the server. Code
						// -101 shows a not-authorized message, and other codes show nothing.
						if (arg1 == 200) {
							Toast.makeText(mContext, "分享成功!", Toast.LENGTH_SHORT)
									.show();
							zhuangClick(tv_zhuang, pos);
						} else if (arg1 == -101) {
							String eMsg = "没有授权";
							Toast.makeText(mContext, "分享失败" + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void zhuangClick(final TextView tv, final int pos) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", result.get(pos).getContent_queue_id());
		params.put("user_from_id",
				ConstantValue.userInfo.result.user_id);
		params.put("user_to_id", result.get(pos).sender_id);
		params.put("module", result.get(pos).message_type);
		System.out.println("message_type = ================="
				+ result.get(pos).message_type);
		final String url = CommonUtils.getUrl("share?", params,
				MyHeader.getHeader(mContext));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		LogUtil.info(HomeAdapter.class, url);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								PromptManager.showContentFailed(mContext);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// A missing or non-boolean status makes getBoolean throw
								// JSONException, which is printed, and nothing changes.
								boolean status = true;
								try {
									status = new JSONObject(arg0.result)
											.getBoolean("status");
									if (status) {
										result.get(pos).setShare_num(
												String.valueOf(ZhuangNum));
										tv.setText("转" + "("
												+ result.get(pos).share_num
												+ ")");
										notifyDataSetChanged();
									} else {
										PromptManager
												.showToast(mContext, "数据上传失败……");

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Sends a like and, on a "true" status, adds one to the stored count, so "4" becomes "5".
	 * zan_num must be a numeric string.
	 */
	private void sendZan(Map<String, String> params, final int position) {
		final String url = CommonUtils.getUrl("zan?", params,
				MyHeader.getHeader(mContext));
		final HttpUtils utils = new HttpUtils();
		// A cache expiry of zero keeps repeated identical like requests from being answered from
		// the HTTP cache.
		utils.configDefaultHttpCacheExpiry(0);
		@SuppressWarnings("deprecation")
		Thread thread = new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								PromptManager.showContentFailed(mContext);
								// Unlocks the item after a failure so the user can try the like
								// again.
								result.get(position).isZanLock = false;
							
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								NetResult entity = null;
								try {
									entity = GsonUtils.parser(arg0.result, NetResult.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (entity != null && "true".equals(entity.status)) {
									result.get(position).setZan_num(
											String.valueOf(Integer.parseInt(result
													.get(position).getZan_num()) + 1));
									notifyDataSetChanged();
								} 
								// Unlocks on every success path, including a parse failure or a
								// false status, where the count is left unchanged.
								result.get(position).isZanLock = false;
							}
						});
			}
		};
		thread.start();
	}

	/**
	 * One holder per inflated row, stored in the row's tag and reused whenever that row is
	 * recycled.
	 */
	class ListViewHolder{
		CircularImage headPhoto;
		SquareCenterImageView single_image;
		TextView name;
		TextView time;
		TextView message_type_name;
		TextView sender_title;
		TextView send_content;
		TextView ping;
		TextView zan;
		TextView zhuang;
		TextView del;
		TextView alboum_name;
		LinearLayout linearLayout;
		LinearLayout menu_left;
		LinearLayout menu_center;
		LinearLayout menu_right;
		ImageView im_ping;
		ImageView im_zan;
		ImageView im_zhuang;
		ImageView split_line;
		TableLayout table_layout;
		MyGridView gridview;
	}
}
