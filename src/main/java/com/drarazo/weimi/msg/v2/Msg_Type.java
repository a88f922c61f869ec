/*
 * Lists message types, each holding an index equal to its declared position (0 to 11), and turns a
 * stored ordinal back into its constant.
 */
package com.drarazo.weimi.msg.v2;

/**消息类型*/
public enum Msg_Type {

	NULL(0),
	TEXT(1),
	NAVI(2),
	FIX_NAVI(3),
	IMAGE(4),
	PTT(5),
	VOICE(6),
	DOCS(7),
	USER_MODIFY(8),
	MATTER(9),
	WEB_PAGE(10),
	SYS_ERROR_MSG(11)
	;
	
	public int index = 0;

	/**不能修改枚举顺序*/
	private Msg_Type(int index) {
		this.index = index;
	}

	/**
	 * Any value outside 0 to 11, such as -1 or 12, falls back to NULL.
	 */
	public static Msg_Type valueBy(int ordinal) {
		Msg_Type msg_Type = NULL;
		if (ordinal == NULL.ordinal()) {msg_Type = NULL;
		} else if (ordinal == TEXT.ordinal()) {msg_Type = TEXT;
		} else if (ordinal == NAVI.ordinal()) {msg_Type = NAVI;
		} else if (ordinal == FIX_NAVI.ordinal()) {msg_Type = FIX_NAVI;
		} else if (ordinal == IMAGE.ordinal()) {msg_Type = IMAGE;
		} else if (ordinal == PTT.ordinal()) {msg_Type = PTT;
		} else if (ordinal == VOICE.ordinal()) {msg_Type = VOICE;
		} else if (ordinal == DOCS.ordinal()) {msg_Type = DOCS;
		} else if (ordinal == USER_MODIFY.ordinal()) {msg_Type = USER_MODIFY;
		} else if (ordinal == MATTER.ordinal()) {msg_Type = MATTER;
		} else if (ordinal == SYS_ERROR_MSG.ordinal()) {msg_Type = SYS_ERROR_MSG;
		} else if (ordinal == WEB_PAGE.ordinal()) {msg_Type = WEB_PAGE;
		}
		return msg_Type;
	}

}
