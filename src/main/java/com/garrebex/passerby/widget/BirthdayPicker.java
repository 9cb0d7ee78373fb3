/*
 * Binds a click on a trigger view to a date dialog seeded from the birthday TextView inside it. It
 * rejects dates after today, and on a valid choice stores the date as zero-padded year, month and
 * day strings before passing it to an optional listener. PickerOpenListener sets the calendar and
 * calls showDialog, ShowDialogRunnable shows the dialog, and this class then receives onDateSet.
 */
package com.garrebex.passerby.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garrebex.passerby.R;
import com.garrebex.passerby.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat", "InlinedApi"})
public class BirthdayPicker implements DatePickerDialog.OnDateSetListener {

    // Shared by every instance and by parseDate, which sets it to non-lenient, so later parses in
    // onDateSet are strict as well.
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Calendar calendar = null;
    private Context context = null;
    private View anchorView = null;
    TextView birthdayText;
    DatePickerDialog dialog = null;

    public String year;
    public String month;
    public String day;

    private DatePickerDialog.OnDateSetListener userListener;

    public BirthdayPicker(Context context, View trigger) {
        this.context = context;
        this.anchorView = trigger;
        this.calendar = Calendar.getInstance();
        this.birthdayText = (TextView) trigger.findViewById(R.id.birthday);
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.userListener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        try {
            this.calendar.set(year, monthOfYear, dayOfMonth);

            // 验证选择的日期不能超过当前日期
            String chooseDateStr = formatDate(this.calendar.getTimeInMillis());
            String nowDateStr = formatDate(System.currentTimeMillis());
            Date chooseDate = dateFormat.parse(chooseDateStr);
            Date nowDate = dateFormat.parse(nowDateStr);

            if (chooseDate.getTime() > nowDate.getTime()) {
                ToastUtils.show("不能选择" + nowDateStr + "以后的日期");
            } else {
                if (this.anchorView instanceof View) {
                    String dateStr = dateFormat.format(new Date(this.calendar.getTimeInMillis()));
                    // The split uses the padded form, so month 3 and day 7 become "03" and "07";
                    // the listener still receives the zero-based monthOfYear.
                    String[] parts = dateStr.split("-");
                    this.year = parts[0];
                    this.month = parts[1];
                    this.day = parts[2];

                    if (this.userListener != null) {
                        this.userListener.onDateSet(view, year, monthOfYear, dayOfMonth);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 生日输入框对生日选择器的绑定
     */
    public void bindClick() {
        this.anchorView.setOnClickListener(new PickerOpenListener(this));
    }

    final void showDialog() {
        this.dialog = new DatePickerDialog(this.context,
                AlertDialog.THEME_HOLO_LIGHT, this,
                this.calendar.get(Calendar.YEAR),
                this.calendar.get(Calendar.MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        // The picker cannot scroll past the current moment, and the check in onDateSet covers any
        // later date that still gets through.
        this.dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        // Posting to the anchor view's queue shows the dialog on the UI thread after the current
        // click has been handled.
        this.anchorView.post(new ShowDialogRunnable(this));
    }

    private String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    // Returns null for text that does not strictly match yyyy-MM-dd, such as an empty field or
    // month 13, so callers can fall back to today.
    public static Date parseDate(String dateString) {
        Date date;
        try {
            BirthdayPicker.dateFormat.setLenient(false);
            date = BirthdayPicker.dateFormat.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
}
