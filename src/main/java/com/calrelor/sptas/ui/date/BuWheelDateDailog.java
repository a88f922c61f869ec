/*
 * Shows a dialog where the user picks a date and time on five wheels and receives it as a
 * "year-MM-dd HH:mm" string. onCreate fills the shared alert layout in order: the title from
 * BuWheelDateListener, the wheel layout, an optional extra view from ExtendsListener, then the two
 * buttons. The year and month wheels have change listeners that rebuild the day wheel's range to
 * fit the chosen month and leap year. Wheel items are zero-based offsets: year item = year − 1970,
 * month item = month − 1, day item = day − 1, while the hour and minute items equal their values.
 */
package com.calrelor.sptas.ui.date;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.bu.android.widget.BuDialog;

public class BuWheelDateDailog extends BuDialog implements View.OnClickListener {

    /**
     * The year wheel spans 1970 to 2100; item 0 is 1970, and every conversion between item and
     * year adds or subtracts START_YEAR.
     */
    private static int START_YEAR = 1970, END_YEAR = 2100;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
    private Button sureBtn;
    private Button cancelBtn;
    /**
     * Lists the 31-day and 30-day months as strings, because the checks look up String.valueOf of
     * a 1-based month; February is in neither list and falls through to the leap-year test.
     */
    private String[] MONTH_BIGS = { "1", "3", "5", "7", "8", "10", "12" };
    private String[] MONTH_LITTLES = {"4", "6", "9", "11" };
    private BuWheelDateListener buWheelDateListener;

    /**
     * Supplies the title and button texts as resource ids, where values of 0 or less are ignored
     * or replaced by defaults, and receives the chosen date or the cancel.
     */
    public static interface BuWheelDateListener {
        public int getTittle();

        public int getIconRes();

        public int getCanelText();

        public int getSureText();

        public void sureLogic(String date);

        public void canelLogic();
    }

    /**
     * Replaced in initDateTimePicker by a pixel size read from resources before it is applied to
     * the wheels.
     */
    private int DEFAULT_TEXT_SIZE = 12;
    final List<String> BIG_LIST = Arrays.asList(MONTH_BIGS);
    final List<String> LITTLE_LIST = Arrays.asList(MONTH_LITTLES);

