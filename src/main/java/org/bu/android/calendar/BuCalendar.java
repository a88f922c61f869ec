/*
 * Calendar widget that shows a full month or a shorter simple view inside a ViewFlipper, paged by
 * arrow buttons and flings and switched by taps. Every change builds a new CalendarAdapter from
 * currentCalendar plus the jump offsets, puts a fresh BuCalendarGridView into the flipper and
 * refreshes the title, so the flipper holds one grid when each step ends. Grid taps pass through
 * DoubleClickListener, whose timer thread posts SINGLE_WHAT or DOUBLE_WHAT to mHandler. A single
 * tap on a current-month day selects that day, and a double tap swaps modes; the listener hears
 * about selected dates and mode changes.
 */
package org.bu.android.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;

import java.util.Date;

import org.bu.android.misc.Timer;

/** 
 * 日历控件
 */  
public class BuCalendar extends FrameLayout implements View.OnClickListener { 
	 
	/**
	 * onDateSelected gets the shown year and month with the tapped day from onSigleClick;
	 * onModeChanged gets the mode that toggerMode(int) has just built.
	 */
	public interface BuCalendarListener{
		void onDateSelected(int year,int month,int day); 
		void onModeChanged(int currentMode); 
	}
	
	/**
	 * Mode codes passed to toggerMode; the current mode is not stored anywhere but read back from
	 * the adapter's item count in isSimpleMode.
	 */
	public static final int DEFAULT_MODE=1;
	public static final int SIMPLE_MODE=2;
	
	
	public void setBuCalendarListener(BuCalendarListener calendarListener) {
		this.calendarListener = calendarListener;
	}

	private BuCalendarListener calendarListener;

    private GestureDetector gestureDetector = null; 
    private CalendarAdapter mCalendarAdapter = null; 
    private Context mContext; 
    private ViewFlipper viewFlipper = null; 
    private BuCalendarGridView gridView = null; 
    /**
     * Stays 0 in this class, so arrow clicks insert the new grid at flipper index 1.
     */
    private int gvFlag = 0; 
    /**
     * The day each adapter is built from; taps, week paging and toToday replace this object rather
     * than editing it.
     */
    private CalendarInfo currentCalendar=new CalendarInfo();

    /**
     * Month and year offsets handed to CalendarAdapter. Each BuCalendar instance keeps its own.
     */
    private int jumpMonth =0; 
    private int jumpYear=0; 
    private TextView currentMonth; 
    private ImageView prevMonth; 
    private ImageView nextMonth; 
    private LinearLayout title_bar;

    /**
     * Message codes sent from DoubleClickListener to mHandler; arg1 carries the tapped grid
     * position.
     */
    private final int SINGLE_WHAT = 1;
    private final int DOUBLE_WHAT = 2;
    private Handler mHandler;
	/**
	 * Minimum fling distance in pixels, used for both the horizontal and the vertical checks in
	 * onTouch, together with a minimum speed of 10 pixels per second on the same axis.
	 */
	private int verticalMinistance = 120;  
	private int minVelocity         = 10;
    
    class DoubleClickListener {
    	/**
    	 * Window in milliseconds within which a second tap counts as a double tap.
    	 */
    	private final static int DOUBLE_CLICK_TIME = 350;

        /**
         * waitDouble true means no tap is pending; clickSeq numbers each first tap so that a stale
         * timer thread can tell a newer tap has started.
         */
        private boolean waitDouble = true;
        private int clickSeq = 0;

        /**
         * Synchronized on the same object as the timer's own block, so the flag and sequence are
         * always read and written under one lock.
         */
        public synchronized void onClick(final int position) {
            if (waitDouble) {
                waitDouble = false;
                // Example: a tap at 0 ms starts seq 1, a tap at 100 ms posts DOUBLE and re-arms, a
                // tap at 200 ms starts seq 2; thread 1 wakes at 350 ms, sees seq 2 and stays
                // silent, and thread 2 posts SINGLE at 550 ms.
                final int seq = ++clickSeq;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(DOUBLE_CLICK_TIME);
                            synchronized (DoubleClickListener.this) {
                            // A single tap fires only if no second tap reset the flag and no later
                            // first tap replaced this sequence number.
                            if (waitDouble == false && seq == clickSeq) {
                                waitDouble = true;
                                Message msg = new Message();
                                msg.what = SINGLE_WHAT;
                                msg.arg1 = position;
                                // Posted from the timer thread; mHandler delivers it on the thread
                                // it was bound to in init.
                                mHandler.sendMessage(msg);
                            }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();

            } else {
                // A second tap inside the window posts DOUBLE at once and re-arms the flag, which
                // makes the pending timer thread skip its SINGLE.
                waitDouble = true;
                Message msg = new Message();
                msg.what = DOUBLE_WHAT;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
            }
        }
    }

