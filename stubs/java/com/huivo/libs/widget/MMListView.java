// Stand-in for the maker's library pull-to-refresh list (com.huivo.libs): a ListView whose header row asks for a refresh and whose footer asks for more.
package com.huivo.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class MMListView extends ListView {

	public interface ICWListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private ICWListViewListener listener;
	private boolean pullLoadEnable;
	private final TextView header;
	private final TextView footer;

	public MMListView(Context context) {
		this(context, null);
	}

	public MMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "点击刷新");
		footer = row(context, "查看更多");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					header.setText("正在刷新…");
					listener.onRefresh();
				}
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && listener != null) {
					footer.setText("正在加载…");
					listener.onLoadMore();
				}
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		// Wraps no adapter yet, so the header and footer rows exist before the first data arrives.
		setAdapter(null);
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		return row;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setListViewListener(ICWListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		header.setText("点击刷新");
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}
}
