/*
 * Groups three code tables used by the timeline: read state, timeline entry type and message body
 * type. Each enum turns a stored integer back into a constant through a static get method. The two
 * typed enums also give that integer back through getIndex.
 */
package com.drarazo.weimi.timeline;

public interface TimeLineInfoMaster {

	public static enum Read {
		UN_READ, AL_READ, NULL;
		/**
		 * Any order other than 0 or 1 gives NULL rather than null, so this method never returns
		 * null.
		 */
		public static Read get(int order) {
			Read read = NULL;
			switch (order) {
			case 0:
				read = UN_READ;
				break;
			case 1:
				read = AL_READ;
				break;
			}
			return read;
		}
	}

	public static enum TimeLineType {

		NULL(-1),
		/**
		 * Index 5 is not used, so get(5) matches nothing.
		 */
		SMS(0), CHAT(1), CALL(2), NAVI(3), NAVI_FIX(4), ADD_FRIEND(6), WEB_PAGE(
				7), DOCS(8);

		private int index;

		private TimeLineType(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Compares key with each constant's index in turn. -1 gives NULL, but an unmatched key
		 * such as 5 returns null, unlike Read.get.
		 */
		public static TimeLineType get(int key) {
			TimeLineType type = null;
			if (key == NULL.getIndex()) {
				type = NULL;
			} else if (key == SMS.getIndex()) {
				type = SMS;
			} else if (key == CHAT.getIndex()) {
				type = CHAT;
			} else if (key == CALL.getIndex()) {
				type = CALL;
			} else if (key == NAVI.getIndex()) {
				type = NAVI;
			} else if (key == NAVI_FIX.getIndex()) {
				type = NAVI_FIX;
			} else if (key == ADD_FRIEND.getIndex()) {
				type = ADD_FRIEND;
			} else if (key == WEB_PAGE.getIndex()) {
				type = WEB_PAGE;
			} else if (key == DOCS.getIndex()) {
				type = DOCS;
			}
			return type;
		}

	}

	public static enum BodyType {

		/**
		 * Each body type pairs its stored index with a display label; TEXT, DELETED and TIP_INFO
		 * have empty labels.
		 */
		TEXT(1, ""), PIC(2, "图片"), PTT(3, "语音"),
		NAVI(4, "我的位置"), ADD_FRIEND(6, "熟人添加请求"), DELETED(7, ""),
		TIP_INFO(8, ""),
		WEB_PAGE(9, "分享链接"),
		DOCS(10, "文件");

		private int index;
		private String name;

		private BodyType(int index, String name) {
			this.index = index;
			this.name = name;
		}

		/**
		 * Orders with no case, such as 0 or 5, return null.
		 */
		public static BodyType get(int order) {
			BodyType bodyType = null;
			switch (order) {
			case 1:
				bodyType = TEXT;
				break;
			case 2:
				bodyType = PIC;
				break;
			case 3:
				bodyType = PTT;
				break;
			case 4:
				bodyType = NAVI;
				break;
			case 6:
				bodyType = ADD_FRIEND;
				break;
			case 7:
				bodyType = DELETED;
				break;
			case 8:
				bodyType = TIP_INFO;
				break;
			case 9:
				bodyType = WEB_PAGE;
				break;
			case 10:
				bodyType = DOCS;
				break;
			}
			return bodyType;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}
	}

}
