/*
 * Groups the helper classes that connect the finger-paint layout to FingerPaint. Each control
 * group has a holder class for its looked-up views and a logic class. The logic class's initUI
 * fills the holder with findViewById on the activity, builds an array of the views that toggle
 * together, and registers itself as click listener. Clicks then call FingerPaint's public methods
 * or change which view is highlighted or shown. The bottom-button logic reuses the bar logic's
 * holder and array, so the bar logic must be set up first; PaintManager supplies the first Paint.
 */
package com.drarazo.weimi.graffiti;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

public interface FingerPaintManager {
	
	interface IButtom{
		static class ButtomViewHolder{
			ImageButton brush_ibtn;
			ImageButton doodle_ibtn;
			ImageButton color_ibtn;

			ImageButton pic_ibtn;
			ImageButton del_back_ibtn;
			ImageButton clear_all_ibtn;
		}
		/**
		 * Bottom toolbar handler: three buttons open or close a pop-up bar, and the other three
		 * forward to the activity's picture, undo and clear actions.
		 */
		static class ButtomViewlogic implements View.OnClickListener{
			private ButtomViewHolder buttomViewHolder;
			private FingerPaint fingerPaint;
			private IBar.BarViewHolder barViewHolder;
			private View[]  togger_bars;
			private ImageButton[] togger_btns;
			public ButtomViewlogic( FingerPaint fingerPaint , ButtomViewHolder buttomBarViewHolder ,  IBar.BarViewlogic barViewlogic  ) {
				super();
				this.fingerPaint = new WeakReference<FingerPaint>(fingerPaint).get();
				this.buttomViewHolder = buttomBarViewHolder;
				// Copies references from the bar logic; togger_bars is null here unless
				// barViewlogic.initUI has already run.
				this.barViewHolder = barViewlogic.barViewHolder;
				this.togger_bars = barViewlogic.togger_bars;
			}

			@Override
			public void onClick(View view ) {
				// Each bar button changes bar visibility first and then recomputes selection,
				// because toggerBtn reads the visibility that toggerLine has just set.
				if ( view.getId() == buttomViewHolder.brush_ibtn.getId() ) {
					toggerLine( barViewHolder.pen_brush_ll);
					toggerBtn( view , barViewHolder.pen_brush_ll);
				} else if ( view.getId() == buttomViewHolder.color_ibtn.getId() ) {
					toggerLine(barViewHolder.pen_color_ll);
					toggerBtn( view , barViewHolder.pen_color_ll);
				} else if ( view.getId() == buttomViewHolder.doodle_ibtn.getId() ) {
					toggerLine( barViewHolder.pen_doodle_ll);
					toggerBtn( view , barViewHolder.pen_doodle_ll);
				} else if ( view.getId() == buttomViewHolder.pic_ibtn.getId() ) {
					fingerPaint.createPhotoDialog();
				} else if ( view.getId() == buttomViewHolder.del_back_ibtn.getId() ) {
					fingerPaint.deleteBack();
				} else if ( view.getId() == buttomViewHolder.clear_all_ibtn.getId() ) {
					fingerPaint.clearAll();
				}
			}
			/**
			 * 选中按钮或不选择任何按钮
			 */
			private void toggerBtn( View showView , View bar ){
				// A button stays selected only when it is the clicked one and its bar is now
				// visible. Example: tapping brush once shows pen_brush_ll and selects brush;
				// tapping it again hides the bar and leaves no button selected.
				for ( ImageButton btn : togger_btns ) {
					if( bar.getVisibility() == View.VISIBLE && showView.getId() == btn.getId()  ){
						btn.setSelected( true );
					}else{
						btn.setSelected( false );
					}
				}
			}
			/**
			 * 布局的显示
			 */
			private void toggerLine( View showView){
				// The clicked bar flips between VISIBLE and GONE while every other bar is hidden,
				// so at most one bar is shown at a time.
				for ( View v : togger_bars ) {
					if( showView.getId() == v.getId() ){
						if ( v.getVisibility() == View.VISIBLE ) {
							v.setVisibility(View.GONE);
						} else {
							v.setVisibility(View.VISIBLE);
						}
					}else{
						v.setVisibility(View.GONE);
					}
				}
			}
			
