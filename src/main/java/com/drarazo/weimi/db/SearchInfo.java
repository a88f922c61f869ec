package com.drarazo.weimi.db;

import java.io.Serializable;

/**
 * One past search: the key typed and what it searched.
 */
public class SearchInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key = "";
	private Type type = Type.MATTER;

	public SearchInfo() {
		super();
	}

	public SearchInfo(String key, Type type) {
		super();
		this.key = key;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * type is the number stored in the search table.
	 */
	public enum Type {
		MATTER(1);

		public final int type;

		Type(int type) {
			this.type = type;
		}

		/**
		 * An unknown number gives MATTER.
		 */
		public static Type valueBy(int type) {
			for (Type t : values()) {
				if (t.type == type) {
					return t;
				}
			}
			return MATTER;
		}
	}
}
