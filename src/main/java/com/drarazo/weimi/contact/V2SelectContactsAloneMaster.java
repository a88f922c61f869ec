package com.drarazo.weimi.contact;

import com.drarazo.weimi.app.WeiMiActivity;

public interface V2SelectContactsAloneMaster {

	/**
	 * Adds nothing to ContactsBasicLogic. The ContactsFilter is passed straight to the parent as
	 * its list filter.
	 */
	public static class V2SelectContactsAloneLogic extends V3ContactsBasicMaster.ContactsBasicLogic {

		public V2SelectContactsAloneLogic(WeiMiActivity t,
				V3ContactsBasicMaster.ContactsFilter _listFilter,
				V3ContactsBasicMaster.V3ContactsBasicListener _listener) {
			super(t, _listFilter, _listener);
		}
	}
	
}
