package com.drarazo.weimi.matter.act.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout row that hands setup and binding to a V2HuaXuItemRowLogic; both constructors
 * reach init, which builds the logic around this view and runs initUI to look up child views,
 * which must happen before bindData is called.
 */
public class V2HuaXuItemRow extends LinearLayout implements V2HuaXuItemRowMaster ,V2HuaXuItemRowMaster.V2HuaXuItemRowListener {

	 
	 private V2HuaXuItemRowLogic timeLineItemLogic;
	 
	 public V2HuaXuItemRow(Context context) {
			this(context, null);
		}
		 
		public V2HuaXuItemRow(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		 
		protected void init(Context mContext) {
			this.timeLineItemLogic = new V2HuaXuItemRowLogic(this);
			timeLineItemLogic.initUI(null);
		}
		
		@Override
		public void bindData(V2HuaXuItemRowInfo rowInfo) {
			timeLineItemLogic.bindData(rowInfo);
		}

	  
}
