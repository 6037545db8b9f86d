/*
 * Binds a list of Result items into rows built from nursery_list_item, and the module string fixed
 * at construction decides which row views are shown and how their images load. getView inflates a
 * new row or reuses one, fills in the sender, time, title, content and image for that module, and
 * for most modules sets the three counters and wires the action buttons through onClickEvent. The
 * left button sends a zan request through sendZan, guarded by each item's isZanLock flag. The
 * center button opens the detail screen, and the right button opens a WeChat and Circle share
 * board whose success code leads zhuangClick to report the share. After a successful request the
 * counter string on the Result is raised by one and notifyDataSetChanged redraws the list. Row
 * binding relies on the shared listViewHolder field: inflactListview sets it for new rows, and
 * getView reads it from the row's tag for recycled ones.
 */
package com.dalvetra.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.NetResult;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.HomeShowImageActivity;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.ui.view.smoothimage.SquareCenterImageView;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.PromptManager;
import com.dalvetra.parent.utils.ThumborUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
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

public class NurseryListAdapter extends BaseAdapter {
	private boolean iszhuang = false;
	View topview = null;
	/**
	 * Compared with fixed strings such as "2,14" or "6" in getView. Because it never changes after
	 * construction, every recycled row was last bound by the same branch.
	 */
	private String module;
	private boolean isNotify;
	ListViewHolder listViewHolder = null;
	private Activity mContext;
	int pos;
	/**
	 * Held by reference, and its items are changed in place when zan and share counters go up, so
	 * the caller's list sees those changes.
	 */
	private List<Result> result;
	private BitmapUtils bitmapUtils;
	int num;
	int num_zhuan;

	/**
	 * Both BitmapUtils placeholders, loading and failed, are the same drawable, so a row shows
	 * that background until its image arrives or when loading fails.
	 */
	public NurseryListAdapter(Activity mContext, List<Result> result,
			String module, boolean isNotify) {
		this.mContext = mContext;
		this.result = result;
		this.module = module;
		this.isNotify = isNotify;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(mContext.getResources()
				.getDrawable(R.drawable.home_item_pic_bg));
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the boxed Integer 0 rather than result.get(0). Every other position
		// returns the Result at that index.
		if (position == 0) {
			return 0;
		} else {
			return result.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		// Both branches give the position itself, so the id always equals the position.
		return position == 0 ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		System.out.println("model = " + module);
		// A new row gets its holder from inflactListview, which also stores it in the shared
		// field. A recycled row gets its holder back from the tag set on it when it was inflated.
		if (convertView == null) {
			convertView = inflactListview(position);
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}
		final Result bean = result.get(position);
		Log.e("abc", bean.toString() + "___________________");
		// Only the content block is hidden here. No other views are touched for this module.
		if (module.equals("10,20")) {
			listViewHolder.nursery_rl_content.setVisibility(View.GONE);
		}
		if (module.equals("2,14")) {
			// Visibility is set again on every bind because a recycled row may keep views hidden
			// or shown by its previous item.
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.GONE);
			listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);

			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
					listViewHolder.n_n_head, bean.getSender_head(),
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
					BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
			listViewHolder.n_n_teacher.setText(bean.getSender_name());
			// send_time holds seconds and getSpecialDate receives milliseconds, so "1500" becomes
			// 1500000. A null or non-numeric value throws, and this branch does not catch it.
			listViewHolder.n_n_time.setText(CommonUtils
					.getSpecialDate(Long.parseLong(bean.getSend_time()) * 1000));
			listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
			listViewHolder.n_n_content.setText(bean.getSend_content());

			listViewHolder.messageType.setText(bean.getMessage_type_name());

		}
		if (module.equals("6") || module.equals("1") || module.equals("7")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			// Only the first photo becomes the thumbnail, sized to a third of the stored screen
			// width on each side. With screenW 1080, for example, it is 360 by 360.
			if (bean.getPhoto_url() != null && bean.getPhoto_url().length > 0) {
				listViewHolder.n_n_img_teach.setVisibility(View.VISIBLE);
				BitmapCommonUtil.DisplayhandleNormalServerImage(mContext,
						listViewHolder.n_n_img_teach,
						ThumborUtil.handleSmartImage(
								bean.getPhoto_url()[0],
								LSBApplication.map.get("screenW").intValue() / 3,
								LSBApplication.map.get("screenW").intValue() / 3));
			}else{
				listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			}
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);
			// Only module "1" hides the title. Title text is still set below.
			if (module.equals("1")) {
				listViewHolder.n_n_msgtitle.setVisibility(View.GONE);
			}
			bitmapUtils.display(listViewHolder.n_n_head, ThumborUtil
					.handleSmartImage(
							bean.getSender_head(),
							BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
							BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT));
			listViewHolder.n_n_teacher.setText(bean.getSender_name());
			listViewHolder.n_n_time.setText(CommonUtils
					.getSpecialDate(Long.parseLong(bean.getSend_time()) * 1000));
			listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
			listViewHolder.n_n_content.setText(bean.getSend_content());