    public BuCalendar(Context context) { 
        this(context, null); 
    } 

    public BuCalendar(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        init(context);
    } 
    
    /**
     * One instance serves every grid that addGridView creates, so pending-tap state survives grid
     * rebuilds.
     */
    DoubleClickListener doubleClickListener = new DoubleClickListener();
    
    private void init(Context context) { 
        mContext = context;
        // Built without a Looper argument, so it binds to the looper of the thread running the
        // constructor, and tap handling runs there rather than on the timer thread.
        mHandler = new Handler(new Handler.Callback() { 
            @Override
            public boolean handleMessage(Message msg) { 
            	int position = msg.arg1;
                switch (msg.what) {
                case SINGLE_WHAT:
                	onSigleClick(position);
                    break;
                case DOUBLE_WHAT:
                	onDoubleClick(position);
                    break;

                 

                default:
                    break;
                }

                // Returning false lets the Handler's own handleMessage run afterwards; that method
                // does nothing here.
                return false;  
            } 
        }); 
        
    	
        // Inflating with this view as root must come before the findViewById calls below, which
        // search the inflated children.
        LayoutInflater.from(mContext).inflate( R.layout.bu_calendar, this);
        
        title_bar = (LinearLayout)  findViewById(R.id.title_bar);
        currentMonth = (TextView)  findViewById(R.id.currentMonth); 
        prevMonth = (ImageView)  findViewById(R.id.prevMonth); 
        nextMonth = (ImageView)  findViewById(R.id.nextMonth); 

        setListener(); 

		gestureDetector = new GestureDetector(mContext, new MyGestureListener());
		viewFlipper = (ViewFlipper)findViewById(R.id.flipper);
		// Cleared so that the grid added below is the flipper's only child.
		viewFlipper.removeAllViews();
		// The adapter must exist before addTextToTopTextView runs, because that method reads its
		// shown year and month.
		mCalendarAdapter = new CalendarAdapter(mContext, jumpMonth  , jumpYear ,currentCalendar); 
        addGridView(); 
        gridView.setAdapter(mCalendarAdapter);  

        viewFlipper.addView(gridView, 0); 


        addTextToTopTextView(currentMonth); 
    } 
    


    public void onSigleClick(int position){
    	// Taps on days whose month type is not current are ignored.
    	CalendarDayInfo calendarDayInfo = mCalendarAdapter.getItem(position);
    	if (calendarDayInfo.getMonthType().isCurrent()) {
    		int scheduleDay = mCalendarAdapter.getItem(position).getDay();
            // Year and month come from the adapter's shown month and are combined with the tapped
            // day number.
            int scheduleYear = mCalendarAdapter.getShowYear();
            int scheduleMonth = mCalendarAdapter.getShowMonth();

            if(this.calendarListener != null)
            	this.calendarListener.onDateSelected(scheduleYear, scheduleMonth, scheduleDay);
            	
            // The listener is told before the rebuild; then the same mode is rebuilt around the
            // new day.
            resetCurrentDay(scheduleYear, scheduleMonth, scheduleDay);
			
            if (isSimpleMode()) {
            	toggerMode(SIMPLE_MODE);
            } else {
            	toggerMode(DEFAULT_MODE);
			}
		}
    }
    

    public void onDoubleClick(int position){
    	toggerMode();
    }
    
