/*
 * Turns a list of Result items into feed rows showing the sender's avatar, name, time and title, a
 * photo area, and like, comment and share buttons, and wires those buttons to screens and network
 * calls. getView inflates or reuses a row and leaves its holder in the shared field
 * listViewHolder, binds the item, then calls onClickEvent, which attaches listeners to that same
 * holder, so binding must come first. The like, share and single-image listeners find their item
 * through the position stored in each button's view tag. A like goes through sendZan, guarded by
 * the item's isZanLock flag, and a completed share goes through zhuangClick. Both requests raise a
 * count in the shared result list and call notifyDataSetChanged to redraw.
 */
package com.dalvetra.parent.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetra.parent.R;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.LoginInfo;
import com.dalvetra.parent.bean.NetResult;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.HomeShowImageActivity;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.ui.view.MyGridView;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CircularImage;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.HttpCommonUtils;
import com.dalvetra.parent.utils.LogUtil;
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

@SuppressWarnings("deprecation")
public class NurseryPhotoRecentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy: the adapter changes items in place (isZanLock,
     * zan_num, share_num), so the caller sees those changes.
     */
    private List<Result> result;
	View topview = null;
	/**
	 * Holder of the row most recently bound or inflated; onClickEvent reads it here instead of
	 * taking it as an argument.
	 */
	ListViewHolder listViewHolder = null;
	
	/**
	 * Overwritten with the position being bound on every getView call, and later read by the
	 * comment listener's log line.
	 */
	int pos;
	
	/**
	 * Loads the single-photo image, showing the same placeholder drawable while loading and on
	 * failure.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Replaced with a new grid adapter each time a multi-photo row is bound.
	 */
	NurseryPhotoGridViewAdatper madapter;

    /**
     * Keeps a reference to the list rather than a copy, and sets home_item_pic_bg as both the
     * loading and the failed-load image.
     */
    public NurseryPhotoRecentAdapter(Context context, List<Result> results) {
        this.mContext = context;
        this.result = results;
        bitmapUtils = new BitmapUtils(mContext);

        bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.home_item_pic_bg));
        bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.home_item_pic_bg));
    }

    @Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing.
		return result == null?0:result.size();
	}

	@Override
	public Object getItem(int positon) {
		// Position 0 returns the Integer 0 instead of an item; every other position returns the
		// Result at that index.
		return positon == 0 ? 0 : result.get(positon);
	}

	@Override
	public long getItemId(int position) {
		// Both branches yield the position, since position 0 already gives 0.
		return position == 0 ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		// A new row gets its holder through inflactListview, which also assigns listViewHolder; a
		// recycled row recovers its holder from the view tag. Either way the field points at this
		// row's holder for the rest of the call.
		if (convertView == null) {
			convertView = inflactListview(position);
		} else {
			listViewHolder = (ListViewHolder) convertView.getTag();
		}

		// Tags are rewritten on every bind because a recycled row may still carry an older
		// position, and the click listeners read the tag only when clicked.
		listViewHolder.menu_left.setTag(position);
		listViewHolder.menu_center.setTag(position);
		listViewHolder.menu_right.setTag(position);
		listViewHolder.sigleimg.setTag(position);
		
		// Assumes position is below the list size; getCount guarantees this for list-driven calls.
		final Result bean = result.get(position);
        // An exception while loading the avatar is swallowed, so the rest of the row still binds.
        try{
		BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, listViewHolder.n_n_head, bean.getSender_head(),
				BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
        }catch(Exception e){

        }

		// The listener captures this bean; rebinding the row replaces it, so a tap always opens
		// the current sender.
		listViewHolder.n_n_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ShowUserInfoActivity.class);
				intent.putExtra("user_id", bean.getSender_id());
                intent.putExtra("GO_BACK", -1);
                mContext.startActivity(intent);
			}
		});
		System.out.println(bean.toString());
		listViewHolder.n_n_teacher.setText(bean.getSender_name());
		// send_time is a decimal string in seconds, multiplied to milliseconds: "120" becomes
		// 120000. A null or non-numeric value makes parseLong throw.
		listViewHolder.n_n_time.setText((CommonUtils.getSpecialDate(Long
				.parseLong(bean.getSend_time()) * 1000)));
		listViewHolder.n_n_p_title.setText(bean.getSend_title());

        Log.e("agc","bean.toString = "+bean.toString());
		// Built from the photo count and album name; shown only when photo_url is not null.
		listViewHolder.baby_txt_photo_desc.setText("上传了"+bean.getPhoto_count()+"张照片到相册 《"+bean.getAlbum_name()+"》");
		listViewHolder.messageType.setText(bean.getMessage_type_name());
        // The grid first gets a fresh adapter with null data, so it never keeps the adapter from a
        // recycled row's earlier item. Only the multi-photo branch replaces it.
        GridViewAdatper adapter = new GridViewAdatper(null,mContext);
        // Keeps the embedded grid from taking focus, and the transparent selector hides its press
        // highlight.
        listViewHolder.gridview.setFocusable(false);
        listViewHolder.gridview.setAdapter(adapter);
        listViewHolder.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		//如果图片为空
		if (bean.photo_url == null) {
			// A null photo array hides the single image, the description and the grid. An empty
			// array is not caught here and falls to the grid branch.
			listViewHolder.sigleimg.setVisibility(View.GONE);
			listViewHolder.baby_txt_photo_desc.setVisibility(View.GONE);
			listViewHolder.gridview.setVisibility(View.GONE);
		}else{
			//如果图片的数量为1
			if(bean.photo_url.length == 1){
				//设置显示
				listViewHolder.sigleimg.setVisibility(View.VISIBLE);
				listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
				listViewHolder.gridview.setVisibility(View.GONE);
				// The single image is a third of the screen width, capped at 250. With screenW
				// 1080 the third is 360, so 250x250 is requested; with 720 it is 240, so 240x240.
				if(LSBApplication.map.get("screenW")/3 > 250){
					bitmapUtils.display(listViewHolder.sigleimg, ThumborUtil.handleSmartImage(bean.photo_url[0],250,250));
				}else{
					bitmapUtils.display(listViewHolder.sigleimg, ThumborUtil.handleSmartImage(bean.photo_url[0],LSBApplication.map.get("screenW")/3,LSBApplication.map.get("screenW")/3));
				}
			}else{
				listViewHolder.gridview.setVisibility(View.VISIBLE);
				listViewHolder.baby_txt_photo_desc.setVisibility(View.VISIBLE);
				listViewHolder.sigleimg.setVisibility(View.GONE);
				// Two or more photos go to a three-column grid with a new adapter built on this
				// item's array.
				madapter = new NurseryPhotoGridViewAdatper(bean.photo_url,mContext);
				listViewHolder.gridview.setNumColumns(3);
				listViewHolder.gridview.setAdapter(madapter);
			}
		}
		//评论的数量
		if(bean.comments_num == null){
			// A null comment count hides the button. Any other value, including "0", shows a label
			// such as "评(0)"; the like and share blocks below follow the same rule.
			listViewHolder.menu_center.setVisibility(View.GONE);
		}else{
			listViewHolder.menu_center.setVisibility(View.VISIBLE);
			listViewHolder.ping.setText("评(" + bean.comments_num + ")");
		}
		//点赞的数量
		if(bean.zan_num == null){
			listViewHolder.menu_left.setVisibility(View.GONE);
		}else{
			listViewHolder.menu_left.setVisibility(View.VISIBLE);
			listViewHolder.zan.setText("赞(" + bean.zan_num + ")");
		}
		//分享的数量
		if(bean.share_num == null){
			listViewHolder.menu_right.setVisibility(View.GONE);
		}else{
			listViewHolder.menu_right.setVisibility(View.VISIBLE);
			listViewHolder.zhuan.setText("转(" + bean.share_num + ")");
		}
		//监听
		onClickEvent(bean);
		return convertView;
	}

    /**
     * Sets four listeners on the current holder. The comment listener uses the captured bean,
     * while the like, share and single-image listeners look the item up by the clicked view's tag
     * at click time.
     */
    private void onClickEvent(final Result bean) {

		// 点赞(左下)
		listViewHolder.menu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the position written during the last getView for this row.
				int pos = (Integer) v.getTag();
				Map<String, String> params = new HashMap<String, String>();
				params.put("info_id", result.get(pos).content_queue_id);

				LoginInfo info = LSBApplication.getInstance().getLoginInfo();
				// With no login info the user id stays empty and the request is still sent.
				String userId = "";
				if (info != null && info.result != null) {
					userId = info.result.user_id;
				}
				params.put("user_from_id", userId);

				params.put("user_to_id", result.get(pos).sender_id);
				params.put("module", result.get(pos).message_type);

				// 请求未返回前不重复点赞
				if (!result.get(pos).isZanLock) {
					result.get(pos).isZanLock = true;
					sendZan(params, pos);
				}
			}
		});

		// 评论(中间下)
		listViewHolder.menu_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen with the bound item serialized under "result" and
				// clickCom set to true.
				Intent intent = new Intent(mContext, HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				Log.e("abc", result.get(pos)
						+ "---------------------");
				bundle.putSerializable("result", bean);
				intent.putExtra("clickCom", true);
				intent.putExtras(bundle);
                intent.putExtra("GO_BACK", -1);
                mContext.startActivity(intent);

			}
		});

		// 转发(右下)
        listViewHolder.menu_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareImgUrl = "";
                String shareContent = "";
                String shareTitle = "";
                String targetUrl = "";

                // Position from the tag; the item fetched below is final so the post listener can
                // use it after the board closes.
                final int mpos = (Integer) v.getTag();
                final UMSocialService mController = ((LSBApplication) mContext.getApplicationContext())
                        .getUMSocialService();
                // The service is the application's, so listeners of earlier taps are dropped first.
                mController.getConfig().cleanListeners();

                // 微信分享内容
                WeiXinShareContent weixinContent = new WeiXinShareContent();

                // 微信朋友圈的内容
                CircleShareContent circleShareContent = new CircleShareContent();

                // When the item is null, every share string stays empty and only the fallback icon
                // is set.
                final Result mResult = result.get(mpos);
                if (mResult != null) {
                    // 获取 targetUrl
                    targetUrl = String.valueOf(ConstantValue.SHARE_URL) + "view?id="
                            + mResult.getContent_queue_id() + "&share_user_id=" + mResult.getSender_id()
                            + "&share_time=" + Calendar.getInstance().getTimeInMillis() / 1000;
                    // 标题
                    shareTitle = mResult.getSend_title();
                    // 内容
                    System.out.println("info.getSend_content = "+mResult.getSend_content());
                    // Non-empty send_content becomes the share text, with url as the image,
                    // replaced by the first photo for type 6 items that have photos.
                    if (mResult.getSend_content() != null && !TextUtils.isEmpty(mResult.getSend_content())) {
                        shareContent = mResult.getSend_content();
                        if (mResult.getUrl() != null) {
                            shareImgUrl = mResult.getUrl();
                        }
                        if (Integer.parseInt(mResult.getMessage_type()) == 6 && mResult.getPhoto_url() != null
                                && mResult.getPhoto_url().length > 0) {
                            shareImgUrl = mResult.getPhoto_url()[0];
                        }
                    } else {
                        // Without send_content, types 13, 3 and 4 take url, title and type name.
                        // Any item with photos then uses the first photo and, except type 6, text
                        // such as "上传了3张照片到《name》". For type 6 the empty send_content is copied,
                        // so content stays unset below.
                        if (Integer.parseInt(mResult.getMessage_type()) == 13
                                || Integer.parseInt(mResult.getMessage_type()) == 3
                                || Integer.parseInt(mResult.getMessage_type()) == 4) {
                            shareImgUrl = mResult.getUrl();
                            shareTitle = mResult.getSend_title();
                            shareContent = mResult.getMessage_type_name();
                        }
                        if (mResult.getPhoto_url() != null && mResult.getPhoto_url().length > 0) {
                            if (Integer.parseInt(mResult.getMessage_type()) == 6) {
                                shareContent = mResult.getSend_content();
                            } else {
                                shareContent = "上传了" + mResult.getPhoto_url().length + "张照片到《"
                                        + mResult.getAlbum_name() + "》";
                            }
                            shareImgUrl = mResult.getPhoto_url()[0];
                        }
                    }
                }

                // A missing or empty image url falls back to the launcher icon, so both share
                // targets always carry an image.
                if (TextUtils.isEmpty(shareImgUrl)) {
                    UMImage umImg = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.ic_launcher));
                    // 设置各自分享的图片
                    circleShareContent.setShareImage(umImg);
                    weixinContent.setShareImage(umImg);
                } else {
                    // The shared image is requested at a third of the screen width with no 250
                    // cap, unlike the single-photo row.
                    UMImage umImg = new UMImage(mContext, ThumborUtil.handleSmartImage(shareImgUrl, LSBApplication.map.get("screenW")/3,LSBApplication.map.get("screenW")/3));
                    weixinContent.setShareImage(umImg);
                    circleShareContent.setShareImage(umImg);
                }

                // A missing or empty title or content, and an empty url, are left unset on the share
                // objects rather than set to "".
                if (!TextUtils.isEmpty(shareTitle)) {
                    weixinContent.setTitle(shareTitle);
                    circleShareContent.setTitle(shareTitle);
                }

                if (!TextUtils.isEmpty(shareContent)) {
                    // 设置各自的分享内容
                    weixinContent.setShareContent(shareContent);
                    // The text also goes to the service itself, not only to the two share objects.
                    mController.setShareContent(shareContent);
                    circleShareContent.setShareContent(shareContent);
                }

                // Never empty once the item is present, since the link is always built with a
                // prefix.
                if (!targetUrl.equals("")) {
                    // 设置各自的分享URL地址
                    weixinContent.setTargetUrl(targetUrl);
                    circleShareContent.setTargetUrl(targetUrl);
                }

                // 监听弹出分享界面
                mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

                    @Override
                    public void onShow() {
                        LSBApplication app = LSBApplication
                                .getInstance();
                        app.isShow = true;
                    }

                    @Override
                    public void onDismiss() {
                        LSBApplication app = LSBApplication
                                .getInstance();
                        app.isShow = false;
                    }
                });

                // Both share objects are handed to the service, circle first, then the WeChat one.
                mController.setShareMedia(circleShareContent);

                mController.setShareMedia(weixinContent);

                // The context must be an Activity, or this cast throws; the post listener is
                // registered after the board is opened.
                mController.openShare((Activity) mContext, false);
                mController.registerListener(new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
                        // Code 200 reports the share through zhuangClick. Other codes show a
                        // toast, with "没有授权" added only for -101, e.g. "分享失败[-101] 没有授权".
                        if (arg1 == 200) {
                            zhuangClick(mResult);
                        } else {
                            String eMsg = "";
                            if (arg1 == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(mContext, "分享失败[" + arg1 + "] " + eMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

		//点击放大
        listViewHolder.sigleimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前是哪个图片
                int mpos = (Integer) v.getTag();
                //跳转大图页面
                Intent intent = new Intent(
                        mContext,
                        HomeShowImageActivity.class);
                // Only the first photo goes as a one-element array at index 0, with the tapped
                // view's screen location and size.
                String[] url = {result.get(mpos).photo_url[0]};
                intent.putExtra("images", url);
                intent.putExtra("position", 0);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);

                intent.putExtra("width", v.getWidth());
                intent.putExtra("height", v.getHeight());
                mContext.startActivity(intent);
            }
        });
	}

	/**
	 * Builds the request URL from the params and header, turns off response caching, and sends on
	 * a new thread. Its callbacks update the item at the position captured when tapped and clear
	 * isZanLock after a failure and after every response, including an unparsable body or a false
	 * status.
	 */
	private void sendZan(Map<String, String> params, int position) {
		String url = CommonUtils.getUrl("zan?", params,
				MyHeader.getHeader(mContext));
		// 提交给服务器
		HttpUtils utils = new HttpUtils();
		// 不缓存响应
		utils.configDefaultHttpCacheExpiry(0);

		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PromptManager.showContentFailed(mContext);
						result.get(position).isZanLock = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						NetResult netResult = null;
						try {
							netResult = GsonUtils.parser(arg0.result,
									NetResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (netResult != null) {
							// Only the exact string "true" counts as success; zan_num is a decimal
							// string that goes up by one, e.g. "4" becomes "5".
							if ("true".equals(netResult.status)) {
								PromptManager.showToast(mContext, "点赞成功！");
								result.get(position)
										.setZan_num(
												String.valueOf(Integer
														.parseInt(result
																.get(position)
																.getZan_num()) + 1));
								notifyDataSetChanged();
							} else {
								PromptManager.showToast(mContext,
										netResult.error_msg);
							}
						}
						result.get(position).isZanLock = false;
					}
				});
			};
		}.start();
	}

	/**
	 * Reports a completed share. The sender id comes from ConstantValue.userInfo rather than the
	 * application's login info, and no lock guards repeats. A success raises share_num on the
	 * passed item and redraws.
	 */
	private void zhuangClick(Result mresult) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("info_id", mresult.getContent_queue_id());
		params.put("user_from_id", ConstantValue.userInfo.result.user_id);
		params.put("user_to_id", mresult.sender_id);
		params.put("module", mresult.message_type);
		String url = CommonUtils.getUrl("share?", params,
				MyHeader.getHeader(mContext));
		HttpUtils utils = HttpCommonUtils.getInstance();
		// 设置缓存的大小
		utils.configHttpCacheSize(0);
		LogUtil.info(HomeAdapter.class, url);
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						PromptManager.showContentFailed(mContext);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A body that does not parse is ignored, as in sendZan. share_num holds a
						// decimal integer string, e.g. "2" becomes "3".
						NetResult netResult = GsonUtils.parser(arg0.result,
								NetResult.class);
						// Boolean.parseBoolean accepts "true" in any letter case, whereas sendZan
						// requires exactly "true".
						if (netResult != null && Boolean.parseBoolean(netResult.status)) {
							mresult.setShare_num(String.valueOf(Integer
									.parseInt(mresult.getShare_num()) + 1));
							notifyDataSetChanged();
							PromptManager.showToast(mContext, "转成功！");
						} else if (netResult != null) {
							PromptManager.showToast(mContext,
									netResult.error_msg);
						}
					}
				});
			};
		}.start();

	}

    /**
     * Inflates a row, looks up its views, stores the holder in the listViewHolder field and in the
     * view tag, and tags the three buttons with the first position. getView overwrites those tags
     * on every bind.
     */
    private View inflactListview(int postion) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.nursery_photo_recent_item, null, false);
        listViewHolder = new ListViewHolder();
        listViewHolder.nursery_rl_photo = (RelativeLayout) view.findViewById(R.id.nursery_rl_photo);
        listViewHolder.nursery_rl_content = (LinearLayout) view.findViewById(R.id.nursery_rl_content);
        listViewHolder.n_n_head = (CircularImage) view.findViewById(R.id.n_n_head);
        listViewHolder.n_n_teacher = (TextView) view.findViewById(R.id.n_n_teacher);
        listViewHolder.n_n_time = (TextView) view.findViewById(R.id.n_n_time);
        listViewHolder.baby_txt_photo_desc = (TextView) view.findViewById(R.id.baby_txt_photo_desc);
        listViewHolder.n_n_p_title = (TextView) view.findViewById(R.id.n_n_p_title);
        listViewHolder.sigleimg = (ImageView) view.findViewById(R.id.sigleimg);

        listViewHolder.gridview = (MyGridView) view.findViewById(R.id.gridview);

        listViewHolder.menu_left = (LinearLayout) view.findViewById(R.id.nn_left);
        listViewHolder.menu_left.setTag(postion);
        listViewHolder.menu_center = (LinearLayout) view.findViewById(R.id.nn_center);
        listViewHolder.menu_right = (LinearLayout) view.findViewById(R.id.nn_right);

        listViewHolder.im_ping = (ImageView) view.findViewById(R.id.nn_im_ping);
        listViewHolder.im_zan = (ImageView) view.findViewById(R.id.nn_im_zan);
        listViewHolder.im_zhuan = (ImageView) view.findViewById(R.id.nn_im_zhuan);
        listViewHolder.ping = (TextView) view.findViewById(R.id.nn_ping);
        listViewHolder.zan = (TextView) view.findViewById(R.id.nn_zan);
        listViewHolder.zhuan = (TextView) view.findViewById(R.id.nn_zhuan);

        listViewHolder.menu_center.setTag(postion);
        listViewHolder.menu_left.setTag(postion);
        listViewHolder.menu_right.setTag(postion);

        listViewHolder.messageType = (TextView) view.findViewById(R.id.message_type);

        view.setTag(listViewHolder);
        return view;
    }

	/**
	 * Caches a row's view lookups so a recycled row skips findViewById; the fields set in
	 * inflactListview are the ones getView and onClickEvent use.
	 */
	class ListViewHolder
	{
		CircularImage n_n_head; // 老师的头像
		TextView n_n_teacher; // 老师的名字
		TextView n_n_time; // 发布时间
		TextView n_n_p_title;// 图片标题
		// 单张图片
		ImageView sigleimg;
		MyGridView gridview;

		ImageView im_ping;
		ImageView im_zan;
		ImageView im_zhuan;
		TextView ping;
		TextView zan;
		TextView zhuan;
		LinearLayout menu_left;
		LinearLayout menu_center;
		LinearLayout menu_right;
		// 当上面存在图片时，图片的数量
		TextView nur_n_count;
		ImageView nur_ic_photo;
		ImageView ic_n_arrow;
		TextView nur_n_photo;

		LinearLayout nursery_rl_content;
		RelativeLayout nursery_rl_photo;
		TextView messageType;
		TextView baby_txt_photo_desc;
	}

}
