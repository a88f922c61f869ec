/*
 * Exercises a matter's acts (HuaXu) end to end under Robolectric. The flows are: creating an act
 * from the detail screen, keeping a pasted site's coordinates, browsing the server's newer copy,
 * the feed, comments and praise, deleting, moving, resending unsent work, share links, trip
 * planner results and new-comment pushes. Data is seeded by posting forms to the server, and
 * screens are reached by building each activity from the intent the previous one started. The page
 * script's side is played by calling the MatterTmplJsInterface registered as "backstage" on the
 * screen's WebView. Results are read from the server's stored acts and recorded requests, the
 * local holders, and the URL the WebView last loaded. Most checks wait with until or
 * StartTest.eventually, because network and UDP work ends after the call that starts it.
 */
package com.drarazo.weimi.matter.act;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.calrelor.sptas.R;
import com.drarazo.weimi.RequestCodes;
import org.bu.android.misc.StartHelper;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.data.RunOffService;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.db.ShareUrlInfoHolder;
import com.drarazo.weimi.share.ShareUrlInfo;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.matter.MatterDetail;
import com.drarazo.weimi.matter.MatterMoveList;
import com.drarazo.weimi.matter.act.stroke.Stroke;
import com.drarazo.weimi.matter.act.tmpl.HuaXuCmptInfo;
import com.drarazo.weimi.matter.tmpl.MatterTmplJsInterface;
import com.drarazo.weimi.matter.v2.DynamicMatterInfo;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.timeline.ChatTest;
import com.drarazo.weimi.timeline.Peer;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;


/** HuaXu, the acts of a matter: create, view, feed, comments, move, templates, share, resend. */
@RunWith(RobolectricTestRunner.class)
public class HuaXuTest {

	@BeforeClass
	public static void server() {
		// Runs once, before the first test logs in or posts.
		Stub.server();
	}

	/** Another device posts to the stand-in. */
	static void post(String path, String form) throws Exception {
		// Any status other than 200 fails the test at once, so later steps never run against data
		// that was not created.
		assertEquals(200, Stub.post(path, form));
	}

	static void matterOnServer(String id, String uid, String content) throws Exception {
		// Only the content is URL-encoded as UTF-8 so non-ASCII text survives in the form body.
		// The ids are inserted as they are.
		post("/wxlh/matterManage/CreateMatter_1.0.2", "MATID=" + id + "&CID=" + uid + "&MATTM=20300101100000000&MATCONT=" + URLEncoder.encode(content, "UTF-8"));
	}

