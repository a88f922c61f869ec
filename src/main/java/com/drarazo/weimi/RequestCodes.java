/*
 * Defines the four-character command codes of the UDP protocol, grouped by their first two digits:
 * 01 account and platform, 02 friends and contacts, 03 messages, 04 matters, 05 acquaintance
 * activity. Matter and huaxu broadcasts each come in a normal and a public variant, both kept
 * private here. Callers pick one from the matter id and test received commands against both.
 */
package com.drarazo.weimi;

import java.util.Locale;

/**
 * UDP协议命令字，每个命令4个字符，直接写入协议头的命令位(38-41)
 */
public class RequestCodes {

	/** 负载均衡 */
	public static final String LOAD_BALANCING = "0100";
	/** 登录 */
	public static final String LOGIN = "0101";
	/** 登出 */
	public static final String LOGOUT = "0102";
	/** 心跳 */
	public static final String HEART_BEAT = "0103";
	/** 反馈 */
	public static final String FEED_BACK = "0104";
	/** 错误信息 */
	public static final String ERROR_MESSAGE = "0105";
	/** 更改navi号 */
	public static final String CHANG_NAVI = "0106";
	/** 更改密码 */
	public static final String CHANG_PWD = "0107";
	/** 更换头像 */
	public static final String MODIFY_USER_HEAD_ICON = "0108";
	/** 收到一条通知 */
	public static final String RECEIVED_A_NOTICE = "0109";
	/** 发送参数到平台 */
	public static final String SEND_PRAMS_TO_PLATE = "0110";

	/** 向好友推荐自己 */
	public static final String RECOMMEND_OWN_TO_FRIENDS = "0201";
	/** 加好友 */
	public static final String REQUEST_ADD_FIRENDS = "0202";
	/** 好友关系握手 */
	public static final String PROCESS_ADD_FIRENDS = "0203";
	/** 删除好友关系 */
	public static final String DELETE_FIREND_RELATION = "0204";
	/** 修改好友备注 */
	public static final String REMARK_FRIEND_NOTENAME = "0205";
	/** 上传通讯录 */
	public static final String UP_LOAD_CONTACT_NUMBERS = "0206";
	/** 增量上传通讯录 */
	public static final String UP_LOAD_CONTACT_NUMBERS_4_INCREMENT = "0207";

	/** 按号码发消息 */
	public static final String SEND_MESSAGE_BY_PHONE = "0301";
	/** 按uid发消息 */
	public static final String SEND_MESSAGE_BY_UID = "0302";
	/** 群发消息 */
	public static final String SEND_MESSAGE_BY_UIDS = "0303";

	/** 事件广播(普通事件/公开事件) */
	private static final String SEND_MATTER_BROAD_CAST = "0401";
	/**
	 * Public-matter variant of 0401, chosen by getSendMatterCMD when the matter id is open.
	 */
	private static final String SEND_PUB_MATTER_BROAD_CAST = "0402";
	/** 事件普通通知 */
	public static final String MATTER_NORMAL_MSG_BROAD_CAST = "0403";
	/** 记事本广播 */
	public static final String MATTER_NOTEPAD_SEND_BROAD_CAST = "0404";
	/** 花絮广播(普通事件/公开事件) */
	private static final String SEND_HUAXU_BROAD_CAST = "0405";
	/**
	 * Public-matter variant of 0405, chosen by getSendMatterHuaxuCMD.
	 */
	private static final String SEND_PUB_HUAXU_BROAD_CAST = "0406";
	/** 发表评论 */
	public static final String MATTER_COMMENTS_SEND_BROAD_CAST = "0407";

	/** 熟人动态 已发布 */
	public static final String ACQ_ACT_SEND_BROAD_CAST = "0501";
	/** 熟人动态 发表评论 */
	public static final String ACQ_CMT_SEND_BROAD_CAST = "0502";

	/** 公开事件 id 的前缀，同 matter.OpenInfoFlag.PUBLIC_MATTER_PREFIX；本类不依赖 Android，服务端替身也用它 */
	private static boolean isOpen(String matId) {
		// Uppercasing with a fixed locale makes p_ match the same as P_, and a null id is never
		// open. Example: p_17 is open, 17 is not.
		return matId != null && matId.toUpperCase(Locale.CHINA).startsWith("P_");
	}

	/** 事件广播命令，公开事件(P_开头)另用一个命令 */
	public static String getSendMatterCMD(String matId) {
		// Example: id P_5 yields 0402, while id 5 or null yields 0401.
		return isOpen(matId) ? SEND_PUB_MATTER_BROAD_CAST : SEND_MATTER_BROAD_CAST;
	}

	public static boolean isSendMatterCMD(String cmd) {
		// Receivers test with this rather than a single constant, since both variants carry matter
		// broadcasts.
		return SEND_MATTER_BROAD_CAST.equals(cmd) || SEND_PUB_MATTER_BROAD_CAST.equals(cmd);
	}

	/** 花絮广播命令，公开事件(P_开头)另用一个命令 */
	public static String getSendMatterHuaxuCMD(String matId, String actId) {
		// Only matId decides; actId does not affect the result.
		return isOpen(matId) ? SEND_PUB_HUAXU_BROAD_CAST : SEND_HUAXU_BROAD_CAST;
	}

	public static boolean isSendMatterHuaxuCMD(String cmd) {
		return SEND_HUAXU_BROAD_CAST.equals(cmd) || SEND_PUB_HUAXU_BROAD_CAST.equals(cmd);
	}
}
