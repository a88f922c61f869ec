/*
 * Holds the string keys and integer codes shared by the action and comment requests. Each Key
 * string names both a request parameter and a field read back from the JSON response. Each Value
 * (or value) group holds the numbers that are compared against STATUS or sent as a mode. There are
 * three groups: one for the action list, one for comments and one for actions. The list and delete
 * logic in this package reads from them.
 */
package com.drarazo.weimi.contact.act;

public interface AcqReqCodes {

	public interface ActionListCode {

		/**
		 * Keys for the action list. MeActListPactLogic sends UID, ACTTM, STM, GM and SIZE, and
		 * reads STATUS, STM, NUMS and ACTS from the response.
		 */
		public interface Key {
			public static final String ACTID = "ACTID";
			public static final String ACTUID = "ACTUID";
			public static final String SITE = "SITE";
			public static final String PAQC = "PAQC";
			public static final String PAQR = "PAQR";
			public static final String PAVR = "PAVR";
			public static final String BLNG = "BLNG";
			public static final String BLAT = "BLAT";
			public static final String FRDID = "FRDID";
			public static final String UID = "UID";
			public static final String CUID = "CUID";
			public static final String ACTCTM = "ACTCTM";
			public static final String ACTMIMENAME = "ACTMIMENAME";
			public static final String ACTS = "ACTS";
			/**
			 * STATUS has the same string in every group, so a response parsed with any group's key
			 * reads the same field.
			 */
			public static final String STATUS = "STATUS";
			public static final String NUMS = "NUMS";
			public static final String ACTTYP = "ACTTYP";
			public static final String RPLCMS = "RPLCMS";
			public static final String RPCMID = "RPCMID";
			public static final String CMCONT = "CMCONT";
			public static final String CMCTM = "CMCTM";
			public static final String CMUID = "CMUID";
			public static final String CMCREATOR = "CMCREATOR";
			public static final String CMNN = "CMNN";
			public static final String CMRN = "CMRN";

			public static final String CMID = "CMID";
			/**
			 * MeActListPactLogic sends this empty when GM is GM_1 and no updated local actions
			 * exist for the user. It is also read back from the response as the new sync value.
			 */
			public static final String STM = "STM";
			public static final String GM = "GM";
			public static final String SIZE = "SIZE";

			public static final String ACTTLE = "ACTTLE";
			public static final String ACTCONT = "ACTCONT";
			public static final String CMS = "CMS";
			public static final String CMTID = "CMTID";
			public static final String CMTM = "CMTM";
			public static final String CMNV = "CMNV";
			public static final String CMTYPE = "CMTYPE";
			public static final String CMSTATE = "CMSTATE";
			public static final String ACTNN = "ACTNN";
			public static final String ACTRN = "ACTRN";
			public static final String ACTTM = "ACTTM";
			public static final String ACTSTATE = "ACTSTATE";
			public static final String ACTNV = "ACTNV";

		}

		/**
		 * STATUS_SUCCESS and STATUS_FAIL are compared with the response's STATUS. The GM values
		 * are sent under the GM key, and only GM_1 triggers the STM reset.
		 */
		public interface Value {
			public static final int STATUS_SUCCESS = 1;
			public static final int STATUS_FAIL = 2;

			public static final int GM_1 = 1;
			public static final int GM_2 = 2;
			public static final int GM_3 = 3;

			/**
			 * Negative, so it stays distinct from GM_1 through GM_3.
			 */
			public static final int GM_USER_LOC = -100;

		}

	}

	/**
	 * Used by comment deletion, which reads only Key.STATUS and the STATUS values from here. The
	 * delete request itself sends CMTID as a literal.
	 */
	public interface AcqCommentCode {

		public interface Key {
			public static final String CID = "CID";
			public static final String ACTID = "ACTID";
			public static final String CMCTM = "CMCTM";
			public static final String RPLID = "RPLID";
			public static final String CMTCONT = "CMTCONT";
			public static final String STATUS = "STATUS";
			public static final String CTM = "CTM";
			public static final String CMTTP = "CMTTP";
			public static final String CMTID = "CMTID";
		}

		public interface Value {
			/**
			 * Differs from STATUS_SUCCESS, so a comment delete answered with 3 is reported to the
			 * listener as a failure with errCode 3.
			 */
			public static final int STATUS_DELETED = 3;

			public static final int STATUS_FAIL = 2;

			public static final int STATUS_SUCCESS = 1;
		}
	}

	/**
	 * Used by action deletion, which compares STATUS against value.STATUS_SUCCESS and also accepts
	 * 4.
	 */
	public interface AcqActionCode {

		/**
		 * 每个请求的Key值
		 * 
		 */
		public interface Key {

			public static final String ACTTYP = "ACTTYP";

			public static final String ACTTLE = "ACTTLE";

			public static final String SITE = "SITE";

			public static final String CID = "CID";

			public static final String PAQC = "PAQC";

			public static final String PAQR = "PAQR";

			public static final String PAVR = "PAVR";

			public static final String UID = "UID";

			public static final String BLNG = "BLNG";

			public static final String BLAT = "BLAT";

			public static final String CTM = "CTM";

			public static final String ACTCONT = "ACTCONT";

			public static final String ACTMIMENAME = "ACTMIMENAME";

			public static final String ACTID = "ACTID";

			public static final String STATUS = "STATUS";
		}

		/**
		 * Named in lowercase, so callers must write AcqActionCode.value, unlike Value in the other
		 * groups.
		 */
		public interface value {
			public static final int STATUS_SUCCESS = 1;

			public static final int STATUS_FAIL = 2;
		}

	}

}