    /**
     * A year change rebuilds the day range for the selected month. Only February's length can
     * differ: divisible by 4 but not by 100, or divisible by 400, gives 29 days. So 1900 gets 28,
     * 2000 gets 29, and 2024 gets 29.
     */
    private OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int year_num = newValue + START_YEAR;
            if (BIG_LIST.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (LITTLE_LIST.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0)
                        || (year_num % 400 == 0))
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };
    /**
     * The month item 0..11 becomes 1..12 before the list lookup. For February the year comes from
     * the year wheel; for example, item 30 is 2000, a leap year, so the range is 1..29.
     */
    private OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int month_num = newValue + 1;
            if (BIG_LIST.contains(String.valueOf(month_num))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (LITTLE_LIST.contains(String.valueOf(month_num))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                        .getCurrentItem() + START_YEAR) % 100 != 0)
                        || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };
    private View extendView;
    private ExtendsListener extendsListener;

    public BuWheelDateDailog(Context context,
                             BuWheelDateListener buWheelDateListener) {
        super(context);
        this.context = context;
        this.buWheelDateListener = buWheelDateListener;
    }

    public BuWheelDateDailog(Context context,
                             BuWheelDateListener buWheelDateListener, ExtendsListener extendsListener) {
        super(context);
        this.context = context;
        this.buWheelDateListener = buWheelDateListener;
        this.extendsListener = extendsListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        LinearLayout content = (LinearLayout) findViewById(R.id.contentPanel);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.bu_wheel_date_layout, null);

        // The wheels are added to contentPanel before initExtendsView, so any extra view appears
        // below them; the buttons are wired last.
        initTopBar();
        initDateTimePicker(view);
        content.addView(view);
        initExtendsView();
        initButton();
    }

    /**
     * extendView stays null when there is no ExtendsListener or it returns null, and the button
     * handlers check for that before calling back.
     */
    private void initExtendsView() {
        if (extendsListener != null) {
            extendView = extendsListener.getExtendsView();
        }
        if (extendView != null) {
            LinearLayout content = (LinearLayout) findViewById(R.id.contentPanel);
            content.addView(extendView);
        }
    }

    private void initTopBar() {
        if (buWheelDateListener != null) {
            if (buWheelDateListener != null)
                buWheelDateListener.getIconRes();

            // The title text is replaced only for a positive resource id; otherwise the layout's
            // own title stays.
            if (buWheelDateListener != null
                    && buWheelDateListener.getTittle() > 0) {
                ((TextView) findViewById(R.id.message_alert_title))
                        .setText(buWheelDateListener.getTittle());
            }
        }
    }

    /**
     * Each button uses the listener's resource id when it is positive, else the shared OK or
     * cancel string.
     */
    private void initButton() {
        sureBtn = (Button) findViewById(R.id.confirm);
        cancelBtn = (Button) findViewById(R.id.cancel);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        if (buWheelDateListener != null
                && buWheelDateListener.getSureText() > 0) {
            sureBtn.setText(buWheelDateListener.getSureText());
        } else {
            sureBtn.setText(R.string.comm_ok);
        }
        if (buWheelDateListener != null
                && buWheelDateListener.getCanelText() > 0) {
            cancelBtn.setText(buWheelDateListener.getCanelText());
        } else {
            cancelBtn.setText(R.string.comm_cancle);
        }
    }

    public void onClick(View v) {
        if (v.getId() == sureBtn.getId()) {

            // Pads each part to two digits. For example, items year 54, month 2, day 4, hour 9 and
            // minute 5 give "2024-03-05 09:05".
            String parten = "00";
            DecimalFormat decimal = new DecimalFormat(parten);
            StringBuilder sb = new StringBuilder();
            sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
                    .append(decimal.format((wv_month.getCurrentItem() + 1)))
                    .append("-")
                    .append(decimal.format((wv_day.getCurrentItem() + 1)))
                    .append(" ").append(decimal.format(wv_hours.getCurrentItem()))
                    .append(":").append(decimal.format(wv_mins.getCurrentItem()));

            if (buWheelDateListener != null)
                buWheelDateListener.sureLogic(sb.toString());

            if (extendsListener != null && extendView != null)
                extendsListener.sureLogic(extendView);
        }
        // Cancel notifies both listeners that are present and closes the dialog.
        if (v.getId() == cancelBtn.getId()) {
            if (buWheelDateListener != null)
                buWheelDateListener.canelLogic();

            if (extendsListener != null && extendView != null)
                extendsListener.canelLogic(extendView);
            dismiss();
        }
        // Reached after either button, so confirming also closes the dialog.
        dismiss();
    }

    private void initDateTimePicker(View view) {
        // The wheels start at the current local date and time.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it can be used directly as the month wheel's item
        // index.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel(context.getString(R.string.prompt_year));// 添加文字
        wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel(context.getString(R.string.prompt_month));
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        // The day range for the starting month is chosen the same way as in the listeners, before
        // the day item is set, so a date such as the 31st fits its range.
        wv_day.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (BIG_LIST.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (LITTLE_LIST.contains(String.valueOf(month + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel(context.getString(R.string.prompt_day));
        // Item 0 is day 1, so the day of the month is reduced by one.
        wv_day.setCurrentItem(day - 1);

        // 时
        wv_hours = (WheelView)view.findViewById(R.id.hour);
        wv_hours.setLabel(context.getString(R.string.prompt_hour));
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setCurrentItem(hour);

        // 分
        wv_mins = (WheelView)view.findViewById(R.id.mins);
        wv_mins.setLabel(context.getString(R.string.prompt_mins));
        // Minute labels are padded to two digits, for example "05".
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setCurrentItem(minute);
        // 添加"年"监听
        wv_year.addChangingListener(wheelListener_year);
        // 添加"月"监听
        wv_month.addChangingListener(wheelListener_month);

        // 根据屏幕密度来指定选择器字体的大小
        DEFAULT_TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.LargeTextSize);
        // Every wheel gets the same resource-based text size.
        wv_day.TEXT_SIZE = DEFAULT_TEXT_SIZE;
        wv_hours.TEXT_SIZE = DEFAULT_TEXT_SIZE;
        wv_mins.TEXT_SIZE = DEFAULT_TEXT_SIZE;
        wv_month.TEXT_SIZE = DEFAULT_TEXT_SIZE;
        wv_year.TEXT_SIZE = DEFAULT_TEXT_SIZE;
    }

    /**
     * Lets a caller add its own view below the wheels and get it back when confirm or cancel is
     * pressed.
     */
    public static interface ExtendsListener {

        public View getExtendsView();

        public void canelLogic(View extendView);

        public void sureLogic(View extendView);
    }
}