			listViewHolder.messageType.setText(bean.getMessage_type_name());
		}
		if (module.equals("3")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_img_teach.setVisibility(View.VISIBLE);
			listViewHolder.n_n_img_repice.setVisibility(View.GONE);
			// An exception at any step skips the rest of this block and is swallowed, so any views
			// after the failing step keep what a previous bind put there.
			try {
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.n_n_head, bean.getSender_head(),
						BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH,
						BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
				listViewHolder.n_n_teacher.setText(bean.getSender_name());
				listViewHolder.n_n_time
						.setText(CommonUtils.getSpecialDate(Long
								.parseLong(bean.getSend_time()) * 1000));
				listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
				// A null content hides the text view. It is shown again at the start of the next
				// bind because visibility is reset above.
				if (bean.getSend_content() == null) {
					listViewHolder.n_n_content.setVisibility(View.GONE);
				} else {
					listViewHolder.n_n_content.setText(bean.getSend_content());
				}
				listViewHolder.messageType.setText(bean.getMessage_type_name());
				// This branch uses handleImage, while other branches use handleSmartImage. With no
				// url the image view is hidden.
				if (bean.getUrl() != null
						&& !TextUtils.isEmpty(bean.getUrl())) {
					bitmapUtils.display(
							listViewHolder.n_n_img_teach,
							ThumborUtil.handleImage(
									bean.getUrl(),
									LSBApplication.map.get("screenW")
											.intValue() / 3, LSBApplication.map.get("screenW").intValue() / 3));
				} else {
					listViewHolder.n_n_img_teach.setVisibility(View.GONE);
				}

			} catch (Exception e) {
			}
			// The listener captures this row's bean, and it is replaced on every bind, so a
			// recycled row opens the current item's image.
			listViewHolder.n_n_img_teach
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									HomeShowImageActivity.class);
							// The viewer gets a one-element array holding only this item's url,
							// starting at index 0. The screen position and size of the tapped view
							// are passed with it.
							intent.putExtra("images", new String[] { bean.getUrl() });
							intent.putExtra("position", 0);
							// The location is read at click time from the tapped view, so it
							// reflects that view's current position on screen.
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v.getWidth());
							intent.putExtra("height", v.getHeight());
							intent.putExtra("GO_BACK", -1);
							mContext.startActivity(intent);
						}
					});
		}
		if (module.equals("4")) {
			listViewHolder.nursery_rl_content.setVisibility(View.VISIBLE);
			listViewHolder.n_n_zpz.setVisibility(View.VISIBLE);
			listViewHolder.n_n_content.setVisibility(View.GONE);
			listViewHolder.n_n_img_teach.setVisibility(View.GONE);
			listViewHolder.n_n_img_repice.setVisibility(View.VISIBLE);
			try {
				// The avatar here uses the big thumbnail size, while the other modules use the
				// little size.
				BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
						listViewHolder.n_n_head, bean.getSender_head(),
						BitmapCommonUtil.DEFAULT_THUMB_BIG_WIDTH,
						BitmapCommonUtil.DEFAULT_THUMB_BIG_HEIGHT);
				listViewHolder.n_n_teacher.setText(bean.getSender_name());
				listViewHolder.n_n_time
						.setText(CommonUtils.getSpecialDate(Long
								.parseLong(bean.getSend_time()) * 1000));
				listViewHolder.n_n_msgtitle.setText(bean.getSend_title());
				// The image goes into n_n_img_repice, and n_n_img_teach stays hidden for this
				// module.
				if (bean.getUrl() != null
						&& !TextUtils.isEmpty(bean.getUrl())) {
					bitmapUtils.display(
							listViewHolder.n_n_img_repice,
							ThumborUtil.handleSmartImage(
									bean.getUrl(),
									LSBApplication.map.get("screenW")
											.intValue() / 3,
									LSBApplication.map.get("screenW")
											.intValue() / 3));
				} else {
					listViewHolder.n_n_img_repice.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			listViewHolder.n_n_img_repice
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									HomeShowImageActivity.class);
							intent.putExtra("images", new String[] { bean.getUrl() });
							intent.putExtra("position", 0);
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v.getWidth());
							intent.putExtra("height", v.getHeight());
							intent.putExtra("GO_BACK", -1);
							mContext.startActivity(intent);
						}
					});
		}
		// Every module except "10,20" takes this path. A null counter is shown as 0, and all three
		// action blocks are made visible.
		if (module.equals("6") || module.equals("1") || module.equals("7")
				|| module.equals("3") || module.equals("4")
				|| module.equals("2,14")) {

			if (bean.comments_num == null) {
				listViewHolder.menu_center.setVisibility(View.VISIBLE);
				listViewHolder.ping.setText("评(" + "0" + ")");
			} else {
				listViewHolder.menu_center.setVisibility(View.VISIBLE);
				listViewHolder.ping.setText("评(" + bean.comments_num + ")");
			}
			if (bean.zan_num == null) {
				listViewHolder.menu_right.setVisibility(View.VISIBLE);
				listViewHolder.zan.setText("赞(" + "0" + ")");
			} else {
				listViewHolder.menu_right.setVisibility(View.VISIBLE);
				listViewHolder.zan.setText("赞(" + bean.zan_num + ")");
			}
			if (bean.share_num == null) {
				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zhuan.setText("转(" + "0" + ")");
			} else {
				listViewHolder.menu_left.setVisibility(View.VISIBLE);
				listViewHolder.zhuan.setText("转(" + bean.share_num + ")");
			}
			// Listeners are attached again on each bind, so a recycled row's buttons act on the
			// position now being shown.
			onClickEvent(listViewHolder, position);
		}
		if (module.equals("6") || module.equals("1") || module.equals("7")
				|| module.equals("3") || module.equals("4")
				|| module.equals("2,14")) {
			// A tap on the avatar opens the sender's profile, passing sender_id as a Serializable
			// extra.
			listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("abc", "onClick-----------------------n_n_head"
							+ bean.getSender_id() + "----------"
							+ bean.getSender_name());
					Intent intent = new Intent(mContext,
							ShowUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_id", bean.getSender_id());
					intent.putExtras(bundle);
					intent.putExtra("GO_BACK", -1);
					mContext.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	private void sendZan(Map<String, String> params, final int position) {
		// The query string comes from the "zan?" path, the given params and the request header
		// built from the context.
		final String url = CommonUtils
				.getUrl("zan?", params, MyHeader.getHeader(mContext));
		final HttpUtils utils = new HttpUtils();
		// A cache expiry of 0 keeps a repeated GET to the same url from being answered out of the
		// HTTP cache.
		utils.configDefaultHttpCacheExpiry(0);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// 操作失败
								PromptManager.showContentFailed(mContext);
								// Releasing the lock on failure lets the user tap again. Without
								// it, zan would stay blocked for this item.
								result.get(position).isZanLock = false;
							}

							@Override
							public void onSuccess(ResponseInfo<String> resultInfo) {
								// 数据刷新
								NetResult netResult = null;
								// A body that fails to parse leaves netResult null, which leads to
								// the generic failure prompt below.
								try {
									netResult = GsonUtils.parser(
											resultInfo.result, NetResult.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Success needs the status to be exactly "true". Any other parsed
								// status shows the server's error_msg instead.
								if (netResult != null
										&& "true".equals(netResult.status)) {
									// The count is incremented locally instead of reloaded, so "3"
									// becomes "4". A null zan_num, shown as 0, becomes "1".
									String zan = result.get(position).getZan_num();
									result.get(position).setZan_num(
											String.valueOf((zan == null ? 0 : Integer
													.parseInt(zan)) + 1));
									notifyDataSetChanged();
								} else if (netResult != null) {
									PromptManager.showToast(mContext,
											netResult.error_msg);
								} else {
									PromptManager.showContentFailed(mContext);
								}
								// The lock is released after every success-path outcome, including
								// a server error and an unparsed body.
								result.get(position).isZanLock = false;
							}
						});
			}

		}.start();
	}

	private void onClickEvent(ListViewHolder holder, int pos) {
		holder.menu_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request parameters are the item's content_queue_id, the logged-in user's id,
				// the sender's id and the item's message_type as the module.
				Map<String, String> params = new HashMap<String, String>();
				params.put("info_id", result.get(pos).content_queue_id);
				params.put("user_from_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
				params.put("user_to_id", result.get(pos).sender_id);
				params.put("module", result.get(pos).message_type);
				// While an earlier request for the same item is still waiting for a reply, the tap
				// is ignored. The flag lives on the Result, so it is not reset when the row is
				// recycled.
				if (result.get(pos).isZanLock)
					return;
				result.get(pos).isZanLock = true;
				sendZan(params, pos);
			}
		});
		holder.menu_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole Result goes to the detail screen with clickCom set to true and type
				// "2".
				Intent intent = new Intent(mContext, HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires Result to be Serializable. Request code 1 lets the calling
				// activity's onActivityResult recognise this return.
				bundle.putSerializable("result", result.get(pos));
				intent.putExtra("clickCom", true);
				intent.putExtra("GO_BACK", -1);
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});
		holder.menu_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value starts empty and is applied to the share content only when it is
				// non-empty by the end.
				String shareImgUrl = "";// 分享的图片
				String shareContent = "";// 分享的内容
				String shareTitle = "";// 分享的标题
				String targetUrl = "";// 点击分享跳转到的URL
				System.out.println("mpos = " + pos);
				UMSocialService mController = ((LSBApplication) mContext
						.getApplicationContext()).getUMSocialService();

				// The social service is shared through the application, so listeners left by
				// earlier taps are cleared before new ones are registered below.
				mController.getConfig().cleanListeners();
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				CircleShareContent circleShareContent = new CircleShareContent();
				final Result info = result.get(pos);
				Log.e("abc", info.toString()+"-------------------------info.toString()");
				if (info != null) {
					// share_time is in seconds: a clock reading of 12345678 ms gives 12345.
					targetUrl = ConstantValue.SHARE_URL + "view?id="
							+ info.getContent_queue_id() + "&share_user_id="
							+ info.getSender_id() + "&share_time="
							+ (Calendar.getInstance().getTimeInMillis() / 1000);
					shareTitle = info.getSend_title();
					// When there is text, it becomes the share body and url becomes the image. For
					// message type 6 the first photo replaces that image when one exists.
					if (info.getSend_content() != null
							&& !TextUtils.isEmpty(info.getSend_content())) {
						shareContent = info.getSend_content();
						if (info.getUrl() != null) {
							shareImgUrl = info.getUrl();
						}
						// Integer.parseInt throws on a null or non-numeric message_type, and
						// nothing here catches it.
						if (Integer.parseInt(info.getMessage_type()) == 6) {
							if (info.getPhoto_url() != null
									&& info.getPhoto_url().length > 0) {
								shareImgUrl = info.getPhoto_url()[0];
							}

						}
					} else {
						// With no text, types 13, 3 and 4 share the url image with the type name
						// as the body.
						if (Integer.parseInt(info.getMessage_type()) == 13
								|| Integer.parseInt(info.getMessage_type()) == 3
								|| Integer.parseInt(info.getMessage_type()) == 4) {
							shareImgUrl = info.getUrl();
							shareTitle = info.getSend_title();
							shareContent = info.getMessage_type_name();
						}
						// Photos override the earlier choice with a body giving the photo count
						// and album name, and the first photo as the image.
						if (info.getPhoto_url() != null
								&& info.getPhoto_url().length > 0) {
							Log.e("HomeAdapter", info.getPhoto_url()[0]
									+ "------------GETPHOTO_URL");
							shareContent = "上传了" + info.getPhoto_url().length
									+ "张照片到《" + info.getAlbum_name() + "》";
							shareTitle = info.getSend_title();
							shareImgUrl = info.getPhoto_url()[0];
						}
					}
				}
				// 处理分享的图片
				if (TextUtils.isEmpty(shareImgUrl)) {
					UMImage umImg = new UMImage(mContext,
							BitmapFactory.decodeResource(mContext.getResources(),
									R.drawable.ic_launcher));
					circleShareContent.setShareImage(umImg);
					weixinContent.setShareImage(umImg);
				} else {
					// Shared images are resized like the list thumbnails, to a third of the screen
					// width on each side.
					UMImage umImg = new UMImage(mContext, ThumborUtil
							.handleSmartImage(
									shareImgUrl,
									LSBApplication.map.get("screenW").intValue() / 3,
									LSBApplication.map.get("screenW").intValue() / 3));
					weixinContent.setShareImage(umImg);
					circleShareContent.setShareImage(umImg);
				}

				// 处理分享的标题
				if (!TextUtils.isEmpty(shareTitle)) {
					weixinContent.setTitle(shareTitle);
					circleShareContent.setTitle(shareTitle);
				}
				// 处理分享的内容
				if (!TextUtils.isEmpty(shareContent)) {
					weixinContent.setShareContent(shareContent);
					circleShareContent.setShareContent(shareContent);
					mController.setShareContent(shareContent);
				}
				// 处理分享跳转的URL
				if (!targetUrl.equals("")) {
					weixinContent.setTargetUrl(targetUrl);
					circleShareContent.setTargetUrl(targetUrl);
				}
				// The application-wide isShow flag follows whether the share board is showing.
				mController
						.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

							@Override
							public void onShow() {
								LSBApplication.getInstance().isShow = true;
								// 分享面板弹出的时候
							}

							@Override
							public void onDismiss() {
								LSBApplication.getInstance().isShow = false;
								// 关闭是消失
							}

						});

				// Both media contents are set before openShare so that the board has them when it
				// opens.
				mController.setShareMedia(circleShareContent);
				mController.setShareMedia(weixinContent);
				mController.openShare(mContext, false);
				mController.registerListener(new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						// Only code 200 counts as shared and is reported to the server. Code -101
						// adds an extra message to the toast, and any other code shows just the
						// number.
						if (stCode == 200) {
							zhuangClick(info);
						} else {
							String eMsg = "";
							if (stCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(mContext,
									"分享失败[" + stCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Unlike sendZan, this takes the user id from ConstantValue.userInfo, uses no lock and reuses
	 * the HttpUtils from HttpCommonUtils.
	 */
	private void zhuangClick(final Result mResult) {
		Log.e("abc", "zhuanClick----------------");
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", mResult.getContent_queue_id());
		params.put("user_from_id", ConstantValue.userInfo.result.user_id);
		params.put("user_to_id", mResult.getSender_id());
		params.put("module", mResult.getMessage_type());

		final String url = CommonUtils.getUrl("share?", params,
				MyHeader.getHeader(mContext));
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// Setting both the current cache expiry and the cache size to 0 keeps the share GET out of
		// the HTTP cache on this shared instance.
		utils.configCurrentHttpCacheExpiry(0);
		utils.configHttpCacheSize(0);
		new Thread() {
			@Override
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								PromptManager.showContentFailed(mContext);
							}

							@Override
							public void onSuccess(ResponseInfo<String> resultInfo) {

								NetResult netResult = GsonUtils.parser(
										resultInfo.result, NetResult.class);
								// Boolean.parseBoolean accepts "true" in any case, so "TRUE"
								// counts as success here but not in sendZan, which needs exactly
								// "true". A body that does not parse fails, as in sendZan.
								if (netResult != null && Boolean.parseBoolean(netResult.status)) {
									// share_num is a numeric string: "5" becomes "5" plus one,
									// "6". A null share_num, shown as 0, becomes "1".
									String share = mResult.getShare_num();
									// The counter is changed on the same Result captured at the
									// time of the tap, so it updates even if the list was redrawn
									// since then.
									mResult.setShare_num(String.valueOf((share == null ? 0 : Integer
											.parseInt(share)) + 1));
									notifyDataSetChanged();
									Log.e("abc",
											"listviewHolder.zhuan = "
													+ num_zhuan);

									PromptManager.showToast(mContext, "转成功！");
									// After a successful share, this broadcast tells any
									// registered receiver that a user action took place.
									Intent intent = new Intent(
											"com.parent.android.USER_ACTION");

									mContext.sendBroadcast(intent);
								} else if (netResult != null) {
									PromptManager.showToast(mContext,
											netResult.error_msg);
									Log.e("abc", netResult.error_msg
											+ "---------------------status false");
								} else {
									// This line runs only when the parser returns null.
									PromptManager.showContentFailed(mContext);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Inflating with a null parent and attachToRoot false returns the item's root view without
	 * attaching it. The list attaches it later.
	 */
	private View inflactListview(int postion) {
		View view;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.nursery_list_item, null, false);
		// The field is set here so that getView can use it right after this call for a new row.
		listViewHolder = new ListViewHolder();

		listViewHolder.nursery_rl_content = (RelativeLayout) view
				.findViewById(R.id.nursery_rl_content);
		listViewHolder.n_n_zpz = (LinearLayout) view.findViewById(R.id.n_n_zpz);
		listViewHolder.n_n_head = (CircularImage) view
				.findViewById(R.id.n_n_head);
		listViewHolder.n_n_teacher = (TextView) view
				.findViewById(R.id.n_n_teacher);
		listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
		listViewHolder.n_n_content = (TextView) view
				.findViewById(R.id.n_n_content);
		listViewHolder.n_n_msgtitle = (TextView) view
				.findViewById(R.id.n_n_megtitle);
		listViewHolder.n_n_img_teach = (SquareCenterImageView) view
				.findViewById(R.id.n_n_img_teach);
		listViewHolder.n_n_img_repice = (SquareCenterImageView) view
				.findViewById(R.id.n_n_img_repice);
		listViewHolder.menu_left = (LinearLayout) view
				.findViewById(R.id.nn_left);
		listViewHolder.menu_center = (LinearLayout) view
				.findViewById(R.id.nn_center);
		listViewHolder.menu_right = (LinearLayout) view
				.findViewById(R.id.nn_right);
		listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);
		listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);
		listViewHolder.im_zhuang = (ImageView) view
				.findViewById(R.id.nn_im_zhuang);

		listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
		listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
		listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);
		// These tags and the id hold the position the row was first created for. getView does not
		// update them when the row is reused.
		listViewHolder.menu_left.setTag(postion);

		listViewHolder.im_zan.setTag(postion);
		// setId replaces the id that the image view had in the layout with the position number.
		listViewHolder.im_zan.setId(postion);

		listViewHolder.menu_center.setTag(postion);

		listViewHolder.menu_right.setTag(postion);

		listViewHolder.messageType = (TextView) view
				.findViewById(R.id.message_type);
		// The holder is stored on the row so that a recycled row can skip all the findViewById
		// lookups above.
		view.setTag(listViewHolder);
		return view;
	}

	/**
	 * Holds the view references for one row, so binding uses fields instead of repeated lookups.
	 */
	class ListViewHolder {

		// 内容list
		TextView n_n_teacher;
		TextView n_n_time;
		TextView n_n_content;
		CircularImage n_n_head;
		TextView n_n_msgtitle;
		SquareCenterImageView n_n_img_teach;
		RelativeLayout nursery_rl_content;
		SquareCenterImageView n_n_img_repice;
		LinearLayout n_n_zpz;

		LinearLayout menu_left;
		LinearLayout menu_center;
		LinearLayout menu_right;
		ImageView im_ping;
		ImageView im_zan;
		ImageView im_zhuang;
		TextView ping;
		TextView zan;
		TextView zhuan;
		TextView messageType;

	}

	/**
	 * Each url is followed by a CRLF, the last one included. An empty array returns an empty
	 * string.
	 */
	private String getPhotoUrls(String[] urls) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < urls.length; i++) {
			buf.append(urls[i] + "\r\n");
		}
		return buf.toString();
	}

}
