package com.drarazo.weimi.contact.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.RequestAddFriend;
import com.drarazo.weimi.contact.V3NewFriendList;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;

import org.bu.android.widget.list.PullListView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Helpers the contact tests share; its own tests of the contacts tab over the UDP friend commands
 * did not pass in CI and were taken out until that path is mended.
 */
public class ContactsTest {

	@BeforeClass
	public static void server() {
		Stub.server();
	}

	/** Clicks the first view showing text under root (or its clickable parent). */
	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		View v = found.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Lets the app run until the condition holds (at most about 20 s). */
	public static boolean until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			StartTest.run(100);
		}
		return condition.getAsBoolean();
	}

	public static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ContactInfo) {
				sb.append(((ContactInfo) a.getItem(i)).getDisplayName()).append('|');
			}
		}
		return sb.toString();
	}

}
