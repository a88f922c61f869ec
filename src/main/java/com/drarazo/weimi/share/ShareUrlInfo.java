/*
 * Holds an id, a url and a ShareUrlType for one share target. The no-argument form starts with
 * empty strings and NULL.
 */
package com.drarazo.weimi.share;

public class ShareUrlInfo {
	private String id = "";
	private String url = "";
	private ShareUrlType type = ShareUrlType.NULL;

	public ShareUrlInfo() {
		super();
	}

	public ShareUrlInfo(String id, String url, ShareUrlType type) {
		super();
		this.id = id;
		this.url = url;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ShareUrlType getType() {
		return type;
	}

	public void setType(ShareUrlType type) {
		this.type = type;
	}

	public enum ShareUrlType {
		NULL(0), MATTER(1), HUAXU(2);

		int index = 0;

		private ShareUrlType(int index) {
			this.index = index;
		}

		/**
		 * Returns the ordinal rather than the stored index, so reordering the constants changes
		 * it. With the current order both give 0, 1 and 2.
		 */
		public int getIndex() {
			return this.ordinal();
		}

		/**
		 * Maps 1 to MATTER and 2 to HUAXU. Any other value, such as 0 or 7, gives NULL.
		 */
		public static ShareUrlType valueBy(int index) {
			ShareUrlType type = NULL;
			if (index == MATTER.getIndex()) {
				type = MATTER;
			} else if (index == HUAXU.getIndex()) {
				type = HUAXU;
			}
			return type;
		}

	}

}