    /**
     * Returns true when a fling matched a branch, so the detector reports it consumed. Horizontal
     * checks run first, so a diagonal fling past both thresholds pages months. Example: a start x
     * of 400 and an end x of 250 give 150 > 120, which with enough speed means next month.
     */
    private boolean onTouch(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
    	boolean rst = true;
        // This local shadows the field; both are 0, so the new grid goes in at flipper index 1.
        int gvFlag = 0;// 每次添加gridview到viewflipper中时给的标记 
 
	        if (e1.getX() - e2.getX() > verticalMinistance
	                && Math.abs(velocityX) > minVelocity) {
	            WeiMiLog.d("TAG", "turn left");
	            enterNextMonth(gvFlag);
	        } else if (e2.getX() - e1.getX() > verticalMinistance
	                && Math.abs(velocityX) > minVelocity) {
	        	WeiMiLog.d("TAG", "turn right");
	        	enterPrevMonth(gvFlag);
	        }
	        
	        else if ((e1.getY() - e2.getY()) > verticalMinistance
	        		&& Math.abs(velocityY) > minVelocity
	        		) {
	        	WeiMiLog.d("TAG", "turn up");
	        	// Up-flings only switch to simple mode and down-flings only to default mode; a
	        	// fling toward the mode already shown still returns true.
	        	if (!isSimpleMode()) {
	        		toggerMode(SIMPLE_MODE);
				}
	            
	            
	        }else if ((e2.getY() - e1.getY()) > verticalMinistance
	                && Math.abs(velocityY) > minVelocity) { // y轴向下滑动,日历变成整月
	        	WeiMiLog.d("TAG", "turn down");
	        	if (isSimpleMode()) {
	        		toggerMode(DEFAULT_MODE);
				}
	        }else{
	        	rst = false;
	        }
	        
	        return rst;
    } 

  
    
