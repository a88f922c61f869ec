/*
 * Shows the people invited to a matter as list rows with avatar, display name and a participation
 * label. getView reuses an item view through the InvitViewHolder kept in its tag, and init fills
 * that holder from the PersonInfo at the position. The session id, the activity's cuid and the
 * matter id are captured once in the constructor and shared by every row. Tapping a row opens the
 * person's contact detail when they are a stored contact of the current user, and otherwise starts
 * the add-friend flow tied to this matter.
 */
package com.drarazo.weimi.matter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.ObjectAddFriendMaster;
import com.drarazo.weimi.contact.PersonInfo;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MatterInvitsAdapter extends WMAdapter<PersonInfo> {

	private WeiMiActivity mActivity;
	private ContactDisplayNameHolder displayNameHolder;

	/**
	 * Read once at construction and passed to the avatar loader for every row, so rows use the
	 * session id current when the adapter was made.
	 */
	public String session = "";

	public MatterInvitsAdapter(WeiMiActivity mActivity, String MATID) {
		super(new ArrayList<PersonInfo>());
		this.session = WeiMiApplication.getSessionId();
		this.MATID = MATID;
		this.mActivity = new WeakReference<WeiMiActivity>(mActivity).get();
		this.displayNameHolder = new ContactDisplayNameHolder(3,
				mActivity.cuid);
	}

	/**
	 * Passed to the add-friend flow when a tapped person is not yet a contact.
	 */
	private String MATID = "";

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonInfo personInfo = datas.get(position);
		// Inflate only when no recycled view is supplied; the holder is stored as the view's tag
		// so a recycled view gets its own holder back without looking up its child views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.wm_contacts_list_item_contacts, null);
			mViewHolder = new InvitViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (InvitViewHolder) convertView.getTag();
		}
		mViewHolder.init(position, personInfo);
		return convertView;
	}

	class InvitViewHolder extends WMAdapter<PersonInfo>.WMItemViewHolder {

		private ImageView avatar_iv;
		private TextView nickname_tv;
		private TextView tv_contact_relation;
		private View contact_item;

		protected InvitViewHolder(View convertView) {
			super(convertView);
			avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			nickname_tv = (TextView) convertView
					.findViewById(R.id.nickname_tv);
			tv_contact_relation = (TextView) convertView
					.findViewById(R.id.relation_tv);
			contact_item = convertView.findViewById(R.id.contact_item);
		}

		@Override
		public void init(int position, final PersonInfo personInfo) {
			// Reset to the default photo first so a recycled row never keeps the previous person's
			// image when no new one is set.
			avatar_iv.setImageResource(R.drawable.ic_default_photo);
			UserAvatarHolder.getInstance().displayImage4Mid(
					personInfo.getId(), avatar_iv, session);
			displayNameHolder.displayName(personInfo.getDisplayName(),
					personInfo.getId(), nickname_tv);
			// IF_REC 1 shows 已参与 and 2 shows 已退出; any other value clears the label, which also
			// removes text left over from a recycled row.
			if (personInfo.getIF_REC() == 1) {
				tv_contact_relation.setText("已参与");
			} else if (personInfo.getIF_REC() == 2) {
				tv_contact_relation.setText("已退出");
			} else {
				tv_contact_relation.setText("");
			}
			contact_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The contact lookup runs at click time, not bind time, so it reflects the
					// user's contacts when the row is tapped.
					ContactInfo contactInfo = ContactInfoHolder
							.queryByFrid(personInfo.getId(),
									mActivity.cuid);
					if (contactInfo != null) {
						mActivity.redirectContactDetail(
								contactInfo,
								V2ContactAppMaster.CdRedirect.DETAIL);
					} else {
						new ObjectAddFriendMaster.ObjAddFridCreator(mActivity).toObjAddFrid(
								personInfo, MATID);
					}
				}
			});

		}

	}

}
