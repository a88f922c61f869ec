/*
 * Groups the contact module's enums and string constants. Relation and DataType map stored ints
 * back to constants through valueBy, and fall back to NULL and NEWS for values they do not
 * recognize. RelationType and TipId only carry a label or a string with no reverse lookup.
 */
package com.drarazo.weimi.contact;

public class PersonManager {

	public interface IPerson {

		public enum Relation {
			NULL("", 0), SINGLE("添加", 1), MUTUAL("", 2), RECOMEND("邀请", 3), GROUPS("群发", 4);

			private String name;
			private int index;

			private Relation(String name, int index) {
				this.index = index;
				this.name = name;
			}

			/**
			 * A null or non-numeric string leaves value at 0 and so maps to NULL. For example, "3"
			 * gives RECOMEND and "x" gives NULL.
			 */
			public static Relation valueBy(String v) {
				int value = 0;
				try {
					value = Integer.valueOf(v);
				} catch (Exception e) {
				}
				return PersonManager.IPerson.Relation.valueBy(value);
			}

			/**
			 * Compares against each constant's index rather than its ordinal, so an unmatched
			 * value such as 7 returns NULL.
			 */
			public static Relation valueBy(int v) {
				Relation state = Relation.NULL;
				if (v == Relation.NULL.getIndex()) {
					state = Relation.NULL;
				} else if (v == Relation.SINGLE.getIndex()) {
					state = Relation.SINGLE;
				} else if (v == Relation.MUTUAL.getIndex()) {
					state = Relation.MUTUAL;
				} else if (v == Relation.RECOMEND.getIndex()) {
					state = Relation.RECOMEND;
				} else if (v == Relation.GROUPS.getIndex()) {
					state = Relation.GROUPS;
				}

				return state;
			}

			public String getName() {
				return name;
			}

			public int getIndex() {
				return index;
			}

		}

		public enum DataType {
			NEWS(0), SMS(1), CONTACT(2), SECTION(3), ALERT(4), REQ_FRID(5);
			public int index = 0;

			private DataType(int node) {
				index = node;
			}

			public boolean isReqFrid() {
				return index == REQ_FRID.index;
			}

			/**
			 * An unmatched index returns NEWS, the same result as index 0.
			 */
			public static DataType valueBy(int index) {
				DataType type = NEWS;

				if (NEWS.index == index) {
					type = NEWS;
				} else if (SMS.index == index) {
					type = SMS;
				} else if (CONTACT.index == index) {
					type = CONTACT;
				} else if (SECTION.index == index) {
					type = SECTION;
				} else if (ALERT.index == index) {
					type = ALERT;
				} else if (REQ_FRID.index == index) {
					type = REQ_FRID;
				}

				return type;
			}
		}

		public enum RelationType {
			/**
			 * The indices do not follow declaration order (3, 1, 2), so ordinal() and getIndex()
			 * differ for every constant.
			 */
			DELETED("已经删除了", 3), HAS_RELATION("还有关系", 1), BLACK_LIST("黑名单", 2);
			private String name;
			private int index;

			private RelationType(String name, int index) {
				this.index = index;
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public int getIndex() {
				return index;
			}
		}
	}

	public enum TipId {
		PHONE_BK_SELECT_TIP("PHONE_BK_SELECT_TIP"),
		NON_UPLOAD_PHONEBK_BAR("NON_UPLOAD_PHONEBK_BAR"),
		PHONEBK_BAR("PHONEBK_BAR"),
		/**
		 * The stored string differs from the constant's name, so any code that reads name gets
		 * "SELECT_CONTACT_ALONE_CLICK".
		 */
		NEW_FRIEND_BAR("SELECT_CONTACT_ALONE_CLICK"),
		REQ_ADD_PERSON("REQ_ADD_PERSON"),
		RECENTY_PERSONS("RECENTY_PERSONS"),
		ACQ_ACTS("ACQ_ACTS");

		public String name = "";

		private TipId(String v) {
			this.name = v;
		}
	}

}
