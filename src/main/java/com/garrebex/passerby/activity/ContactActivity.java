/*
 * Shows contact entries stored under the "contact" preference as a JSON array string. onCreate
 * parses each array element with Gson into the static contacts list. The nested adapter reads that
 * same list for its count, its items and each row's text. If the stored string does not parse as
 * an array, the exception is printed before the clear runs, so the list keeps whatever it held
 * before.
 */
package com.garrebex.passerby.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.bean.Contact;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 联系方式列表
 *
 */
public class ContactActivity extends BaseActivity {

	private ListView contactListView;

	/**
	 * 当前页的数据
	 */
	private static List<Contact> contacts = new ArrayList<>();

	private ContactAdapter contactAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		String data = PrefsUtils.getString("contact", "");
		try {
			JSONArray jsonArray = new JSONArray(data);
			// 列表为静态，重新进入页面时先清空，避免重复
			contacts.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				Contact contact = GsonUtils.fromJson(jsonArray.getString(i), Contact.class);
				// After the clear, i always equals the current size, so this appends in array
				// order. If parsing fails partway through, the entries already added remain.
				contacts.add(i, contact);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		contactListView = (ListView) findViewById(R.id.contact_object);
		contactAdapter = new ContactAdapter(this);
		contactListView.setAdapter(contactAdapter);
	}

	/**
	 * Holds a row's two TextViews so that a recycled row skips the findViewById lookups.
	 */
	static class  ContactViewHolder{
		public TextView nameView,wayView;
		public ContactViewHolder(View itemView) {
			nameView = (TextView) itemView.findViewById(R.id.contact_name);
			wayView = (TextView) itemView.findViewById(R.id.contact_way);
		}
	}

	/**
	 * 联系方式的适配器
	 *
	 */
	static class ContactAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getContact(position);
		}

		private Context context;
		private LayoutInflater inflater;

		public ContactAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count always matches the static list, so changes made to contacts are seen on
			// the next layout pass.
			return contacts.size();
		}

		// 获取指定位置的联系方式
		public Contact getContact(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Overwritten on every getView call and used only within that call.
		 */
		private Contact currentContact;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactViewHolder holder;
			if (convertView == null){
				// The row is inflated with a null parent, so the layout params of its root element
				// are not applied.
				convertView = inflater.inflate(R.layout.item_contact_listview, null);
				holder = new  ContactViewHolder(convertView);
				convertView.setTag(holder);
			}else {
                holder = (ContactViewHolder) convertView.getTag();
            }
			currentContact = contacts.get(position);
			// A null entry skips both setText calls, so a recycled row keeps the text it last
			// showed.
			if (currentContact != null) {
					holder.nameView.setText(currentContact.title);
					holder.wayView.setText(currentContact.contact);
			}
			return convertView;
		}
	}
}
