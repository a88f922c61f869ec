package com.drarazo.weimi.widget;

import com.drarazo.weimi.contact.act.AcqCmtInfo;

public interface AcqActCmtsTextViewMaster {
	
	/**
	 * Subclasses must supply getPosition. The click and long-press hooks do nothing unless
	 * overridden.
	 */
	abstract class AcqActCmtsTextViewListener{
		public abstract int getPosition();
		/**
		 *  点击，单击
		 * @param commentInfo
		 * @param index
		 */
		public void onClick(AcqCmtInfo commentInfo, int index){};
		/**
		 * 长按
		 * @param commentInfo
		 * @param index
		 */
		public void onLongClick(AcqCmtInfo commentInfo, int index){};
	}
}
