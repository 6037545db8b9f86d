/*
 * Wraps a DatePickerDialog that opens on the given calendar's date and reports either the chosen
 * date or a cancel to one listener.
 */
package com.dalvetra.parent.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框，确定时把所选日期交给监听器
 */
public class DateTimePicker {

	public interface DateTimePickerListener {
		void onSureClick(Calendar c);

		void onCancelClick();
	}

	private Context context;
	private DateTimePickerListener listener;
	private Calendar calendar;

	public DateTimePicker(Context context, DateTimePickerListener listener, Calendar calendar) {
		this.context = context;
		this.listener = listener;
		this.calendar = calendar;
	}

	public void showDateTimePicker() {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// A fresh Calendar is created, so the caller's calendar is left unchanged.
				// set(year, month, day) leaves hour, minute and second at the current time.
				Calendar c = Calendar.getInstance();
				// month is zero-based, as Calendar expects, so it is passed on unchanged.
				c.set(year, month, day);
				listener.onSureClick(c);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Only cancelling the dialog reaches onCancelClick; a chosen date goes through onDateSet
		// instead.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancelClick();
			}
		});
		dialog.show();
	}
}
