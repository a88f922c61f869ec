package com.drarazo.weimi.msg.v2;

/**
 * Compared by ordinal, so the order must stay fixed.
 */
public enum MutilFlag {

	/**单聊*/
	SIGNL,
	/**群聊*/
	MUTIL, 
	
	;
	
}