			public void initUI() {
				buttomViewHolder.brush_ibtn = (ImageButton) fingerPaint.findViewById(R.id.brush_ibtn);
				buttomViewHolder.doodle_ibtn= (ImageButton) fingerPaint.findViewById(R.id.doodle_ibtn);
				buttomViewHolder.color_ibtn = (ImageButton) fingerPaint.findViewById(R.id.color_ibtn);
				buttomViewHolder.pic_ibtn   = (ImageButton) fingerPaint.findViewById(R.id.pic_ibtn);
				buttomViewHolder.del_back_ibtn  = (ImageButton) fingerPaint.findViewById(R.id.del_back_ibtn);
				buttomViewHolder.clear_all_ibtn = (ImageButton) fingerPaint.findViewById(R.id.clear_all_ibtn);
				
				
				// Only the three bar-opening buttons take part in selection; the picture, undo and
				// clear buttons are never marked selected here.
				togger_btns = new ImageButton[]{
						buttomViewHolder.brush_ibtn,
						buttomViewHolder.doodle_ibtn,
						buttomViewHolder.color_ibtn
					};
				
				buttomViewHolder.brush_ibtn.setOnClickListener( this );
				buttomViewHolder.color_ibtn.setOnClickListener( this );
				buttomViewHolder.doodle_ibtn.setOnClickListener( this );
				buttomViewHolder.pic_ibtn.setOnClickListener( this );
				buttomViewHolder.del_back_ibtn.setOnClickListener( this );
				buttomViewHolder.clear_all_ibtn.setOnClickListener( this );
			}
		}
	}
	
	interface IBar{
		static class BarViewHolder{
			LinearLayout pen_brush_ll ;
			LinearLayout pen_doodle_ll;
			LinearLayout pen_color_ll;
		}
		/**画笔条操作*/
		static class BarViewlogic{
			private FingerPaint fingerPaint;
			/**
			 * Public so ButtomViewlogic can read the holder and the array that initUI fills.
			 */
			public BarViewHolder barViewHolder;  
			public View[] togger_bars;
			public BarViewlogic(FingerPaint fingerPaint, BarViewHolder barViewHolder) {
				this.fingerPaint = new WeakReference<FingerPaint>(fingerPaint).get();
				this.barViewHolder = barViewHolder;
			}
			
			public void initUI() {
				barViewHolder.pen_brush_ll = (LinearLayout) fingerPaint.findViewById(R.id.pen_brush);
				barViewHolder.pen_doodle_ll= (LinearLayout) fingerPaint.findViewById(R.id.pen_doodle);
				barViewHolder.pen_color_ll = (LinearLayout) fingerPaint.findViewById(R.id.pen_color);
				
				togger_bars = new View[]{ 
						  barViewHolder.pen_brush_ll  
						, barViewHolder.pen_doodle_ll
						, barViewHolder.pen_color_ll
					};
				
				// All bars start hidden, so the first tap on a toolbar button opens its bar.
				barViewHolder.pen_brush_ll.setVisibility( View.GONE );
				barViewHolder.pen_doodle_ll.setVisibility(View.GONE);
				barViewHolder.pen_color_ll.setVisibility( View.GONE );
			}
			
		}
	}
	
	interface IShap{
		static class ShapViewHolder{
			ImageView shape_feather;
			ImageView shape_emboss;
			ImageView shape_round;
			
		}
		@SuppressWarnings("unused")
		static class ShapLogic implements View.OnClickListener{
			private FingerPaint fingerPaint;
			private ShapViewHolder shapeViewHolder;
			private ImageView[] togger_shaps;
			
			public ShapLogic(FingerPaint fingerPaint, ShapViewHolder shapeViewHolder) {
				super();
				this.fingerPaint = new WeakReference<FingerPaint>(fingerPaint).get();
				this.shapeViewHolder = shapeViewHolder;
			}

			@Override
			public void onClick(View v) {
				if ( v.getId() == shapeViewHolder.shape_feather.getId() ) {
					fingerPaint.shape_feather(v);
				} else if ( v.getId() == shapeViewHolder.shape_emboss.getId() ) {
					fingerPaint.shape_emboss(v);
				} else if ( v.getId() == shapeViewHolder.shape_round.getId() ) {
					fingerPaint.shape_round(v);
				}
				// The highlight moves to the tapped view after the paint change, whichever branch
				// ran.
				toggerShaps( v );
			}

