/*
 * Builds date-picker dialogs for an activity and passes the user's choice to a listener supplied
 * by the caller. builderSliderDate opens a date-time slider that starts at the given time, or at
 * the listener's default calendar when the time is zero or negative. builderWheelDate wraps the
 * wheel dialog and forwards each callback unchanged. Both listener kinds extend
 * DateUITypeListener, which requires a date format and an onTime callback and provides a default
 * title, a date-only UI type and an empty onCancel.
 */
package com.drarazo.weimi.misc;

import android.app.Dialog;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiDateWheelDailog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;
import org.bu.android.widget.dateslider.BuDateSlider;
import org.bu.android.widget.dateslider.DateTimeSlider;
import org.bu.android.widget.time.DateUIType;

public interface DateSelectorMaster
{

	static class DateSelectorLogic extends UILogic<WeiMiActivity , DateSelectorViewHolder>
	{

		public DateSelectorLogic( WeiMiActivity t )
		{
			super( t , new DateSelectorViewHolder( ) );
		}

		public Dialog builderSliderDate( long time , final SliderDateSelectorListener _listener )
		{
			// The calendar from the listener is changed in place when time is positive; the
			// default implementation returns a new Calendar each time.
			final Calendar startCalendar = _listener.defaultCalendar( );
			if ( time > 0 )
			{
				startCalendar.setTimeInMillis( time );
			}
			DateTimeSlider buDateSlider = new DateTimeSlider( mActivity , new BuDateSlider.OnDateSetListener( ) {
				@Override
				public void onDateSet( final BuDateSlider view , final Calendar selectedDate )
				{
					Date date = selectedDate.getTime( );
					try
					{
						// When the slider's displayed text parses with Timer's formatter, it
						// replaces the date taken from the calendar.
						date = Timer.getSDFyy_MM_ddHHmm( ).parse( view.getTimeFormat( ) );
					}
					catch ( Exception e )
					{
						// keep the calendar's date when the slider text cannot be parsed
					}

					// onTime receives the epoch milliseconds along with that same instant
					// formatted in the listener's own format, so the two values always describe
					// the same date.
					_listener.onTime( date.getTime( ) , getDateFormat( ).format( date ) );
				}

				@Override
				public void onCancel( final BuDateSlider view , final Calendar selectedDate )
				{
					_listener.onCancel( );
				}

				@Override
				public String getTitle( )
				{
					return _listener.getTitle( );
				}

				public SimpleDateFormat getDateFormat( )
				{
					return _listener.getDateFormat( );
				}

			} , startCalendar );
			return buDateSlider;
		}

		public Dialog builderWheelDate( final String time , final WheelDateSelectorListener _listener )
		{
			// Unlike the slider, this takes the start time as a string, and its listener also
			// forwards getDateUIType.
			return WeiMiDateWheelDailog.builder( mActivity , time , new WeiMiDateWheelDailog.WeiMiDateWheelListener( ) {
				@Override
				public void onTime( long time , String format )
				{
					_listener.onTime( time , format );
				}

				@Override
				public String getTitle( )
				{
					return _listener.getTitle( );
				}

				@Override
				public SimpleDateFormat getDateFormat( )
				{
					return _listener.getDateFormat( );
				}

				@Override
				public DateUIType getDateUIType( )
				{
					return _listener.getDateUIType( );
				}

				@Override
				public void onCancel( )
				{
					_listener.onCancel( );
				}
			} );
		}

	}

	static class DateSelectorViewHolder
	{
	}

	static abstract class SliderDateSelectorListener extends DateUITypeListener
	{
		public Calendar defaultCalendar( )
		{
			return Calendar.getInstance( );
		}
	}

	static abstract class WheelDateSelectorListener extends DateUITypeListener
	{
	}

	static abstract class DateUITypeListener
	{
		public abstract SimpleDateFormat getDateFormat( );

		public abstract void onTime( long time , String _format );

		public String getTitle( )
		{
			return "时间选择";
		}

		public DateUIType getDateUIType( )
		{
			return DateUIType._DATE;
		}

		public void onCancel( )
		{
		}
	}

}
