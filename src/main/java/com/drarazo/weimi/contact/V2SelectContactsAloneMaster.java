package com.drarazo.weimi.contact;

import com.drarazo.weimi.app.WeiMiActivity;

public interface V2SelectContactsAloneMaster {

	/**
	 * Adds nothing to ContactsBasicLogic. The ContactsFilter named _cdRedirect is passed straight
	 * to the parent.
	 */
	public static class V2SelectContactsAloneLogic extends V3ContactsBasicMaster.ContactsBasicLogic {

		public V2SelectContactsAloneLogic(WeiMiActivity t,
				V3ContactsBasicMaster.ContactsFilter _cdRedirect,
				V3ContactsBasicMaster.V3ContactsBasicListener _listener) {
			super(t, _cdRedirect, _listener);
		}
	}
	
}