			public void initUI() {
				shapeViewHolder.shape_feather = (ImageView) fingerPaint.findViewById(R.id.shape_feather);
				shapeViewHolder.shape_emboss = (ImageView) fingerPaint.findViewById(R.id.shape_emboss);
				shapeViewHolder.shape_round = (ImageView) fingerPaint.findViewById(R.id.shape_round);
				togger_shaps = new ImageView[]{
					shapeViewHolder.shape_feather , 
					shapeViewHolder.shape_emboss ,
					shapeViewHolder.shape_round
				};
				shapeViewHolder.shape_feather.setOnClickListener(this);
				shapeViewHolder.shape_emboss.setOnClickListener(this);
				shapeViewHolder.shape_round.setOnClickListener(this);
			}
			
			public void defaultShap(){
				// Only moves the highlight; no paint method is called here.
				toggerShaps( shapeViewHolder.shape_round );
			}
			
			/**
			 * Matching is by view id: the matching view gets the selection background and the rest
			 * get translate1x1.
			 */
			private void toggerShaps( View view_shape ){
				for ( View view : togger_shaps) {
					if( view.getId()==  view_shape.getId() ){
						view.setBackgroundResource( R.drawable.shape_doodle_color_select );
					}else{
						view.setBackgroundResource( R.drawable.translate1x1);
					}
				}
			}
		}
	}
	
	interface IColor{
		/**
		 * Palette indexed by each colour view's tag; it has six entries, so tags must be 0 to 5,
		 * or toggerColors throws ArrayIndexOutOfBoundsException.
		 */
		public int[] COLORS = new int[] { Color.BLACK, 0xFFDA3F13, 0xFFF9A125, 0xFFEDD22B,0xFF6BB019, 0xFF217EDD };
		static class ColorViewHolder{
			ImageView color_0;
			ImageView color_1;
			ImageView color_2;
			ImageView color_3;
			ImageView color_4;
			ImageView color_5;
		}
		@SuppressWarnings("unused")
		static class ColorLogic implements View.OnClickListener{
			private FingerPaint fingerPaint;
			private View[]  togger_colors;
			public ColorViewHolder colorViewHolder;
			
			public ColorLogic(FingerPaint fingerPaint,ColorViewHolder colorViewHolder) {
				super();
				this.fingerPaint = new WeakReference<FingerPaint>(fingerPaint).get();
				this.colorViewHolder = colorViewHolder;
			}
			
			@Override
			public void onClick(View v) {
				// Every branch does the same thing; the id checks only limit handling to the six
				// palette views.
				if ( v.getId() == colorViewHolder.color_0.getId() ) {
					toggerColors(v);
				} else if ( v.getId() == colorViewHolder.color_1.getId() ) {
					toggerColors(v);
				} else if ( v.getId() == colorViewHolder.color_2.getId() ) {
					toggerColors(v);
				} else if ( v.getId() == colorViewHolder.color_3.getId() ) {
					toggerColors(v);
				} else if ( v.getId() == colorViewHolder.color_4.getId() ) {
					toggerColors(v);
				} else if ( v.getId() == colorViewHolder.color_5.getId() ) {
					toggerColors(v);
				}
			}
			
			public void initUI() {
				colorViewHolder.color_0 = (ImageView) fingerPaint.findViewById(R.id.color_0);
				colorViewHolder.color_1 = (ImageView) fingerPaint.findViewById(R.id.color_1);
				colorViewHolder.color_2 = (ImageView) fingerPaint.findViewById(R.id.color_2);
				colorViewHolder.color_3 = (ImageView) fingerPaint.findViewById(R.id.color_3);
				colorViewHolder.color_4 = (ImageView) fingerPaint.findViewById(R.id.color_4);
				colorViewHolder.color_5 = (ImageView) fingerPaint.findViewById(R.id.color_5);
				
				togger_colors = new View[]{
					colorViewHolder.color_0,
					colorViewHolder.color_1,
					colorViewHolder.color_2,
					colorViewHolder.color_3,
					colorViewHolder.color_4,
					colorViewHolder.color_5
				};
				
				colorViewHolder.color_0.setOnClickListener( this );
				colorViewHolder.color_1.setOnClickListener( this );
				colorViewHolder.color_2.setOnClickListener( this );
				colorViewHolder.color_3.setOnClickListener( this );
				colorViewHolder.color_4.setOnClickListener( this );
				colorViewHolder.color_5.setOnClickListener( this );
			}
			
			public void defaultColor(){
				// The starting colour is the COLORS entry chosen by color_1's tag, and it replaces
				// the red set by PaintManager.
				toggerColors( colorViewHolder.color_1);
			}
			
