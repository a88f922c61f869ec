/*
 * Packs a person, a relation source and an object id under the keys that
 * ObjectAddFriendlogic.initUI reads back.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;

public class ObjectAddFriendHolder {

	public static Bundle getObjectAddFriendData(PersonInfo personInfo,
			RelationFrom relationFrom, String objectId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("personInfo", personInfo);
		bundle.putInt("relationFrom", relationFrom.index);
		bundle.putString("objectId", objectId);
		return bundle;
	}

}
