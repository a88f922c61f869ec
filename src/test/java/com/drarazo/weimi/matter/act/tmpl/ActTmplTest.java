/*
 * Tests the act-template flow end to end against the stub server. It publishes one template group
 * for the matter template "default" and a zip holding that template's page, then opens a new entry
 * of a plain matter from the main screen and follows its template button into the picker. The
 * picker's first start stores the list locally. A second start lists it: the first tap downloads
 * and unpacks the archive, and the second tap returns it. The result is fed back to the entry
 * screen, whose web view must then show the template's page.
 */
package com.drarazo.weimi.matter.act.tmpl;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.db.ActionTmplInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuCreate;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bu.android.misc.FileHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Act templates: picked on the new-entry screen from the template server, unpacked and loaded there. */
@RunWith(RobolectricTestRunner.class)
public class ActTmplTest {

	@Test
	public void aPickedActTemplateIsFetchedUnpackedAndLoadedIntoTheNewEntry() throws Exception {
		// It is only built, not set up, so none of the start screen's lifecycle runs.
		Robolectric.buildActivity(Welcome.class); // the app's start makes its folders
		UserInfo user = Stub.loggedIn("13900061001", "pw61001");
		String id = "trip61001";
		JsonObject tmpl = new JsonObject();
		// The four keys are present but empty; only id, name and price carry values.
		for (String k : new String[] { "desc", "thumbnails", "zip_url", "html_url" }) {
			tmpl.addProperty(k, "");
		}
		tmpl.addProperty("id", id);
		tmpl.addProperty("name", "游记");
		tmpl.addProperty("price", 0);
		// The group ties the act list to the matter template "default", the name the POST path
		// checked below must carry.
		JsonObject group = new JsonObject();
		group.addProperty("mat", "default");
		group.addProperty("time", System.currentTimeMillis());
		group.add("acts", new JsonArray());
		group.getAsJsonArray("acts").add(tmpl);
		Stub.server().publishTemplate("act", group);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// The entry sits under a folder named after the id; the wait below passes only once a
			// page exists at the local html path for that id.
			out.putNextEntry(new ZipEntry(id + "/index.html"));
			out.write("<html><body>游记</body></html>".getBytes("UTF-8"));
		}
		// The archive is served at the path FileHolder derives for this id, so a download for that
		// id finds it.
		Stub.server().putTemplateFile(FileHolder.ActsTmplRs.getZip_url4Rs(id), zip.toByteArray());

		// a new entry of a plain matter, and its template button
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// Drains the screens the main screen started during setup, so the next started activity
		// read below is the entry screen.
		while (StartTest.next(host) != null) {
			// screens opened before
		}
		MatterInfo matter = new MatterInfo();
		matter.setId("m61001");
		new HuaXuCreateSuperMaster.HuaXuCreateGo(host).go(matter);
		HuaXuCreate create = Robolectric.buildActivity(HuaXuCreate.class, shadowOf(host).getNextStartedActivity()).setup().get();
		create.findViewById(R.id.actionbar_right_btn).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(ActionTmpl.class.getName(), pick.getComponent().getClassName());

		// the picker asks the template server for the act templates of the matter's template
		Robolectric.buildActivity(ActionTmpl.class, pick).setup();
		// The first picker start is only checked to store the template locally under the user's
		// id; its screen is not kept.
		assertTrue(until(() -> "游记".equals(ActionTmplInfoHolder.query(user.getId(), id).getName())));
		assertTrue(Stub.server().requests().contains("POST /act_tmpl/tmp/default/" + user.getId()));

		// opened again, it lists the template; a tap downloads and unpacks it, the next one picks it
		ActionTmpl picker = Robolectric.buildActivity(ActionTmpl.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.common_gridView);
		assertEquals(id, ((HuaXuCmptInfo) grid.getAdapter().getItem(0)).getId());
		grid.performItemClick(null, 0, 0);
		// The wait needs both the loading flag cleared and the unpacked page on disk.
		assertTrue(until(() -> !picker.isLoading() && new File(FileHolder.ActsTmplRs.getHtml_url4Local(id)).exists()));
		grid.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());

		// the new entry loads the picked template's page
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		WebView web = (WebView) create.findViewById(R.id._webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(FileHolder.ActsTmplRs.getHtml_url(id), shadowOf(web).getLastLoadedUrl());
	}
}
