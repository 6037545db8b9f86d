/*
 * Lists the contacts of the class stored as DEFAULT_CLASS_ID, each with avatar, name and unread
 * count, and opens ChatItemActivity for the contact that is tapped. The contacts are reloaded in
 * every onResume, so counts cleared inside a chat show when the user returns. The adapter reads
 * the contacts field on each call, so replacing the list and notifying it is enough to redraw.
 */
package com.dalvetra.parent.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.database.entity.ContactInfoEntity;
import com.dalvetra.parent.database.service.ContactInfoService;
import com.dalvetra.parent.database.service.MessageInfoService;
import com.dalvetra.parent.ui.base.BRBaseActivity;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表：默认班级的联系人和各自的未读数
 */
public class ChatListActivity extends BRBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Empty until the first onResume, then replaced there by a fresh list each time.
	 */
	private List<ContactInfoEntity> contacts = new ArrayList<ContactInfoEntity>();
	private BaseAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.chat_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("聊天");
		findViewById(R.id.goBackLinear).setOnClickListener(this);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return contacts.size();
			}

			@Override
			public Object getItem(int position) {
				return contacts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ChatListActivity.this).inflate(R.layout.chat_contact_item, parent, false);
				}
				ContactInfoEntity contact = contacts.get(position);
				((TextView) convertView.findViewById(R.id.chat_contact_name)).setText(contact.getName());
				BitmapCommonUtil.DisplayhandleSmartServerImage(ChatListActivity.this,
						(ImageView) convertView.findViewById(R.id.chat_contact_head), contact.getHead(), 50, 50);
				// The unread count is queried again each time a row is bound, for an array holding
				// just this contact's id.
				long unread = new MessageInfoService(ChatListActivity.this)
						.getUnReadableMessage(new String[] { contact.getContactId() });
				TextView count = (TextView) convertView.findViewById(R.id.chat_contact_unread);
				count.setText(String.valueOf(unread));
				// A count of zero hides the badge instead of showing "0".
				count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		ListView list = (ListView) findViewById(R.id.chat_contact_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The field is reassigned rather than refilled; this works because getCount and getView
		// read the field each time they are called.
		contacts = new ContactInfoService(this).getContactList(SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes contacts directly, since the list has no header rows.
		ContactInfoEntity contact = contacts.get(position);
		Intent intent = new Intent(this, ChatItemActivity.class);
		intent.putExtra("user_id", contact.getContactId());
		intent.putExtra("user_name", contact.getName());
		intent.putExtra("user_photo", contact.getHead());
		startActivity(intent, -1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBackLinear) {
			finish();
		}
	}
}
