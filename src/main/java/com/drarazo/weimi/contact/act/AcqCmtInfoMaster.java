/*
 * Two int-coded enums for comments, a state and a type, each turning a wire index back into a
 * constant through valueBy.
 */
package com.drarazo.weimi.contact.act;

public interface AcqCmtInfoMaster {
	public enum CMSTATE_df {
		INVALID(0), EFFECTIVE(1), DELETED(2);

		public int index = -1;

		private CMSTATE_df(int index) {
			this.index = index;
		}

		/**
		 * Any index other than 0, 1 or 2 falls back to INVALID, so valueBy(7) returns INVALID
		 * rather than throwing.
		 */
		public static CMSTATE_df valueBy(int index) {
			CMSTATE_df rst = INVALID;
			if (index == INVALID.index) {
				rst = INVALID;
			} else if (index == EFFECTIVE.index) {
				rst = EFFECTIVE;
			} else if (index == DELETED.index) {
				rst = DELETED;
			}

			return rst;
		}
	}

	public enum CMTTP_df {
		DEFAULT(0), PRAISE(1);

		public int index = -1;

		private CMTTP_df(int index) {
			this.index = index;
		}

		/**
		 * An unknown index falls back to DEFAULT: valueBy(1) gives PRAISE, and valueBy(-1) gives
		 * DEFAULT.
		 */
		public static CMTTP_df valueBy(int index) {
			CMTTP_df rst = DEFAULT;
			if (index == DEFAULT.index) {
				rst = DEFAULT;
			} else if (index == PRAISE.index) {
				rst = PRAISE;
			}

			return rst;
		}
	}
}
