/*
 * Shows a cancelable list dialog with an optional title, the caller's adapter and its item-click
 * listener, and caps the dialog's height when the list is long.
 */
package com.garrebex.passerby.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.R;

public class ListDialog extends Dialog {

	/**
	 * Kept so that onCreate can reach the WindowManager for the screen metrics.
	 */
	private Context context;

	private AdapterView.OnItemClickListener itemClickListener;// 监听事件
	private String title;
	private BaseAdapter adapter;

	public ListDialog(Context context, String title, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		super(context, R.style.dialog);
		this.title = title;
		this.adapter = adapter;
		this.context = context;
		this.itemClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d7h_list_dialog_base);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		if (!TextUtils.isEmpty(title)) {
			TextView titleText = (TextView) findViewById(R.id.d7h_list_dialog_title_text);
			titleText.setText(title);
		}

		ListView listView = (ListView) findViewById(R.id.d7h_list_dialog_listv_content);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// With more than seven items, the window height is set to 70% of the screen height in
		// pixels, so 1920 becomes 1344; seven or fewer items keep the layout's height. The adapter
		// must be non-null here.
		if (adapter.getCount() > 7) {
			// 如果条目容纳不下，则将大小设为屏幕的 0.7
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			layoutParams.height = (int) (dm.heightPixels * 0.7);
			getWindow().setAttributes(layoutParams);
		}
	}

}
