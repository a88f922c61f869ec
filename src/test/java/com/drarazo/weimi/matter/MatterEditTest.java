/*
 * Robolectric tests of creating and editing matters through MatterEdit against the stub server.
 * newMatterEditor opens the editor the way the main screen does for a new matter. save types the
 * content and taps send, waits until the editor stops loading, and returns the server's JSON for
 * the matter id the editor keeps in its intent. Tests compare that JSON with the local
 * MatterInfoHolder store, the recorded requests (HTTP paths and UDP codes) and the editor's result
 * intent. One test skips the editor and drives the resend service directly.
 */
package com.drarazo.weimi.matter;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.annex.MatterAnnexCreate;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating and editing a matter from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MatterEditTest {

	@BeforeClass
	public static void server() {
		// Runs once before the tests so the stub server is in place before any activity sends a
		// request.
		Stub.server();
	}

	/** The editor the main screen opens for a new matter (request 3856). */
	static MatterEdit newMatterEditor(WeiMiPlat main) {
		// Empty strings and false start a new matter that is not public. In
		// openMatterCreateAndEditReturnAndClose, true instead gives a matter whose id starts with
		// P_.
		main.redirectSendMatter("", "", false);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MatterEdit.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MatterEdit.class, intent).setup().get();
	}

	/** Types the content and taps the action bar's send button; returns the matter the server keeps. */
	static JsonObject save(MatterEdit edit, String content) {
		((EditText) edit.findViewById(R.id.matter_et)).setText(content);
		((WeiMiActionBar) edit.findViewById(R.id.actionbar)).getAction(0).performClick();
		// the editor shows its loading until the server has answered (not at all when refused)
		assertTrue(until(() -> !edit.isLoading()));
		// The editor carries its MatterInfo in its own intent under MATTER_INFO, so the id is read
		// back from there after sending. The server lookup is null when no matter was stored, as
		// with the blank title in emptyTitleIsRefused.
		MatterInfo info = (MatterInfo) edit.getIntent().getSerializableExtra("MATTER_INFO");
		return Stub.server().matter(info.getId());
	}

	@Test
	public void createMatterIsStoredSentAndBroadcast() {
		UserInfo user = Stub.loggedIn("13900040001", "pw4001");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		MatterEdit edit = newMatterEditor(main);
		JsonObject sent = save(edit, "周六爬山");
		assertNotNull(sent);
		assertEquals("周六爬山", sent.get("MATCONT").getAsString());
		assertEquals(user.getId(), sent.get("CID").getAsString());
		String id = sent.get("MATID").getAsString();
		// The local store holds the same matter with If_UPLOADED 1 once the server has accepted
		// it.
		MatterInfo stored = MatterInfoHolder.query(id);
		assertEquals("周六爬山", stored.getContent());
		assertEquals(1, stored.getIf_UPLOADED());
		// numbers go out as text too (loopj 1.4.4 drops them otherwise)
		assertEquals(String.valueOf(stored.getMatterType().value), sent.get("MATTP").getAsString());
		// The stub records the broadcast as the request "UDP 0401". The wait's result is not
		// checked, and the assert that follows prints the whole request list if the broadcast
		// never arrived.
		until(() -> Stub.server().requests().contains("UDP 0401"));
		assertTrue(Stub.server().requests().toString(), Stub.server().requests().contains("UDP 0401"));
	}

	@Test
	public void editKeepsTheWholeTextOfAMatterAtTheLengthLimit() {
		Stub.loggedIn("13900040007", "pw4007");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		// The test sends an edit without touching this text and expects every character to remain
		// in the server's MATCONT.
		String text = "周六早上八点在学校东门集合，一起坐大巴去郊外露营，记得带上帐篷、睡袋和足够的饮水";
		String id = save(newMatterEditor(main), text).get("MATID").getAsString();
		// toEdit starts the editor for the stored matter from the main screen, and the started
		// intent is taken from the main screen's shadow.
		new MatterEditMaster.MatterEditGoHolder().toEdit(main, MatterInfoHolder.query(id));
		MatterEdit edit = Robolectric.buildActivity(MatterEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((WeiMiActionBar) edit.findViewById(R.id.actionbar)).getAction(0).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/matterManage/ModifyMatter"));
			assertEquals(text, Stub.server().matter(id).get("MATCONT").getAsString());
		});
	}

	@Test
	public void openMatterCreateAndEditReturnAndClose() {
		Stub.loggedIn("13900040003", "pw4003");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		// With true, sending finishes the editor and puts the matter in its result intent instead
		// of opening anything, and the matter id carries the P_ prefix.
		main.redirectSendMatter("", "", true);
		MatterEdit create = Robolectric.buildActivity(MatterEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.matter_et)).setText("公开讲座");
		((WeiMiActionBar) create.findViewById(R.id.actionbar)).getAction(0).performClick();
		assertTrue(until(() -> create.isFinishing()));
		MatterInfo open = (MatterInfo) shadowOf(create).getResultIntent().getSerializableExtra("MATTER_INFO");
		assertTrue(open.getId().startsWith("P_"));
		assertEquals("公开讲座", Stub.server().matter(open.getId()).get("MATCONT").getAsString());

		// Editing the public matter goes to ModifyPubMatter rather than ModifyMatter. The editor
		// then finishes with RESULT_OK and the edit flag set in its result.
		new MatterEditMaster.MatterEditGoHolder().toEdit(main, open);
		MatterEdit edit = Robolectric.buildActivity(MatterEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.matter_et)).setText("公开讲座改期");
		((WeiMiActionBar) edit.findViewById(R.id.actionbar)).getAction(0).performClick();
		StartTest.eventually(() -> {
			assertTrue(Stub.server().requests().contains("POST /wxlh/pubmatterManage/ModifyPubMatter"));
			assertEquals("公开讲座改期", Stub.server().matter(open.getId()).get("MATCONT").getAsString());
			assertTrue(edit.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
			assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("edit", false));
		});
	}

	@Test
	public void listAttachmentIsUploadedAndSentWithTheMatter() {
		Stub.loggedIn("13900040006", "pw4006");
		MatterEdit edit = newMatterEditor(Robolectric.buildActivity(WeiMiPlat.class).setup().get());
		// more_btn reveals the attachment area. Tapping its label and then the grid's first cell
		// shows a popup whose item_list entry starts MatterAnnexCreate.
		edit.findViewById(R.id.more_btn).performClick();
		android.view.View annex = edit.findViewById(R.id.wm_matter_annex);
		annex.findViewById(R.id._label).performClick();
		android.widget.GridView grid = (android.widget.GridView) annex.findViewById(R.id.common_gridView);
		grid.performItemClick(null, 0, 0);
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivity();
		assertEquals(MatterAnnexCreate.class.getName(), intent.getComponent().getClassName());
		MatterAnnexCreate list = Robolectric.buildActivity(MatterAnnexCreate.class, intent).setup().get();
		// Gives the list page 1500 ms before its send action is tapped.
		StartTest.run(1500);
		((WeiMiActionBar) list.findViewById(R.id.actionbar)).getAction(0).performClick();
		// the list page answers as its script does
		((com.drarazo.weimi.matter.tmpl.MatterTmplJsInterface) shadowOf((android.webkit.WebView) list.findViewById(R.id._webview))
				.getJavascriptInterface("backstage")).sendResponse("{\"obj\":{\"ACTTMPLID\":\"" + HuaXuCmptInfo.getListCmpt().getId()
						+ "\",\"ACTTMPLCT\":\"{\\\"items\\\":[\\\"买水\\\"]}\"}}");
		StartTest.run(300);
		assertTrue(list.isFinishing());
		// The list page and the editor are separate Robolectric activities, so the page's result
		// is passed to the editor by hand with receiveResult, using the same intent.
		shadowOf(edit).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// Adding the list leaves the grid with two items and the new file first. The test waits
		// until that file reports it was sent, then checks that its FID appears in the recorded
		// requests and in the TMPLCT the server keeps for the saved matter.
		assertTrue(until(() -> grid.getAdapter().getCount() == 2 && ((WeiMiFileInfo) grid.getAdapter().getItem(0)).isSendSuccess()));
		WeiMiFileInfo file = (WeiMiFileInfo) grid.getAdapter().getItem(0);
		assertTrue(Stub.server().requests().toString().contains(file.getFID()));
		assertTrue(save(edit, "野餐清单").get("TMPLCT").getAsString().contains(file.getFID()));
	}

	@Test
	public void pickSystemBackground() {
		Stub.loggedIn("13900040004", "pw4004");
		// Publishes one system background so the list has at least one row to pick.
		Stub.server().publishSysBackground("bg4004", "海边日落");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(main) != null) {
			// screens the login opened
		}
		MatterEdit edit = newMatterEditor(main);
		// The camera button shows a popup, and its item_sys_cst entry starts MatterSysCstBgList.
		edit.findViewById(R.id.matter_camera_btn).performClick();
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_sys_cst).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivity();
		assertEquals(MatterSysCstBgList.class.getName(), intent.getComponent().getClassName());
		MatterSysCstBgList list = Robolectric.buildActivity(MatterSysCstBgList.class, intent).setup().get();
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.common_listView);
		// the backgrounds come from the server
		assertTrue(until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 0));
		// Clicking the rendered first row finishes the list at once, with the picked
		// MatterSysCstBg in its result under matterSysCstBg.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		assertTrue(list.isFinishing());
		MatterSysCstBg picked = (MatterSysCstBg) shadowOf(list).getResultIntent().getSerializableExtra("matterSysCstBg");
		assertEquals("海边日落", picked.getDes());
	}

	@Test
	public void unsentMatterIsResentAfterReconnect() {
		UserInfo user = Stub.loggedIn("13900040005", "pw4005");
		// An unsent matter is built by hand, with the user as creator and sole invitee, and stored
		// with If_UPLOADED 0 so it counts as not yet sent.
		MatterInfo unsent = new MatterInfo();
		unsent.setContent("离线写的事");
		unsent.setStartTime(System.currentTimeMillis());
		unsent.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(user.getId()));
		unsent.setInvitePersons(java.util.Arrays.asList(EditMatterCommonMaster.EditMatterCommonLogic.getCreatorSendInfo(user.getId())));
		unsent.setIf_UPLOADED(0);
		MatterInfoHolder.saveOrUpdate(unsent, user.getId());
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The run-off service is created and given one start command with the intent StartHelper
		// builds. The test then expects the matter on the server and its local flag changed to 1.
		Robolectric.buildService(com.drarazo.weimi.data.RunOffService.class, org.bu.android.misc.StartHelper.getRunOffService(app, 1319)).create()
				.startCommand(0, 1);
		StartTest.eventually(() -> {
			assertEquals("离线写的事", Stub.server().matter(unsent.getId()).get("MATCONT").getAsString());
			assertEquals(1, MatterInfoHolder.query(unsent.getId()).getIf_UPLOADED());
		});
	}

	@Test
	public void emptyTitleIsRefused() {
		Stub.loggedIn("13900040002", "pw4002");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		MatterEdit edit = newMatterEditor(main);
		// A title of only spaces is refused: save returns null because the server holds no matter
		// for the editor's id, and the editor stays open.
		assertNull(save(edit, "  "));
		assertFalse(edit.isFinishing());
	}
}
