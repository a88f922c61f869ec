/*
 * Builds the 42 day cells of a month grid and renders each one. reset works out the shown year and
 * month from the base CalendarInfo plus the jumpYear and jumpMonth offsets. getCalendar and
 * getweek then fill the cells with the trailing days of the previous month, the month itself and
 * the leading days of the next month, each with its lunar text. The constructor loads counts once
 * for the shown month and the current user. getView binds cells through a view holder that colours
 * weekends, today and the selected day, and puts a marker under each day listed in counts. In
 * simple mode only the 7-cell row holding the selected day is kept.
 */
package org.bu.android.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ScheduleCountHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

// 消除IDE的InflateParams警告
@SuppressLint("InflateParams")
public class CalendarAdapter extends WMAdapter<CalendarDayInfo> {
	/**
	 * Six rows of seven cells; a month starting at offset 6 with 31 days fills 37 cells, so 42
	 * always fits.
	 */
	public static final int CALENDAR_DAY_SIZE = 42;
	private boolean isLeapyear = false; // 是否为闰年
	private int daysOfMonth = 0; // 某月的总天数
	private int dayOfWeek = 0; // 具体某一天是星期几
	private int lastDaysOfMonth = 0; // 上一个月的总天数
	private SpecialCalendar sc = null;
	private LunarCalendar lc = null;
	private String currentYear = "";
	private String currentMonth = "";
	private int showYear = 0; // 用于在头部显示的年份
	private int showMonth = 0; // 用于在头部显示的月份

	private String animalsYear = "";
	private String leapMonth = ""; // 闰哪一个月
	private String cyclical = ""; // 天干地支

	// 当前选中的日期
	private CalendarInfo currentCalendar = new CalendarInfo();
	// 今日时间
	private CalendarInfo todayCalendar = new CalendarInfo();

	private int mode = BuCalendar.DEFAULT_MODE;
	private Context context;
	private int jumpMonth;
	private int jumpYear;

	private List<String> counts = new ArrayList<String>();

	public CalendarAdapter(Context mContext, int jumpMonth, int jumpYear, CalendarInfo cInfo) {
		this(mContext, jumpMonth, jumpYear, cInfo, 1);
	}

	public CalendarAdapter(Context mContext, int jumpMonth, int jumpYear, CalendarInfo cInfo, int mode) {
		super(new ArrayList<CalendarDayInfo>());
		this.context = mContext;
		this.currentCalendar = cInfo;
		this.mode = mode;
		this.jumpMonth = jumpMonth;
		this.jumpYear = jumpYear;

		// reset has to run before the count query, because getweek is what sets showYear and
		// showMonth.
		reset(cInfo);

		String cuid = WeiMiApplication.getCurrentUserInfo().getId();
		String format = "%s%02d";
		// A shown month of 3 gives the year followed by 03, which is the key passed to queryDays.
		String month = String.format(format, showYear, showMonth);
		counts = ScheduleCountHolder.getInstance().queryDays(month, cuid);
	}

	public void reset(CalendarInfo cInfo) {
		sc = new SpecialCalendar();
		lc = new LunarCalendar();

		int stepYear = cInfo.getYear() + jumpYear;
		int stepMonth = cInfo.getMonth() + jumpMonth;
		// Worked example: base month 11 with jumpMonth 3 gives stepMonth 14, so the year goes up
		// by 1 and the month becomes 2. A stepMonth of exactly 12 stays in December of the same
		// year, because 12 / 12 - 1 is 0.
		if (stepMonth > 0) {
			// 往下一个月滑动
			if (stepMonth % 12 == 0) {// 跳转之后是年份的最后一个月
				stepYear = cInfo.getYear() + jumpYear + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = cInfo.getYear() + jumpYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else {
			// 判断是否是1月份，是的话就减一年
			stepYear = cInfo.getYear() + jumpYear - 1 + stepMonth / 12;
			// Worked example: base month 1 with jumpMonth -1 gives stepMonth 0, so the year goes
			// down by 1 and the month becomes 0 % 12 + 12, which is 12. A stepMonth of -12 gives
			// the year minus 2 and month 12, because Java division truncates toward zero.
			stepMonth = stepMonth % 12 + 12;// 得到是该滑动到上个月还是上上个月

		}

		currentYear = String.valueOf(stepYear); // 得到当前的年份
		currentMonth = String.valueOf(stepMonth);// 得到本月
													// （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holders travel on the view's tag, so recycled views skip inflation and findViewById.
		CalendarDayInfo dayInfo = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bu_calendar_item, null);
			mViewHolder = new ThisItemViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThisItemViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, dayInfo);

		return convertView;
	}