	/** Opens the matter tab and taps the matter's row; returns the detail screen. */
	static MatterDetail openFromFeed(String content) {
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.matter_fl).findViewById(R.id.common_listView);
		// The tab fills from the server after setup, so the test waits until the matter's row is
		// present.
		assertTrue(until(() -> row(list, content) >= 0));
		// Clears the activities started so far, so that the next started activity is the detail
		// screen opened by the click.
		while (StartTest.next(main) != null) {
			// screens opened before
		}
		int i = row(list, content);
		list.performItemClick(list.getChildAt(i), i, i);
		Intent intent = shadowOf(main).getNextStartedActivity();
		MatterDetail detail = Robolectric.buildActivity(MatterDetail.class, intent).setup().get();
		// Gives the detail screen 1.5 seconds of scheduled work to load its page and acts.
		StartTest.run(1500);
		return detail;
	}

	/** The position of the matter's row in the matter tab's list, or -1. */
	static int row(ListView list, String content) {
		// The adapter check in the loop condition ends the scan at once while the list has no
		// adapter, giving -1. String.valueOf turns a null content into "null", so equals is never
		// called on a missing value.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row != null && content.equals(String.valueOf(((DynamicMatterInfo) row).getMatterInfo().getContent()))) {
				return i;
			}
		}
		return -1;
	}

	static void option(Activity activity) {
		WeiMiActionBar bar = (WeiMiActionBar) activity.findViewById(R.id.actionbar);
		// Clicks the last action in the activity's action bar, which these screens use for their
		// confirm or send step.
		bar.getAction(bar.getActionCount() - 1).performClick();
	}

	/** The first view of the given type under the activity's window. */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		// Pre-order depth-first search: the view itself is tested before its children, and null
		// comes back when no view of the type exists.
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page's bridge, which the template's script calls. */
	static MatterTmplJsInterface backstage(Activity activity) {
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		// The page's script calls the activity through the object registered as "backstage". The
		// tests call its methods directly to act as the script.
		return (MatterTmplJsInterface) shadowOf(web).getJavascriptInterface("backstage");
	}

	/** The web view has finished loading its page. */
	static void loaded(Activity activity) {
		StartTest.run(300);
		WebView web = find(activity.getWindow().getDecorView(), WebView.class);
		// onPageFinished is called by hand with the last loaded URL, so the activity's
		// page-finished handling runs. The runs before and after let the load start and the
		// handler's scheduled work finish.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		StartTest.run(300);
	}

	static String page(Activity activity) {
		// String.valueOf gives "null" when nothing has loaded yet, so callers' contains checks
		// fail instead of throwing.
		return String.valueOf(shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	/** The channel's queue sends every few seconds. */
	static boolean overUdp(java.util.function.BooleanSupplier done) {
		// Makes up to four until waits, stopping early once done holds. The final value of done is
		// returned, so a late send still counts.
		for (int i = 0; i < 4 && !done.getAsBoolean(); i++) {
			until(done);
		}
		return done.getAsBoolean();
	}

	static boolean sent(String udp, int from) {
		// Only requests recorded from index from onward are searched, so sends made before that
		// point do not count. UDP sends are recorded as "UDP " followed by the command.
		return overUdp(() -> Stub.server().requests().subList(from, Stub.server().requests().size()).contains("UDP " + udp));
	}

	static void actOnServer(String matId, String actId, String uid, String content) throws Exception {
		// Acts are created with the template id "default". The content is encoded in the same way
		// as for matters.
		post("/wxlh/matterManage/CreateAction_1.0.1", "MATID=" + matId + "&ACTID=" + actId + "&CID=" + uid + "&ACTTMPLID=default&ACTCONT=" + URLEncoder.encode(content, "UTF-8"));
	}

	@Test
	public void createFromMatterDetailPostsTheAct() throws Exception {
		UserInfo user = Stub.loggedIn("13900060001", "pw6001");
		matterOnServer("m6001", user.getId(), "春游");
		MatterDetail detail = openFromFeed("春游");
		detail.findViewById(R.id.btn_create_huaxu).performClick();
		StartTest.run(300);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(HuaXuCreate.class.getName(), intent.getComponent().getClassName());
		HuaXuCreate create = Robolectric.buildActivity(HuaXuCreate.class, intent).setup().get();
		((EditText) create.findViewById(R.id.comment_edit)).setText("第一站到了");
		option(create);
		assertTrue(until(() -> create.isFinishing()));
		// The finished create screen returns the sent act under "huaxuInfo". Its id is what finds
		// the server's copy.
		MatterHuaXuInfo sent = (MatterHuaXuInfo) shadowOf(create).getResultIntent().getSerializableExtra("huaxuInfo");
		StartTest.eventually(() -> {
			JsonObject act = Stub.server().act(sent.getId());
			assertEquals("m6001", act.get("MATID").getAsString());
			assertEquals("第一站到了", act.get("ACTCONT").getAsString());
		});
		// the matter's other users hear of it
		assertTrue(sent(RequestCodes.getSendMatterHuaxuCMD("m6001", ""), 0));
	}

	/** A pasted site keeps its place while the phone's fix moves on. */
	@Test
	public void aPastedSiteKeepsItsPlaceWhenANewFixArrives() throws Exception {
		UserInfo user = Stub.loggedIn("13900060012", "pw6012");
		matterOnServer("m6012", user.getId(), "看展");
		WeiMiPlat host = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		while (StartTest.next(host) != null) {
			// screens opened before
		}
		// A site act holding latitude 30.25 and longitude 120.15 is put through
		// HuaXuCopyLogic.copy. The create screen opened next pastes it with copy_btn.
		MatterHuaXuInfo site = new MatterHuaXuInfo(new com.drarazo.weimi.matter.MatterInfo("m6012"));
		site.setTmplId(HuaXuCmptInfo.getSiteCmpt().getId());
		site.setTmplct("{\"SITE_DATA\":{\"SLAT\":30.25,\"SLON\":120.15,\"SADDR\":\"西湖\"}}");
		new HuaXuCopyMaster.HuaXuCopyLogic(host).copy(site);
		new HuaXuCreateSuperMaster.HuaXuCreateGo(host).go(new com.drarazo.weimi.matter.MatterInfo("m6012"));
		HuaXuCreate create = Robolectric.buildActivity(HuaXuCreate.class, shadowOf(host).getNextStartedActivity()).setup().get();
		StartTest.run(300);
		create.findViewById(R.id.copy_btn).performClick();
		// The current fix is saved so the finally block can restore it, keeping later tests on the
		// same location.
		double lat = LocationManagerProxy.getLatitude(), lng = LocationManagerProxy.getLongitude();
		String city = LocationManagerProxy.getCity(), code = LocationManagerProxy.getCityCode();
		try {
			// A different fix arrives after the paste. The act that is sent must still carry the
			// pasted latitude, not this one.
			LocationManagerProxy.setFix(31.23, 121.47, "上海市", "021");
			StartTest.run(300);
		} finally {
			LocationManagerProxy.setFix(lat, lng, city, code);
		}
		option(create);
		StartTest.run(300);
		JsonObject obj = new JsonObject();
		obj.addProperty("ACTTMPLID", HuaXuCmptInfo.getSiteCmpt().getId());
		// The script's answer carries empty template content, so the BLAT value checked below can
		// only come from the pasted site.
		obj.addProperty("ACTTMPLCT", "{}");
		JsonObject answer = new JsonObject();
		answer.add("obj", obj);
		backstage(create).sendResponse(answer.toString());
		assertTrue(until(() -> create.isFinishing()));
		MatterHuaXuInfo sent = (MatterHuaXuInfo) shadowOf(create).getResultIntent().getSerializableExtra("huaxuInfo");
		StartTest.eventually(() -> assertTrue(Stub.server().act(sent.getId()).get("ACTTMPLCT").getAsString().contains("\"BLAT\":\"30.25\"")));
	}

	@Test
	public void browseFromDetailShowsTheActAsTheServerHasIt() throws Exception {
		UserInfo user = Stub.loggedIn("13900060002", "pw6002");
		matterOnServer("m6002", user.getId(), "爬山");
		actOnServer("m6002", "a6002", user.getId(), "山顶");
		MatterDetail detail = openFromFeed("爬山");
		// changed on another device since
		post("/wxlh/matterManage/ModifyAction_1.0.1", "MATID=m6002&ACTID=a6002&UID=" + user.getId() + "&ACTTMPLID=default&ACTCONT="
				+ URLEncoder.encode("山顶看日出", "UTF-8"));
		// This call is what the page's script makes when an act is tapped, and the detail screen
		// responds by starting HuaXuBrowser.
		backstage(detail).browseActObj("m6002", "a6002", "default");
		StartTest.run(300);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(HuaXuBrowser.class.getName(), intent.getComponent().getClassName());
		HuaXuBrowser browser = Robolectric.buildActivity(HuaXuBrowser.class, intent).setup().get();
		assertTrue(until(() -> Stub.server().requests().contains("POST /wxlh/matterManage/GetSngActionInfoForShared")));
		// the server's copy reloads the page, which then finishes loading again
		assertTrue(until(() -> {
			loaded(browser);
			return page(browser).contains("山顶看日出");
		}));
	}

	@Test
	public void feedPullsTheActsOfTheUsersMatters() throws Exception {
		UserInfo user = Stub.loggedIn("13900060003", "pw6003");
		String friend = Stub.server().addUser("13900060033", "pw6033", "阿福");
		// The friend creates the matter and invites the user through the INVIT JSON with IF_REC 1,
		// so the act posted next belongs to one of the user's matters.
		post("/wxlh/matterManage/CreateMatter_1.0.2", "MATID=m6003&CID=" + friend + "&MATTM=20300101100000000&MATCONT=%E8%81%9A%E9%A4%90&INVIT="
				+ URLEncoder.encode("[{\"INVT\":\"" + user.getId() + "\",\"NM\":\"me\",\"IF_REC\":1}]", "UTF-8"));
		actOnServer("m6003", "a6003", friend, "菜已经点好");
		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		new HuaXuMaster.HuaXuGo(main).go();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// HuaXuGo may start other activities first. Started intents are skipped until the one for
		// HuaXu appears.
		while (intent != null && !HuaXu.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		HuaXu feed = Robolectric.buildActivity(HuaXu.class, intent).setup().get();
		loaded(feed);
		assertTrue(until(() -> Stub.server().requests().contains("POST /wxlh/matterManage/GetAllActionView")));
		// The feed's pull is stored in HuaXuAssembleHolder, and the page text must then come from
		// it.
		assertTrue(until(() -> !HuaXuAssembleHolder.getInstance().queryAll(user.getId(), "20").isEmpty()));
		assertEquals("菜已经点好", HuaXuAssembleHolder.getInstance().queryAll(user.getId(), "20").get(0).getHuaXuContent());
		assertTrue(until(() -> page(feed).contains("菜已经点好")));
	}

	@Test
	public void commentPraiseAndDeleteThroughThePage() throws Exception {
		UserInfo user = Stub.loggedIn("13900060004", "pw6004");
		matterOnServer("m6004", user.getId(), "野餐");
		actOnServer("m6004", "a6004", user.getId(), "带了西瓜");
		MatterDetail detail = openFromFeed("野餐");
		// the page asks for the comment box, the user writes and sends
		backstage(detail).showCmtActBox("m6004", "a6004", "0", "", "评论");
		StartTest.run(300);
		View bar = detail.findViewById(R.id.ed_msgeditor);
		((EditText) bar).setText("真甜");
		detail.findViewById(R.id.btn_send).performClick();
		// The server keeps an act's comments in its CMS array. One entry means the typed comment
		// arrived.
		assertTrue(until(() -> Stub.server().act("a6004").getAsJsonArray("CMS").size() == 1));
		JsonObject cmt = Stub.server().act("a6004").getAsJsonArray("CMS").get(0).getAsJsonObject();
		assertEquals("真甜", cmt.get("CMCONT").getAsString());
		assertTrue(sent(RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST, 0));

		// A second call with type "1" adds an entry whose CMTTP is 1, the praise named in the
		// test.
		backstage(detail).createActCmt("m6004", "a6004", "1", "", "");
		assertTrue(until(() -> Stub.server().act("a6004").getAsJsonArray("CMS").size() == 2));
		assertEquals(1, Stub.server().act("a6004").getAsJsonArray("CMS").get(1).getAsJsonObject().get("CMTTP").getAsInt());

		// long press on one's own comment, then delete
		backstage(detail).actCmtOption("m6004", "a6004", cmt.get("CMID").getAsString(), user.getId());
		StartTest.run(300);
		shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		// A deleted comment stays at index 0 with CSTATE 2 rather than being removed from CMS.
		assertTrue(until(() -> Stub.server().act("a6004").getAsJsonArray("CMS").get(0).getAsJsonObject().get("CSTATE").getAsInt() == 2));
	}

	@Test
	public void deleteActFromThePage() throws Exception {
		UserInfo user = Stub.loggedIn("13900060005", "pw6005");
		matterOnServer("m6005", user.getId(), "骑行");
		actOnServer("m6005", "a6005", user.getId(), "爆胎了");
		MatterDetail detail = openFromFeed("骑行");
		backstage(detail).deleteAction("m6005", "a6005");
		StartTest.run(300);
		// Deleting an act asks first. Confirming the latest dialog sends the delete.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		StartTest.eventually(() -> {
			// The server marks the act with ACTSTATE 2, and the local holder no longer returns it.
			assertEquals(2, Stub.server().act("a6005").get("ACTSTATE").getAsInt());
			assertEquals(null, HuaXuInfoHolder.query("a6005"));
		});
	}

	@Test
	public void moveToAnotherMatterFromTheItemMenu() throws Exception {
		UserInfo user = Stub.loggedIn("13900060006", "pw6006");
		matterOnServer("m6006", user.getId(), "旧群");
		matterOnServer("m6016", user.getId(), "新群");
		actOnServer("m6006", "a6006", user.getId(), "合影");
		MatterDetail detail = openFromFeed("旧群");
		backstage(detail).moreOptActionItem("m6006", "a6006", "default");
		StartTest.run(300);
		ContactsTest.click(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), "移动到其他事情");
		StartTest.run(300);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		MatterMoveList move = Robolectric.buildActivity(MatterMoveList.class, intent).setup().get();
		ListView list = (ListView) move.findViewById(R.id.common_listView);
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// Only rows between the headers and footers are cast to MatterInfo. Clicking check_iv on
		// m6016's row chooses it as the target.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if ("m6016".equals(((com.drarazo.weimi.matter.MatterInfo) list.getAdapter().getItem(i)).getId())) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.check_iv).performClick();
			}
		}
		until(() -> move.isFinishing());
		assertTrue(until(() -> move.isFinishing()));
		StartTest.eventually(() -> {
			// A move leaves the old act at ACTSTATE 2 and a new act with the same content under
			// m6016.
			assertEquals(2, Stub.server().act("a6006").get("ACTSTATE").getAsInt());
			boolean moved = false;
			for (com.google.gson.JsonElement a : Stub.server().actsOf("m6016")) {
				moved |= "合影".equals(a.getAsJsonObject().get("ACTCONT").getAsString());
			}
			assertTrue(moved);
		});
	}

	@Test
	public void unsentActsAndCommentsAreResent() throws Exception {
		UserInfo user = Stub.loggedIn("13900060007", "pw6007");
		matterOnServer("m6007", user.getId(), "夜跑");
		actOnServer("m6007", "a6017", user.getId(), "五公里");
		// kept as the create screen and the comment logic keep them when the server cannot be reached
		MatterHuaXuInfo act = new MatterHuaXuInfo(new com.drarazo.weimi.matter.MatterInfo("m6007"));
		act.setId("a6007");
		act.setHuaXuContent("十公里");
		act.setCreator(WeiMiApplication.getCurrentUserInfo().creatorCreatInfo());
		act.setHuaxuFlag(0);
		HuaXuInfoHolder.saveOrUpdate(act, user.getId());
		MatterHuaXuCmtInfo cmt = new MatterHuaXuCmtInfo();
		cmt.setCMID("c6007");
		cmt.setMATID("m6007");
		cmt.setACTID("a6017");
		cmt.setCMCONT("加油");
		cmt.setCreator(WeiMiApplication.getCurrentUserInfo().creatorCreatInfo());
		CacheInfoHolder.saveOrUpdate(new CacheInfo(cmt.getCMID(), MatterHuaXuCmtInfo.creator(cmt).toString(), user.getId(), CacheType.MATTER_COMMENTS_HTTP_CREATE));

		// RunOffService is built from the intent that getRunOffService returns, and one
		// startCommand runs it.
		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), 1319)).create().startCommand(0, 1);
		// Both items must reach the server: act a6007 itself, and the comment attached to the act
		// a6017 that already exists there.
		assertTrue(until(() -> Stub.server().act("a6007") != null && Stub.server().act("a6017").getAsJsonArray("CMS").size() == 1));
		assertEquals("十公里", Stub.server().act("a6007").get("ACTCONT").getAsString());
		assertTrue(until(() -> HuaXuInfoHolder.queryAllUnUploaded(user.getId()).isEmpty()));
		assertTrue(until(() -> CacheInfoHolder.queryAll(user.getId(), CacheType.MATTER_COMMENTS_HTTP_CREATE).isEmpty()));
	}

	@Test
	public void shareLinkOfAnActFromThePage() throws Exception {
		UserInfo user = Stub.loggedIn("13900060008", "pw6008");
		matterOnServer("m6008", user.getId(), "画展");
		actOnServer("m6008", "a6008", user.getId(), "门票两张");
		MatterDetail detail = openFromFeed("画展");
		backstage(detail).shareActionItem("m6008", "a6008", "default");
		assertTrue(until(() -> ShareUrlInfoHolder.query("a6008", ShareUrlInfo.ShareUrlType.HUAXU) != null));
		// The share request path is built from the matter id, the template, and the act id.
		assertTrue(Stub.server().requests().contains("POST /urlV1.1/m6008/default/act/a6008/default"));
		assertTrue(ShareUrlInfoHolder.query("a6008", ShareUrlInfo.ShareUrlType.HUAXU).getUrl().endsWith("/s/m6008/a6008"));
	}

	@Test
	public void tripPlannerResultBecomesTheNewAct() throws Exception {
		UserInfo user = Stub.loggedIn("13900060009", "pw6009");
		matterOnServer("m6009", user.getId(), "自驾游");
		MatterDetail detail = openFromFeed("自驾游");
		// The Discover_Stroke type makes the create screen start Stroke for a result, which is
		// read next.
		new HuaXuCreateSuperMaster.HuaXuCreateGo(detail).go(new com.drarazo.weimi.matter.MatterInfo("m6009"),
				HuaXuCreateSuperMaster.HuaXuCreatType.Discover_Stroke);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		HuaXuCreate create = Robolectric.buildActivity(HuaXuCreate.class, intent).setup().get();
		StartTest.run(300);
		org.robolectric.shadows.ShadowActivity.IntentForResult toStroke = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Stroke.class.getName(), toStroke.intent.getComponent().getClassName());
		Stroke stroke = Robolectric.buildActivity(Stroke.class, toStroke.intent).setup().get();
		option(stroke);
		assertTrue(stroke.isFinishing());
		// Stroke's result code and intent are handed back to the create screen, which is what the
		// platform would do on return.
		shadowOf(create).receiveResult(toStroke.intent, shadowOf(stroke).getResultCode(), shadowOf(stroke).getResultIntent());
		StartTest.run(300);
		// The planner's output is kept in the application's cmptCnt under "cmptCnt". START_TM
		// shows it holds a trip.
		String trip = WeiMiApplication.getCmptCnt().getString("cmptCnt");
		assertTrue(trip, trip.contains("START_TM"));

		option(create);
		StartTest.run(300);
		// the trip page's script answers the check with its content
		JsonObject obj = new JsonObject();
		obj.addProperty("ACTTMPLID", HuaXuCmptInfo.getStrokeCmpt().getId());
		obj.addProperty("ACTTMPLCT", trip);
		JsonObject answer = new JsonObject();
		answer.add("obj", obj);
		// The answer plays the trip page's script and returns the stroke template id with the trip
		// content, after which the create screen sends and finishes.
		backstage(create).sendResponse(answer.toString());
		assertTrue(until(() -> create.isFinishing()));
		MatterHuaXuInfo sent = (MatterHuaXuInfo) shadowOf(create).getResultIntent().getSerializableExtra("huaxuInfo");
		StartTest.eventually(() -> {
			assertEquals(HuaXuCmptInfo.getStrokeCmpt().getId(), Stub.server().act(sent.getId()).get("ACTTMPLID").getAsString());
			assertTrue(Stub.server().act(sent.getId()).get("ACTTMPLCT").getAsString().contains("START_TM"));
		});
	}

	/** Another user comments on the user's act: the push makes a new-comments row in the matter tab, which opens the act with it. */
	@Test
	public void newCommentOfAnotherUserOpensFromTheMatterTab() throws Exception {
		// a channel of this test's own, not one left by an earlier test's login
		Peer.resetChannel();
		Peer peer = new Peer("13900060040", "pw6040");
		UserInfo user = ChatTest.online("13900060010");
		matterOnServer("m6010", user.getId(), "烧烤");
		actOnServer("m6010", "a6010", user.getId(), "炭火正旺");
		// The comment is created on the server by the peer, not by the user under test.
		post("/wxlh/matterManage/CreateComment", "ACTID=a6010&UID=" + peer.uid + "&CMTID=c6010&CMTTP=0&CMTCONT=" + URLEncoder.encode("闻着真香", "UTF-8"));
		// The peer's broadcast is what leads the user's side to store a MATTER_HAS_NEW_COMMENTS
		// cache entry, which the test waits for.
		peer.send(RequestCodes.MATTER_COMMENTS_SEND_BROAD_CAST, "{\"ACTID\":\"a6010\",\"RPLCMID\":\"\"}");
		assertTrue(until(() -> !CacheInfoHolder.queryAll(user.getId(), CacheType.MATTER_HAS_NEW_COMMENTS).isEmpty()));

		WeiMiPlat main = Robolectric.buildActivity(WeiMiPlat.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.matter_fl).findViewById(R.id.common_listView);
		// A one-element array lets the lambda record the row position across its retries.
		int[] at = { -1 };
		assertTrue(until(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				// A row that does not match keeps the previous value, so the scan ends on the last
				// new-comments row.
				at[0] = row instanceof DynamicMatterInfo && ((DynamicMatterInfo) row).getDtype().isNewCmts() ? i : at[0];
			}
			return at[0] >= 0;
		}));
		while (StartTest.next(main) != null) {
			// screens opened before
		}
		// The new-comments row opens MatterHuaXuNewCmts rather than the matter's detail screen.
		list.performItemClick(list.getChildAt(at[0]), at[0], at[0]);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MatterHuaXuNewCmts.class.getName(), intent.getComponent().getClassName());
		MatterHuaXuNewCmts cmts = Robolectric.buildActivity(MatterHuaXuNewCmts.class, intent).setup().get();
		loaded(cmts);
		// The page URL must carry both the act's text and the peer's comment.
		assertTrue(until(() -> page(cmts).contains("炭火正旺") && page(cmts).contains("闻着真香")));
	}
}
