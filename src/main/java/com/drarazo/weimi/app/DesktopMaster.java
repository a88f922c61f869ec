/*
 * Builds the main activity's side menu. DesktopLogic inflates a header with the user's avatar and
 * name and a settings footer, attaches them to the ListView found in the menu root, and fills the
 * rows through DesktopAdapter from the items a DesktopListener supplies. Taps on rows, header and
 * footer are passed back to that listener. The highlighted row is the item whose id matches the
 * current id held by the adapter. refreshLeftMenu changes both the items and the current id, and
 * also recolours the header and footer, which are not adapter rows. initUI must run before
 * refreshDesktopData or refreshLeftMenu, because it sets the view-holder fields they read.
 */
package com.drarazo.weimi.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface DesktopMaster {

    /**
     * Menu entry identifiers, each carrying an int id; the entries that are not rows (NULL, HEADER
     * and FOOTER) use negative values.
     */
    public enum DesktopItemID {

	NULL(-1), HEADER(-17), FOOTER(-18),
	MATTER_LIST(0),
	MATTER_ALONE(1),
	HUA_XU(2),
	CONTACT_LIST(3),/* 联系人 */
	CONTACT_ACTS(4),
	NAVI_LIST(5),
	MSG_LIST(6),/* 消息列表 */
	FEED_BACK(7);

	public int id = -1;

	public boolean isFeedBack() {
	    return this.id == FEED_BACK.id;
	}

	DesktopItemID(int id) {
	    this.id = id;
	}

	/**
	 * Maps an int back to its constant through a fixed switch; for example valueBy(-17) gives
	 * HEADER, and any value with no case, such as 9, falls through to NULL.
	 */
	public static DesktopItemID valueBy(int id) {
	    DesktopItemID rst = NULL;
	    switch (id) {
	    case 0:
		rst = MATTER_LIST;
		break;
	    case 1:
		rst = MATTER_ALONE;
		break;
	    case 2:
		rst = HUA_XU;
		break;
	    case 3:
		rst = CONTACT_LIST;
		break;
	    case 4:
		rst = CONTACT_ACTS;
		break;
	    case 5:
		rst = NAVI_LIST;
		break;
	    case 6:
		rst = MSG_LIST;
		break;
	    case 7:
		rst = FEED_BACK;
		break;
	    case -18:
		rst = FOOTER;
		break;
	    case -17:
		rst = HEADER;
		break;
	    default:
		break;
	    }
	    return rst;
	}

    }

    /**
     * One menu row: count only decides whether the badge image shows (any value above zero), and
     * des is shown as the row's description text.
     */
    public static class DesktopItem implements Serializable {
	private static final long serialVersionUID = 8520848025430295020L;

	public DesktopItemID id;
	public int icon;
	public String title;
	public int count;
	public String des;

	public DesktopItem(DesktopItemID id, int icon, String title) {
	    this.id = id;
	    this.icon = icon;
	    this.title = title;
	}

    }

    /**
     * leftMenuRoot is set by the DesktopLogic constructor and every other field by initUI.
     */
    public static class DesktopViewHolder {
	View leftMenuRoot;
	ListView listView;
	View userView;
	View settingVeiw;
	ImageView user_icon;
	TextView user_display;

	View user_accout_tip;
    }

    /**
     * getDesktopItem is read once, in the DesktopLogic constructor, to give the adapter its
     * starting list.
     */
    public static abstract interface DesktopListener {

	public void onDesktopFooterClick(View v);

	public void onDesktopHeaderClick(View v);

	public void onDesktopItemClick(DesktopItemID currentId, DesktopItemID itemId);

	public List<DesktopMaster.DesktopItem> getDesktopItem();
    }

    public static class DesktopAdapter extends BaseAdapter {

	private List<DesktopItem> leftMenuInfos = new ArrayList<DesktopItem>();
	private LayoutInflater inflater = null;
	/**
	 * Id of the highlighted row; stays MATTER_LIST until refreshLeftMenu passes another.
	 */
	private DesktopItemID currentId = DesktopItemID.MATTER_LIST;
	private DesktopLogic leftMenuLogic;
	/**
	 * Shared across getView calls, so it only points at the holder of the row being bound at the
	 * moment.
	 */
	private ViewHolder viewHolder;

	public DesktopAdapter(final DesktopLogic leftMenuLogic, final List<DesktopItem> leftMenuInfos) {
	    this.inflater = leftMenuLogic.getInflater();
	    this.leftMenuLogic = leftMenuLogic;
	    this.leftMenuInfos = leftMenuInfos;
	}

	class ViewHolder {
	    ImageView menu_icon;
	    TextView menu_title;
	    ImageView menu_count;
	    TextView menu_desc;
	    View menu_line;

	}

	@Override
	public int getCount() {
	    return leftMenuInfos.size();
	}

	@Override
	public DesktopItem getItem(int position) {
	    return leftMenuInfos.get(position);
	}

	/**
	 * List.indexOf relies on equals, which DesktopItem does not override here, so only the same
	 * instance matches; otherwise the result is -1.
	 */
	public int getPosition(final DesktopItem item) {
	    return leftMenuInfos.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    DesktopItem leftMenuInfo = leftMenuInfos.get(position);

	    // Recycled rows carry their holder in the view tag, so findViewById runs only when a row
	    // is first inflated.
	    if (convertView == null) {
		viewHolder = new ViewHolder();

		convertView = this.inflater.inflate(R.layout.wm_flipper_menu_item, null);

		viewHolder.menu_icon = (ImageView) convertView.findViewById(R.id.menu_icon);
		viewHolder.menu_title = (TextView) convertView.findViewById(R.id.menu_title);
		viewHolder.menu_count = (ImageView) convertView.findViewById(R.id.menu_count);
		viewHolder.menu_desc = (TextView) convertView.findViewById(R.id.menu_desc);
		viewHolder.menu_line = convertView.findViewById(R.id.menu_line);

		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }

	    viewHolder.menu_icon.setImageResource(leftMenuInfo.icon);
	    viewHolder.menu_title.setText(leftMenuInfo.title);

	    // A count of zero or below hides the badge; INVISIBLE keeps its space, so the row layout
	    // does not shift.
	    if (leftMenuInfo.count <= 0) {
		viewHolder.menu_count.setVisibility(View.INVISIBLE);
	    } else {
		viewHolder.menu_count.setVisibility(View.VISIBLE);
	    }
	    viewHolder.menu_desc.setText(leftMenuInfo.des);

	    // Compares the int ids, so the MSG_LIST row (6) is highlighted only when currentId is also
	    // 6; the highlighted row hides its divider line and takes the pressed colour.
	    if (this.currentId.id == leftMenuInfo.id.id) {
		viewHolder.menu_line.setVisibility(View.INVISIBLE);
		convertView.setBackgroundResource(R.color.v2_menu_item_p);

		// Pushes the selected state down to the nested text and image views so their state-based
		// drawables and colours follow the row.
		setSelected((ViewGroup) convertView, true);

	    } else {
		viewHolder.menu_line.setVisibility(View.VISIBLE);
		convertView.setBackgroundResource(R.drawable.v2_menu_item_bg);

		setSelected((ViewGroup) convertView, false);
	    }

	    // Rebinds this row's click listener on every bind, capturing the current id as it is at
	    // this moment along with the row's own id.
	    leftMenuLogic.onItemClick(this.currentId, leftMenuInfo.id, convertView);

	    return convertView;
	}

	/**
	 * Walks the tree depth first; TextView and ImageView are tested before ViewGroup, and other
	 * plain views are left alone.
	 */
	private void setSelected(ViewGroup root, boolean selected) {

	    for (int i = 0; i < root.getChildCount(); i++) {

		View v = root.getChildAt(i);
		if (v instanceof TextView) {
		    ((TextView) v).setSelected(selected);
		} else if (v instanceof ImageView) {
		    ((ImageView) v).setSelected(selected);
		} else if (v instanceof ViewGroup) {
		    setSelected((ViewGroup) v, selected);
		}

	    }
	}

	/**
	 * Replaces both the highlighted id and the list, then makes the ListView redraw every row.
	 */
	public void refreshLeftMenu(DesktopItemID currentId, final List<DesktopItem> leftMenuInfos) {
	    this.currentId = currentId;
	    this.leftMenuInfos = leftMenuInfos;
	    notifyDataSetChanged();
	}

	/**
	 * Keeps the current highlight and only swaps the list.
	 */
	public void refreshLeftMenu(final List<DesktopItem> leftMenuInfos) {
	    this.leftMenuInfos = leftMenuInfos;
	    notifyDataSetChanged();
	}

    }

    public static class DesktopLogic extends UILogic<WeiMiActivity, DesktopViewHolder> implements IUI {

	private LayoutInflater inflater;

	private DesktopAdapter desktopAdapter;
	DesktopListener desktopListener;

	public DesktopLogic(WeiMiActivity t, View leftMenuRoot, final DesktopListener desktopListener) {
	    super(t, new DesktopViewHolder());
	    mViewHolder.leftMenuRoot = leftMenuRoot;
	    this.desktopListener = desktopListener;

	    // The inflater must exist before the adapter is built, since the adapter constructor reads
	    // it through getInflater.
	    inflater = LayoutInflater.from(mActivity);
	    desktopAdapter = new DesktopAdapter(this, this.desktopListener.getDesktopItem());

	}

	public LayoutInflater getInflater() {
	    return inflater;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Called from DesktopAdapter.getView, not by a click; it installs the listener that later
	 * forwards a tap with both ids.
	 */
	public void onItemClick(final DesktopItemID currentId, final DesktopItemID desktopItemID, View convertView) {
	    convertView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    desktopListener.onDesktopItemClick(currentId, desktopItemID);
		}
	    });
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initUI(Bundle savedInstanceState, Object... params) {

	    mViewHolder.userView = inflater.inflate(R.layout.wm_flipper_menu_user, null);
	    mViewHolder.user_icon = (ImageView) mViewHolder.userView.findViewById(R.id.user_icon);
	    mViewHolder.user_display = (TextView) mViewHolder.userView.findViewById(R.id.user_display);

	    mViewHolder.settingVeiw = inflater.inflate(R.layout.wm_flipper_menu_setting, null);

	    View menu_setting = mViewHolder.settingVeiw.findViewById(R.id.menu_setting);

	    mViewHolder.listView = (ListView) mViewHolder.leftMenuRoot.findViewById(R.id.left_listView);

	    mViewHolder.listView.setDividerHeight(0);
	    // Header and footer are added before setAdapter, which older ListView versions require.
	    mViewHolder.listView.addHeaderView(mViewHolder.userView);
	    mViewHolder.listView.addFooterView(mViewHolder.settingVeiw);
	    mViewHolder.listView.setAdapter(desktopAdapter);

	    mViewHolder.userView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    desktopListener.onDesktopHeaderClick(v);
		}
	    });

	    View.OnClickListener footerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    desktopListener.onDesktopFooterClick(v);
		}
	    };

	    mViewHolder.settingVeiw.setOnClickListener(footerListener);
	    // The same listener is set on the footer and on its inner settings view, so a tap on
	    // either one reports a footer click.
	    menu_setting.setOnClickListener(footerListener);

	    mViewHolder.user_accout_tip = mViewHolder.settingVeiw.findViewById(R.id.user_accout_tip);

	    refreshDesktopData();

	}

	public void refreshDesktopData() {

	    // When cuid is empty, the activity resets its user info before cuid is read below.
	    if (StringUtils.isEmpty(mActivity.cuid)) {
		mActivity.resetUserInfo();
	    }

	    UserAvatarHolder.getInstance().displayImage4Mid(this.mActivity.cuid, mViewHolder.user_icon);

	    // A temporary user shows a newly created temporary user's name; otherwise the friend
	    // record the user holds for itself is used, falling back to currentUserInfo.
	    if (mActivity.currentUserInfo.isTmpUser()) {
		mViewHolder.user_display.setText(UserInfo.createATempUser().getDisplayName());
	    } else {
		FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(mActivity.cuid, mActivity.cuid);
		if (friendsInfo != null) {
		    mViewHolder.user_display.setText(friendsInfo.getDisplayName());
		} else {
		    mViewHolder.user_display.setText(mActivity.currentUserInfo.getDisplayName());
		}
	    }

	    // 账户号码无效
	    boolean isShow = CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid);

	    // 电子邮箱无效
	    if (!isShow && CustomerParamHolder.isCurrentEmailValid(mActivity.cuid)) {
		isShow = false;
	    } else {
		isShow = true;
	    }

	    // 引导页标记
	    if (!isShow && WeiMiApplication.getCurrentUserInfo().isNaviChanged()) {
		isShow = false;
	    } else {
		isShow = true;
	    }

	    // 自动常用联系人
	    if (!isShow && CustomerParamHolder.isAutoPhoneNumbers(mActivity.cuid)) {
		isShow = false;
	    } else {
		isShow = true;
	    }

	    // Given the chain above, isShow ends false only when the number is not invalid, the email
	    // check passes, the navi flag is set and auto numbers is on; any single failure, such as
	    // an invalid number, shows the tip.
	    mViewHolder.user_accout_tip.setVisibility(View.GONE);

	    if (isShow) {
		mViewHolder.user_accout_tip.setVisibility(View.VISIBLE);
	    }

	}

	public void refreshLeftMenu(DesktopItemID currentId, final List<DesktopItem> leftMenuInfos) {
	    desktopAdapter.refreshLeftMenu(currentId, leftMenuInfos);

	    // Header and footer are not adapter rows, so their highlight is set here by comparing
	    // against HEADER (-17) and FOOTER (-18).
	    viewSelected(mViewHolder.userView, currentId.id == DesktopItemID.HEADER.id);
	    viewSelected(mViewHolder.settingVeiw, currentId.id == DesktopItemID.FOOTER.id);

	}

	@SuppressWarnings("deprecation")
	private void viewSelected(View convertView, boolean selected) {
	    if (selected) {
		convertView.setBackgroundResource(R.color.v2_menu_item_p);
	    } else {
		convertView.setBackgroundResource(R.drawable.v2_menu_item_bg);
	    }
	}

	/**
	 * Leaves the highlighted id and the header and footer backgrounds as they were.
	 */
	public void refreshLeftMenu(final List<DesktopItem> leftMenuInfos) {
	    desktopAdapter.refreshLeftMenu(leftMenuInfos);
	}

    }

}
