/*
 * Tests matter templates. The cases are: bundled templates unpacked at start, a matter created
 * from a server template through the page's JavaScript bridge, the editor chosen for a matter by
 * its template, and the bridge's item menu, missing-page and picked-place paths. Several tests
 * drive MatterTmplJsLogic on a bare WebView attached to a main-screen host. They then read what
 * the web view loaded and the "backstage" interface registered on it. No page script runs, so the
 * tests call that interface as the page would and check the javascript: URLs loaded back.
 */
package com.drarazo.weimi.matter.tmpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.Welcome;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterEdit;
import com.drarazo.weimi.matter.MatterEdit4Js;
import com.drarazo.weimi.matter.MatterEditMaster;
import com.drarazo.weimi.matter.act.HuaXuCopyMaster;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.google.gson.JsonObject;

import org.bu.android.misc.FileHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TmplTest {

	@Test
	public void bundledTemplatesAreUnpackedAtStart() {
		// The unpacked page is deleted first, so its existence afterwards proves this start
		// recreated it.
		File page = new File(FileHolder.HuaXuTmplRs.getHtml_url4Local("huaxu"));
		page.delete();
		Robolectric.buildActivity(Welcome.class).setup();
		StartTest.eventually(() -> {
			assertTrue(page.exists());
			assertTrue(new File(FileHolder.MATTER_TMPL + "huaxu/detail.html").exists());
			// Only the archive's contents must remain in the template folder, not the bundled
			// archive itself.
			assertFalse(new File(FileHolder.MATTER_TMPL + "resources.zip").exists());
		});
	}

	/**
	 * Builds an in-memory zip with one entry holding the text as UTF-8; the bytes form a complete
	 * archive only after try-with-resources closes the stream and writes the central directory.
	 */
	static byte[] zip(String name, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes("UTF-8"));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	@Test
	public void matterIsCreatedFromAPickedTemplateThroughTheBridge() throws Exception {
		Robolectric.buildActivity(Welcome.class); // the app's start makes its folders
		Stub.loggedIn("13900005201", "pw5201");
		JsonObject t = new JsonObject();
		t.addProperty("id", "party5201");
		t.addProperty("name", "聚会");
		t.addProperty("time", System.currentTimeMillis());
		Stub.server().publishTemplate("matter", t);
		// The archive is served at a fixed path and holds the page under a folder named after the
		// template id.
		Stub.server().putTemplateFile("/matter_template/zip/party5201.zip", zip("party5201/index.html", "<html><body>聚会</body></html>"));

		// the new-matter screen as the app opens it, then its template button
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// The redirect starts the new-matter editor for a result; that started intent is used to
		// build it.
		host.redirectSendMatter("", "", false);
		MatterEdit create = Robolectric.buildActivity(MatterEdit.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		create.findViewById(R.id.actionbar_right_btn).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(MatterTmpl.class.getName(), pick.getComponent().getClassName());

		MatterTmpl picker = Robolectric.buildActivity(MatterTmpl.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.common_gridView);
		// the list comes from the server
		ContactsTest.until(() -> grid.getAdapter().getCount() >= 2 && !picker.isLoading());
		int at = 0;
		while (!"party5201".equals(((MatterTmplInfo) grid.getAdapter().getItem(at)).getId())) {
			at++;
		}
		grid.performItemClick(null, at, 0); // downloads
		// the picker shows its loading until the archive is in and unpacked
		ContactsTest.until(() -> !picker.isLoading() && new File(FileHolder.MatterTmplRs.getHtml_url4Local("party5201")).exists());
		grid.performItemClick(null, at, 0); // picks
		assertTrue(picker.isFinishing());
		// The picker's result is handed back by hand; the editor then starts the template editor
		// for a result, read next.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		Intent page = shadowOf(create).getNextStartedActivityForResult().intent;
		MatterEdit4Js edit = Robolectric.buildActivity(MatterEdit4Js.class, page).setup().get();
		WebView web = (WebView) edit.findViewById(R.id.common_web_view);
		assertEquals(FileHolder.MatterTmplRs.getHtml_url("party5201"), shadowOf(web).getLastLoadedUrl());
		// The bridge is registered under the name backstage; the test calls it directly in place
		// of the page's script.
		MatterTmplJsInterface backstage = (MatterTmplJsInterface) shadowOf(web).getJavascriptInterface("backstage");
		assertNotNull(backstage);

		WeiMiActionBar bar = (WeiMiActionBar) edit.findViewById(R.id.actionbar);
		bar.getAction(bar.getActionCount() - 1).performClick();
		StartTest.run(200);
		// The save action does not save at once: it loads this validation call into the page,
		// whose answer comes back through sendResponse.
		assertEquals("javascript:WeiMi.validateBis()", shadowOf(web).getLastLoadedUrl());
		// the page answers with its filled fields, as its script does
		String id = ((MatterInfo) page.getSerializableExtra("MATTER_INFO")).getId();
		// The answer carries MATID, MATCONT and TMPLID inside obj; the server and local store must
		// then hold both the content and the template id.
		backstage.sendResponse("{\"obj\":{\"MATID\":\"" + id + "\",\"MATCONT\":\"周六聚餐\",\"TMPLID\":\"party5201\"}}");
		ContactsTest.until(() -> edit.isFinishing());
		StartTest.eventually(() -> {
			assertEquals("周六聚餐", Stub.server().matter(id).get("MATCONT").getAsString());
			assertEquals("周六聚餐", MatterInfoHolder.query(id).getContent());
			assertEquals("party5201", MatterInfoHolder.query(id).getTmplId());
		});
		// the new-matter screen closes with the template editor's result
		shadowOf(create).receiveResult(page, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(create.isFinishing());
		assertEquals(id, ((MatterInfo) shadowOf(create).getResultIntent().getSerializableExtra("MATTER_INFO")).getId());
	}

	@Test
	public void editingAMatterOpensTheEditorOfItsTemplate() {
		Stub.loggedIn("13900005202", "pw5202");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		MatterTmplInfo party = new MatterTmplInfo();
		party.setId("party5202");
		// Three cases: a template with an id opens the template editor, while one built with true
		// and a null template both open the plain editor.
		new MatterEditMaster.MatterEditGoHolder().toEdit(host, new MatterInfo(), party);
		assertEquals(MatterEdit4Js.class.getName(), StartTest.next(host));
		new MatterEditMaster.MatterEditGoHolder().toEdit(host, new MatterInfo(), new MatterTmplInfo(true));
		assertEquals(MatterEdit.class.getName(), StartTest.next(host));
		new MatterEditMaster.MatterEditGoHolder().toEdit(host, new MatterInfo(), (MatterTmplInfo) null);
		assertEquals(MatterEdit.class.getName(), StartTest.next(host));
	}

	@Test
	public void huaxuItemMenuOnATemplatePageCopies() {
		UserInfo user = Stub.loggedIn("13900005203", "pw5203");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		WebView web = new WebView(host);
		MatterTmplJsMaster.MatterTmplJsLogic logic = new MatterTmplJsMaster.MatterTmplJsLogic(host);
		// After initUI and loadHuaXuContent, the bridge is found registered on the web view.
		logic.initUI(web);
		logic.loadHuaXuContent();
		MatterTmplJsInterface backstage = (MatterTmplJsInterface) shadowOf(web).getJavascriptInterface("backstage");

		MatterInfo matter = new MatterInfo();
		MatterHuaXuInfo act = new MatterHuaXuInfo();
		act.setHuaXuContent("花絮一则");
		act.setMatterInfo(matter);
		CreatorInfo me = new CreatorInfo();
		me.setCID(user.getId());
		act.setCreator(me);
		// The act is stored locally under the user with the user as creator, so the menu and copy
		// below find it by id.
		HuaXuInfoHolder.saveOrUpdate(act, user.getId());

		backstage.moreOptActionItem(matter.getId(), act.getId(), "");
		StartTest.run(300);
		// The menu is a popup window, so it is reached through the application's latest popup, not
		// the activity's views.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (String item : new String[] { "复制花絮", "加入日程", "修改", "移动到其他事情", "删除" }) {
			assertNotNull(item, findButton(menu, item));
		}
		findButton(menu, "复制花絮").performClick();
		StartTest.run(300);
		// A fresh HuaXuCopyLogic reads back the copied act, so the copy outlives the logic
		// instance that made it.
		assertEquals(act.getId(), new HuaXuCopyMaster.HuaXuCopyLogic(host).getData().getId());

		// an item neither stored nor on the server cannot be copied
		new HuaXuCopyMaster.HuaXuCopyLogic(host).clear();
		backstage.copyActionItem(matter.getId(), "nosuchact", "");
		StartTest.eventually(() -> assertEquals("复制数据不合法！", ShadowToast.getTextOfLatestToast()));
	}

	/** A template not downloaded yet shows the error page, which gets none of a template's set-up. */
	@Test
	public void aMissingTemplateShowsTheErrorPageAlone() {
		Stub.loggedIn("13900005204", "pw5204");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		WebView web = new WebView(host);
		MatterTmplJsMaster.MatterTmplJsLogic logic = new MatterTmplJsMaster.MatterTmplJsLogic(host);
		logic.initUI(web);
		MatterTmplInfo missing = new MatterTmplInfo();
		missing.setId("gone5204");
		logic.loadMatterContent(false, false, missing, new MatterInfo(), false);
		// The load error is raised by hand on the URL just loaded, as the web view client would
		// receive it.
		shadowOf(web).getWebViewClient().onReceivedError(web, -14, "", shadowOf(web).getLastLoadedUrl());
		String error = shadowOf(web).getLastLoadedUrl();
		// The error page carries the missing template's id as its query.
		assertEquals("file:///android_asset/tmpl/error.html?id=gone5204", error);
		// Finishing the error page must load nothing further, so the last URL is still the error
		// page after the run.
		shadowOf(web).getWebViewClient().onPageFinished(web, error);
		StartTest.run(300);
		assertEquals(error, shadowOf(web).getLastLoadedUrl());
	}

	/** The place the picker returns reaches the page as numbers, whatever the phone's language. */
	@Test
	public void aPickedPlaceReachesThePageInAnyLanguage() {
		Stub.loggedIn("13900005205", "pw5205");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		WebView web = new WebView(host);
		MatterTmplJsMaster.MatterTmplJsLogic logic = new MatterTmplJsMaster.MatterTmplJsLogic(host);
		logic.initUI(web);
		logic.loadHuaXuContent();
		MatterTmplJsInterface backstage = (MatterTmplJsInterface) shadowOf(web).getJavascriptInterface("backstage");
		Locale was = Locale.getDefault();
		// German formatting writes decimals with a comma, so 30.25 formatted by the default locale
		// would read 30,250000; the check below demands a dot.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The page asks for an address for the field td_site, starting from zero coordinates.
			backstage.selectAddress("{\"id\":\"td_site\",\"address\":\"\",\"lat\":0,\"lon\":0}");
			StartTest.run(300);
			LocationInfo picked = new LocationInfo();
			picked.setLatitude(30.25);
			picked.setLongitude(120.15);
			picked.setAddr("西湖");
			// The result goes straight to the logic with request code 260 and the picked place as
			// the locationInfo extra.
			logic.onActivityResult(260, Activity.RESULT_OK, new Intent().putExtra("locationInfo", picked));
			StartTest.run(300);
			String js = shadowOf(web).getLastLoadedUrl();
			// Each coordinate must appear with six decimals and a dot, 30.25 as 30.250000 and
			// 120.15 as 120.150000, between the quoted arguments.
			assertTrue(js, js.startsWith("javascript:WeiMi.setAddress(") && js.contains("',30.250000,120.150000,'"));
		} finally {
			// The default locale is process-wide, so it is restored even when the assertion fails.
			Locale.setDefault(was);
		}
	}

	/**
	 * Depth-first search for the first Button whose text equals the string exactly, unlike the
	 * contains match used for text elsewhere; null when none matches.
	 */
	static View findButton(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findButton(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