			private void toggerColors( View view_color ){
				// Sets the paint colour first and then moves the highlight; the tag string is
				// parsed as an integer index into COLORS.
				fingerPaint.setColor( IColor.COLORS[Integer.valueOf( view_color.getTag().toString() )] );
				for ( View view : togger_colors) {
					if( view.getId() == view_color.getId() ){
						view.setBackgroundResource( R.drawable.shape_doodle_color_select );
					}else{
						view.setBackgroundResource( R.drawable.translate1x1);
					}
				}
			}
		}
	}
	
	interface IRound{
		static class RoundViewHolder{
			ImageView round_0;
			ImageView round_1;
			ImageView round_2;
			ImageView round_3;
			ImageView round_4;
			ImageView round_5;
		}
		@SuppressWarnings("unused")
		static class RoundLogic implements View.OnClickListener{
			private FingerPaint fingerPaint;
			private View[]  togger_rounds;
			public RoundViewHolder roundViewHolder;
			
			public RoundLogic(FingerPaint fingerPaint,RoundViewHolder roundViewHolder) {
				super();
				this.fingerPaint = new WeakReference<FingerPaint>(fingerPaint).get();
				this.roundViewHolder = roundViewHolder;
			}

			@Override
			public void onClick(View v) {
				if ( v.getId() == roundViewHolder.round_0.getId() ) {
					toggerRounds(v);
				} else if ( v.getId() == roundViewHolder.round_1.getId() ) {
					toggerRounds(v);
				} else if ( v.getId() == roundViewHolder.round_2.getId() ) {
					toggerRounds(v);
				} else if ( v.getId() == roundViewHolder.round_3.getId() ) {
					toggerRounds(v);
				} else if ( v.getId() == roundViewHolder.round_4.getId() ) {
					toggerRounds(v);
				} else if ( v.getId() == roundViewHolder.round_5.getId() ) {
					toggerRounds(v);
				}
			}

			public void initUI() {
				roundViewHolder.round_0 = (ImageView) fingerPaint.findViewById(R.id.round_0);
				roundViewHolder.round_1 = (ImageView) fingerPaint.findViewById(R.id.round_1);
				roundViewHolder.round_2 = (ImageView) fingerPaint.findViewById(R.id.round_2);
				roundViewHolder.round_3 = (ImageView) fingerPaint.findViewById(R.id.round_3);
				roundViewHolder.round_4 = (ImageView) fingerPaint.findViewById(R.id.round_4);
				roundViewHolder.round_5 = (ImageView) fingerPaint.findViewById(R.id.round_5);
				
				togger_rounds = new View[]{
					roundViewHolder.round_0,
					roundViewHolder.round_1,
					roundViewHolder.round_2,
					roundViewHolder.round_3,
					roundViewHolder.round_4,
					roundViewHolder.round_5
				};
				
				roundViewHolder.round_0.setOnClickListener(this);
				roundViewHolder.round_1.setOnClickListener(this);
				roundViewHolder.round_2.setOnClickListener(this);
				roundViewHolder.round_3.setOnClickListener(this);
				roundViewHolder.round_4.setOnClickListener(this);
				roundViewHolder.round_5.setOnClickListener(this);
			}
			
			public void defaultRound(){
				// The starting width comes from round_3's tag and replaces PaintManager's 12.
				toggerRounds( roundViewHolder.round_3 );
			}
			
			private void toggerRounds( View view_round ){
				// The same view both sets the width and gets the round selection background, while
				// the others get translate1x1.
				fingerPaint.setStrokeWidth( view_round );
				for ( View view : togger_rounds) {
					if( view.getId() == view_round.getId() ){
						view.setBackgroundResource( R.drawable.shape_doodle_round_select );
					}else{
						view.setBackgroundResource( R.drawable.translate1x1);
					}
				}
			}
		}
	}

	interface IFingerPaint{
		class PaintManager{
			private static int DEFAULT_STROKE_WIDHT = 12 ;
			/**
			 * Returns a new anti-aliased, dithered stroke Paint with round joins and caps;
			 * FingerPaint keeps the one instance it gets and changes it from then on.
			 */
			static Paint getDefaultPaint() {
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setColor( Color.RED );
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeWidth( DEFAULT_STROKE_WIDHT );
				return mPaint;
			}
		}
	}
	
}
