// Stand-in for codbking DatePickDialog (com.codbking.widget, not served by any registry): a
// dialog with a title, the picked date shown in the message format, a DatePicker limited to the
// given number of years around the start date, and a confirm button that hands the date to
// OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    private int yearLimit = 10;
    private String title = "选择时间";
    private Date startDate = new Date();
    private DateType type = DateType.TYPE_YMD;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private final Calendar picked = Calendar.getInstance();
    private TextView messageView;

    public DatePickDialog(Context context) {
        super(context);
    }

    /** Years before and after the start date that can be picked (sic). */
    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * The type is only stored and never read, so the picker always shows year, month and day; in
     * the codbking dialog the type chooses which wheel columns appear.
     */
    public void setType(DateType type) {
        this.type = type;
    }

    /** SimpleDateFormat pattern of the message line. */
    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);

        picked.setTime(startDate);
        DatePicker picker = new DatePicker(context);
        Calendar limit = Calendar.getInstance();
        limit.setTime(startDate);
        limit.add(Calendar.YEAR, -yearLimit);
        picker.setMinDate(limit.getTimeInMillis());
        limit.add(Calendar.YEAR, 2 * yearLimit);
        picker.setMaxDate(limit.getTimeInMillis());
        picker.init(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        picked.set(year, month, day);
                        showMessage();
                        if (onChangeLisener != null) {
                            onChangeLisener.onChanged(picked.getTime());
                        }
                    }
                });
        root.addView(picker);

        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(picked.getTime());
                }
            }
        });
        root.addView(sure);
        setContentView(root);
        showMessage();
    }

    private void showMessage() {
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(picked.getTime()));
    }
}