	/**
	 * ####日历对象####
	 */
	private void getCalendar(int year, int month) {
		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		// The shown year's leap flag is also used for the previous month's length; that only
		// matters for February, which is always in the same year as March.
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		// Used as the number of previous-month cells before day 1, so it is also the cell index of
		// day 1.
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 具体某一天是星期几
		lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1); // 上一个月的总天数
		getweek(year, month);
	}

	private void getweek(int year, int month) {
		int nextMonthDay = 1;
		int todayFlag = -1;
		datas = new ArrayList<CalendarDayInfo>();
		for (int i = 0; i < CALENDAR_DAY_SIZE; i++) {
			String lunarDay = "";

			CalendarDayInfo calendarDayInfo = null;
			if (i < dayOfWeek) { // 前一个月
				// With dayOfWeek 3 and a previous month of 30 days, temp is 28 and cells 0 to 2
				// show 28, 29 and 30.
				int temp = lastDaysOfMonth - dayOfWeek + 1;
				lunarDay = lc.getLunarDate(year, month - 1, temp + i, false);
				calendarDayInfo = new CalendarDayInfo(temp + i, lunarDay, CalendarDayInfo.MonthType.LAST);
			} else if (i < daysOfMonth + dayOfWeek) { // 本月
				// Cell i shows day i - dayOfWeek + 1; with dayOfWeek 3, cell 3 is day 1.
				int day = i - dayOfWeek + 1; // 得到天数
				lunarDay = lc.getLunarDate(year, month, i - dayOfWeek + 1, false);
				calendarDayInfo = new CalendarDayInfo(i - dayOfWeek + 1, lunarDay, CalendarDayInfo.MonthType.CURRENT);
				// currentCalendar holds the selected date; its cell index is kept so simple mode
				// can pick its row.
				if (currentCalendar.isCurrentInfo(year, month, day)) { // 当前日期
					todayFlag = i;
					calendarDayInfo.setCurrentDay(true);
				}
				if (todayCalendar.isCurrentInfo(year, month, day)) {
					calendarDayInfo.setToday(true);
				}
				// These header values are rewritten for every day of the month, but the year and
				// month are the same each time, so the last write matches the first.
				showYear = year;
				showMonth = month;

				setAnimalsYear(lc.animalsYear(year));// 生肖
				setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));// 闰月
				setCyclical(lc.cyclical(year));// 天干地支
			} else { // 下一个月
				// Next-month cells are numbered upward from 1 in the order they fill the remaining
				// slots.
				lunarDay = lc.getLunarDate(year, month + 1, nextMonthDay, false);
				calendarDayInfo = new CalendarDayInfo(nextMonthDay, lunarDay, CalendarDayInfo.MonthType.NEXT);
				nextMonthDay++;
			}
			datas.add(calendarDayInfo);
		}
		if (mode == BuCalendar.SIMPLE_MODE) {
			// With the selected day at cell 17 this keeps cells 14 to 20. If the selected day is
			// not in this month, todayFlag stays -1, -1 / 7 is 0, and the first row is kept.
			int num = todayFlag / 7;
			int position = num * 7;
			datas = datas.subList(position, position + 7);
		}
	}

	/**
	 * These are the first and last day of the month shifted by seven cells; dayOfWeek 3 with 30
	 * days gives 10 and 39.
	 */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	public int getEndPosition() {
		return (dayOfWeek + daysOfMonth + 7) - 1;
	}

	public int getShowYear() {
		return showYear;
	}

	public int getShowMonth() {
		return showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getCyclical() {
		return cyclical;
	}

	public void setCyclical(String cyclical) {
		this.cyclical = cyclical;
	}

	private class ThisItemViewHolder extends WMAdapter<CalendarDayInfo>.WMItemViewHolder {
		protected ThisItemViewHolder(View convertView) {
			super(convertView);
			textView = (TextView) convertView.findViewById(R.id.tvtext);
	}
		private TextView textView;
		
		@Override
		public void init(int position, CalendarDayInfo calendarDayInfo) {
			String day = Integer.toString(calendarDayInfo.getDay());
			String festival = calendarDayInfo.getFestival();
			// Today's cell shows the word for today in place of its number; every other cell shows
			// the day number, a line break and the lunar text.
			SpannableString sp = new SpannableString(calendarDayInfo.isToday() ? "今天" : day + "\n" + festival);
			sp.setSpan(new RelativeSizeSpan(1.2f), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (festival != null || festival != "") {
				if (!calendarDayInfo.isToday()) {
					// toString is the day, a dot and the lunar text, so its length equals the
					// shown text's; this span shrinks everything after the line break.
					sp.setSpan(new RelativeSizeSpan(0.5f), day.length() + 1, calendarDayInfo.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setGravity(Gravity.CENTER);
			textView.setText(sp);
			textView.setTextColor(context.getResources().getColor(R.color.gray_909090));
			
			// Views are recycled, so the bottom drawable is reset to the transparent placeholder
			// before the marker is chosen again.
			setImageResource(R.drawable.translate1x1);
			if (calendarDayInfo.getMonthType().isCurrent()) {
				textView.setTextColor(context.getResources().getColor(R.color.black_color));
				// Columns 0 and 6, the first and last of each row, get the weekend colour.
				if (position % 7 == 0 || position % 7 == 6) {
					textView.setTextColor(context.getResources().getColor(R.color.v2_color_blue));
				}
				
				//日程提醒
				String format = "%s-%02d-%02d";
				// Month 3, day 7 gives the year followed by -03-07; the same format must be used
				// when filling counts, or no marker ever shows.
				String count = String.format(format, showYear, showMonth, calendarDayInfo.getDay());
				if (counts.contains(count)) {
					setImageResource(R.drawable.v2_schedule_count);
				}
			}
			// Colours are applied in order and the last one wins: the selected-day red overrides
			// the today blue, which overrides the weekend and normal colours.
			textView.setBackgroundResource(R.drawable.translate1x1);
			if (calendarDayInfo.isToday()) {
				textView.setTextColor(context.getResources().getColor(R.color.v2_color_blue));
			}
			if (calendarDayInfo.isCurrentDay() && currentCalendar.isLightCurrentDay()) {
				textView.setTextColor(context.getResources().getColor(R.color.v2_color_red));
			}
		}
		
		private void setImageResource(int res){
			Drawable drawable = context.getResources().getDrawable(res);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// setCompoundDrawables draws with the drawable's current bounds, which is why they are
			// set from its intrinsic size first.
			textView.setCompoundDrawables(null, null, null, drawable);
		}
	}

}
