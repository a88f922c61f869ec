package com.drarazo.weimi.widget;

import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;

public interface WeiMiCommentsTextViewMaster {

	/**
	 * Every callback defaults to a no-op and showOption defaults to false. Only getPosition has to
	 * be implemented.
	 */
	abstract class WeiMiCommentsTextViewListener {

		/**
		 * texitView 点击效果
		 * 
		 * @param commentInfo
		 * @param postion
		 */
		public void onClick(MatterHuaXuCmtInfo commentInfo, int postion) {
		}

		/**
		 * texitView 长按效果
		 * 
		 * @param commentInfo
		 * @param postion
		 */
		public void onLongClick(MatterHuaXuCmtInfo commentInfo, int postion) {
		}

		/**
		 * 点击选项操作
		 * 
		 * @param commentInfo
		 */
		public void onOptionClick(MatterHuaXuCmtInfo commentInfo, int postion) {
		}

		/**
		 * 是否显示选择操作
		 * 
		 * @return
		 */
		public boolean showOption() {
			return false;
		}

		/**
		 * 当前操作的position
		 * 
		 * @return
		 */
		public abstract int getPosition();
	}

	
}
