package com.drarazo.weimi.file.browser;

import java.util.HashMap;

/**
 * Lets the file list ask for its selection mode, check the selected files and deliver them. The
 * nested enum carries an integer index so the mode can travel through a Bundle.
 */
public interface WeiMiFileListSelectListener {

	public enum WeiMiFileMode {
		Chat_file(0), Matter_annex(1), HuaXu_cnt(2);
		
		public int index = 0;
		
		
		private WeiMiFileMode(int index) {
			this.index = index;
		}
		
		/**
		 * Unknown indexes fall back to Chat_file. For example, 1 gives Matter_annex, 2 gives
		 * HuaXu_cnt, and 7 gives Chat_file.
		 */
		public static  WeiMiFileMode valueBy(int index){
			WeiMiFileMode fileMode = Chat_file ;
			if( index == Matter_annex.index )
				fileMode = Matter_annex ;
			else if(index == HuaXu_cnt.index)
				fileMode = HuaXu_cnt ;
			
			return fileMode ;
		}
	}

	WeiMiFileMode getFileMode();

	void validate(WeiMiFileMode fileMode, HashMap<String, WMBrowserFileInfo> checkedsFiles);

	void callback(WeiMiFileMode fileMode, HashMap<String, WMBrowserFileInfo> checkedsFiles);

}