    /**
     * Rebuilds the whole view for the given mode from currentCalendar, with both jump offsets
     * reset to 0, so any month reached by paging is dropped.
     */
    public void toggerMode(int mode){
    	if (mode==SIMPLE_MODE) {
			title_bar.setVisibility(View.GONE);
		}else {
    		title_bar.setVisibility(View.VISIBLE);
		}
    	
    	viewFlipper.removeAllViews();
    	jumpYear=0;
    	jumpMonth=0;
    	// A double-tap toggle sets the lit flag true and so swaps with no animation; week paging
    	// clears the flag so the swap slides.
    	if (!currentCalendar.isLightCurrentDay()) {
    		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_left_in)); 
        	viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_left_out)); 
		}else{
			viewFlipper.setInAnimation(null); 
        	viewFlipper.setOutAnimation(null); 
		}
    	
    	mCalendarAdapter = new CalendarAdapter(mContext, jumpMonth  , jumpYear, currentCalendar, mode); 
        addGridView();  
        gridView.setAdapter(mCalendarAdapter); 
         
        // The flipper was emptied above, so this grid is its only child.
        viewFlipper.addView(gridView, 0); 


        addTextToTopTextView(currentMonth); 
        
        if (this.calendarListener != null) {
			this.calendarListener.onModeChanged(mode);
		}
    }
    
    public boolean isSimpleMode() {
    	// Any count other than CALENDAR_DAY_SIZE counts as simple mode.
    	return mCalendarAdapter.getCount()!=CalendarAdapter.CALENDAR_DAY_SIZE;
    }
    
    public void toToday(){
    	jumpMonth =0; 
        jumpYear=0; 
        // A fresh CalendarInfo replaces the selected day, and the mode in effect is kept.
        currentCalendar=new CalendarInfo();
        toggerMode(isSimpleMode()?SIMPLE_MODE:DEFAULT_MODE);
    }
    
    public void toggerMode(){
    	
    	// Marks the current day as lit before the rebuild, so toggerMode(int) skips the slide
    	// animation.
    	currentCalendar.setLightCurrentDay(true);
    	if (mCalendarAdapter.getCount()==CalendarAdapter.CALENDAR_DAY_SIZE) {
    		toggerMode(SIMPLE_MODE);
		}else{
			toggerMode(DEFAULT_MODE);
		}
    }

    /**
     * In simple mode, stepping forward moves the selected day one week ahead instead of changing
     * the month.
     */
    private void enterNextMonth(int gvFlag ) { 
    	if (isSimpleMode()) {
			simpleNextWeek(true);
		}else{
			title_bar.setVisibility(View.VISIBLE);
			// A new grid is made first and filled afterwards; the title bar comes back because
			// paging by month shows a full month.
			addGridView(); 
    		jumpMonth++; 
            
            mCalendarAdapter = new CalendarAdapter(mContext, jumpMonth  , jumpYear , currentCalendar); 
            gridView.setAdapter(mCalendarAdapter); 
            addTextToTopTextView(currentMonth); 
            // Animations are set before showNext, which flips to the new grid at index 1; removing
            // index 0 then drops the old grid and leaves one child again.
            viewFlipper.addView(gridView,gvFlag+1); 


            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_left_in)); 
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_left_out));
            viewFlipper.showNext(); 
            viewFlipper.removeViewAt(0); 
		}
        
    } 

    /**
     * Example: day 28 plus 7 gives day 35 in the same month; how that resolves is left to Timer's
     * formatter, and if parsing fails resetCurrentDay falls back to the current time.
     */
    private void simpleNextWeek(boolean next) {
    	int scheduleDay = currentCalendar.getDay() ;
		int scheduleYear = currentCalendar.getYear();
		int scheduleMonth = currentCalendar.getMonth();
		if (next) {
			scheduleDay += 7;
		} else {
			scheduleDay -= 7;
		}
		
		resetCurrentDay(scheduleYear, scheduleMonth, scheduleDay);
		// Clearing the lit flag makes toggerMode(int) play the slide animation.
		currentCalendar.setLightCurrentDay(false);
		
		toggerMode(SIMPLE_MODE);
	}

    private void enterPrevMonth(int gvFlag ) { 
    	if (isSimpleMode()) {
			simpleNextWeek(false);
		}else{
			title_bar.setVisibility(View.VISIBLE);
			addGridView(); 
            jumpMonth--; 
            mCalendarAdapter = new CalendarAdapter(mContext, jumpMonth  , jumpYear  , currentCalendar); 
             
            gridView.setAdapter(mCalendarAdapter); 
            addTextToTopTextView(currentMonth); 
            viewFlipper.addView(gridView,gvFlag+1);
            
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_right_in)); 
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lib_slide_right_out));
            // With two children and index 0 shown, showPrevious wraps round to index 1, which is
            // the new grid.
            viewFlipper.showPrevious(); 
            viewFlipper.removeViewAt(0); 	
		}
        
    } 

    public void addTextToTopTextView(TextView view) { 
        StringBuffer textDate = new StringBuffer(); 
        // The title is the year with 年, the month with 月 and a trailing tab, taken from the
        // adapter's shown month rather than from currentCalendar.
        textDate.append(mCalendarAdapter.getShowYear()).append("年").append( 
        		mCalendarAdapter.getShowMonth()).append("月").append("\t");
        view.setText(textDate); 
    } 

    @SuppressLint("ClickableViewAccessibility")
	private void addGridView() { 
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT); 
        gridView = new BuCalendarGridView(mContext); 
        // Seven columns, one for each weekday.
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉GridView选中时的背景色
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        View.OnTouchListener onTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        // Touches go to the shared gesture detector, whose fling handler pages or switches
		        // mode.
		        return gestureDetector.onTouchEvent(event);
			}
		};
        gridView.setOnTouchListener(onTouch);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, 
                    long arg3) {
               	// Item taps go to the shared tap timer instead of being handled here.
               	doubleClickListener.onClick(position);
            } 
        }); 
        gridView.setLayoutParams(params); 
    } 

    
    /**
     * Joins the parts with hyphens and no padding (month 3 and day 5 end in -3-5), parses them
     * with Timer's formatter and rebuilds currentCalendar from the millisecond time; if parsing
     * throws, the current time is used.
     */
    private void resetCurrentDay(int scheduleYear ,int scheduleMonth,int scheduleDay){
    	String format = "%s-%s-%s";
		Date cDate = new Date();
		try {
			cDate = Timer.getSDFyyyy_MM_dd().parse(String.format(format, scheduleYear, scheduleMonth, scheduleDay));
		} catch (Exception e) {
			cDate = new Date();
		}
            	
		currentCalendar= CalendarInfo.build(cDate.getTime());
    }


    private void setListener() { 
        prevMonth.setOnClickListener(this); 
        nextMonth.setOnClickListener(this); 
    } 
    
    /**
     * 监听 点击按钮
     */ 
    public void onClick(View v) { 
        // The arrow buttons page exactly as horizontal flings do, including the week step in
        // simple mode.
        switch (v.getId()) { 
        case R.id.prevMonth: 
            enterPrevMonth(gvFlag); 
            break; 
        case R.id.nextMonth: 
            enterNextMonth(gvFlag); 
            break; 
         
        } 
    }  

    
    /**
     * Only flings are handled; each one is passed to onTouch with both events and their speeds.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return onTouch(e1, e2, velocityX, velocityY);
		}

   
    }
}
