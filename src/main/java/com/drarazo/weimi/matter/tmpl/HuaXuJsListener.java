package com.drarazo.weimi.matter.tmpl;

/**
 * Callbacks raised by the template page. All ids and values arrive as strings.
 */
public interface HuaXuJsListener {
	/**
	 * 初始化 JS 接口UI
	 * @param ui
	 */
	void initHuaXuUI(String ui);
	
	/**
	 * 获取来源
	 * @param cuId
	 * @param PublisherCuid
	 */
	void matterComeFrom(String cuId, String PublisherCuid);
	
	/**
	 * HuaXuJsInterface leaves this empty.
	 */
	void createAction(String matterId);

	/**
	 * 新建意见
	 * @param MATID
	 * @param ACTID
	 * @param CMTTP
	 * @param RPLID
	 * @param CMCONT
	 */
	void createActCmt(String MATID, String ACTID, String CMTTP,
			String RPLID, String CMCONT);

	/**
	 * 操作意见
	 * @param MATID
	 * @param ACTID
	 * @param CMTID
	 * @param CUID
	 */
	void actCmtOption(String MATID, String ACTID, String CMTID, String CUID);
	/**
	 * 删除动作
	 * @param MATID
	 * @param ACTID
	 */
	void deleteAction(String MATID, String ACTID);
	/**
	 * 浏览动作
	 * @param MATID
	 * @param ACTID
	 */
	void browseActObj(String MATID, String ACTID, String ACTTMPLID);
	/**
	 * 调度创建
	 * @param MATID
	 * @param ACTID
	 */
	void scheduleCreate(String MATID, String ACTID, String ACTTMPLID);

	/**
	 * The parameter names here differ from the implementation's (MATID, OP, TIME). Only the
	 * position of each argument carries meaning.
	 */
	void refreshDetailActsList(String lid, String uids, String dtTime);

	void refreshActsList(String lid, String dtTime);

	void shareActionItem(String MATID, String ACTID, String ACTTMPLID);

	void copyActionItem(String MATID, String ACTID, String ACTTMPLID);

	void moreOptActionItem(String MATID, String ACTID, String ACTTMPLID);

}
