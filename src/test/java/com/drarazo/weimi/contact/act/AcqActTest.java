/*
 * Runs the acquaintance-post screens end to end under Robolectric against the Stub server. Posts
 * and comments are seeded straight over HTTP with Stub.post. The contacts tab of the main screen
 * is opened, and the intents it fires are followed into AcqActs, AcqActDetail and AcqActCreate.
 * Each result is then checked against both the list adapters and the JSON the server stores. Every
 * wait goes through ContactsTest.until, which polls a condition while idling the main looper, so
 * assertions after a click allow for asynchronous HTTP and UDP work. Each test logs in its own
 * account and uses its own post ids.
 */
package com.drarazo.weimi.contact.act;

import static com.drarazo.weimi.contact.v2.ContactsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.data.RunOffService;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.plat.WeiMiPlat;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/** Acquaintance posts: the feed, create, detail, like, comment, reply, delete and resend. */
@RunWith(RobolectricTestRunner.class)
public class AcqActTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test, so every helper below has a server to post to and read from.
		Stub.server();
	}

	/** A post made on another device. */
	static void postOnServer(String actId, String uid, String content, int pavr) throws Exception {
		// Creates the post on the server without going through the app. The content is URL-encoded
		// because it is Chinese text in a form body. The 200 check fails the test at once if the
		// server rejects the post. pavr goes out as PAVR; the first test passes 2 for a post the
		// friend's feed must not show.
		assertEquals(200, Stub.post("/wxlh/personManage/CreateAction", "ACTID=" + actId + "&CID=" + uid + "&PAVR=" + pavr + "&ACTCONT="
				+ URLEncoder.encode(content, "UTF-8")));
	}

	static void commentOnServer(String actId, String cmtId, String uid, String content) throws Exception {
		// Works like postOnServer but creates a comment. CMTTP is always sent as 0, while the like
		// made in the detail screen is stored with CMTYPE equal to CMTTP_df.PRAISE.
		assertEquals(200, Stub.post("/wxlh/personManage/CreateComment", "ACTID=" + actId + "&CMTID=" + cmtId + "&CID=" + uid + "&CMTTP=0&CMTCONT="
				+ URLEncoder.encode(content, "UTF-8")));
	}

	static ListView list(Activity a) {
		// Searches from the decor view, so the same lookup serves each activity that uses the
		// common list layout.
		return list(a.getWindow().getDecorView());
	}

	static ListView list(View root) {
		// The feed, the detail and the contacts fragment all keep their rows under
		// R.id.common_listView.
		return (ListView) root.findViewById(R.id.common_listView);
	}

	/** The posts the list shows, their text joined by '|'. */
	static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Walks every adapter position, headers and footers included. The instanceof check keeps
		// only AcqActInfo items, so two posts give "新|旧|" and an empty feed gives "".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AcqActInfo) {
				sb.append(((AcqActInfo) list.getAdapter().getItem(i)).getACTCONT()).append('|');
			}
		}
		return sb.toString();
	}

	static AcqActInfo post(ListView list, int position) {
		// position counts posts from 0, while the adapter counts the header views first, so they
		// are added to reach the post.
		return (AcqActInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + position);
	}

	/** The row of a post, as the list draws it. */
	static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build and bind a fresh row, even one that is
		// off screen, with the listeners the adapter attaches.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** The program's main screen on its contacts tab. */
	static ActivityController<WeiMiPlat> contactsTab() {
		// setup() takes the activity through create, start and resume. The tab is then picked by
		// its tag, and StartTest.run(800) gives the fragment time to load before callers look for
		// its rows.
		ActivityController<WeiMiPlat> main = Robolectric.buildActivity(WeiMiPlat.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("ContactsMainFrg");
		StartTest.run(800);
		return main;
	}

	/** The tab's 熟人动态 row as its list draws it, once the tab has listed its rows. */
	static View entry(WeiMiPlat main) {
		// The single-element array carries the found position out of the lambda, which cannot
		// assign a local variable; -1 means not found yet.
		ListView rows = list(main.getSupportFragmentManager().findFragmentByTag("ContactsMainFrg").getView());
		int[] at = { -1 };
		assertTrue(until(() -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				// Rows arrive asynchronously, so until rescans the adapter; if the name appears
				// twice, the last position wins.
				if (rows.getAdapter().getItem(i) instanceof ContactInfo && "熟人动态".equals(((ContactInfo) rows.getAdapter().getItem(i)).getDisplayName())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		}));
		return rows.getAdapter().getView(at[0], null, rows);
	}

	/** The feed as a tap on the tab's 熟人动态 row opens it, once it shows what the server has. */
	static ActivityController<AcqActs> feed(WeiMiPlat main, String first) {
		// Drains every start the main screen queued during setup, so the next started activity
		// read below is the one fired by the tap.
		while (StartTest.next(main) != null) {
			// what the main screen started on its own
		}
		entry(main).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AcqActs.class.getName(), open.getComponent().getClassName());
		// The feed is built from the intent the row fired, so whatever extras it carries reach
		// AcqActs.
		ActivityController<AcqActs> feed = Robolectric.buildActivity(AcqActs.class, open).setup();
		// Matching first followed by '|' keeps a longer post text that merely begins with first
		// from passing.
		assertTrue(until(() -> shown(list(feed.get())).startsWith(first + "|")));
		return feed;
	}

	static AcqActs feed(String first) {
		return feed(contactsTab().get(), first).get();
	}

	static JsonArray comments(String actId) {
		// The post's CMS array as the server stores it; the tests count comments and likes in it.
		return Stub.server().acqAct(actId).getAsJsonArray("CMS");
	}

	static boolean sent(String udp, int from) {
		// Makes up to four until attempts of at most 20 s each, because UDP sends wait in a queue
		// that is polled on a timer. Only requests after index from are searched, so an earlier
		// step's broadcast is not mistaken for this one.
		for (int i = 0; i < 4; i++) {
			if (until(() -> Stub.server().requests().subList(from, Stub.server().requests().size()).contains("UDP " + udp))) {
				return true;
			}
		}
		return false;
	}

	/** A long press on the comment showing that text. */
	static void longPress(View row, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Takes the first view showing the text and climbs to the nearest long-clickable ancestor,
		// where the comment's listener sits. It throws if nothing shows the text.
		row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View cmt = found.get(0);
		while (!cmt.isLongClickable()) {
			cmt = (View) cmt.getParent();
		}
		cmt.performLongClick();
	}

	/** Opens the detail of the feed's first post. */
	static AcqActDetail detail(AcqActs feed) {
		row(list(feed), 0).performClick();
		// The detail is started for a result, so it is read from the for-result queue and built
		// from that same intent.
		IntentForResult open = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(AcqActDetail.class.getName(), open.intent.getComponent().getClassName());
		return Robolectric.buildActivity(AcqActDetail.class, open.intent).setup().get();
	}

	/** Leaves the detail by its back button; the feed gets its answer. */
	static void back(AcqActs feed, AcqActDetail detail) {
		// A detail that already finished itself, as after the post is deleted, is not clicked
		// again.
		if (!detail.isFinishing()) {
			detail.findViewById(R.id.actionbar_home_btn).performClick();
		}
		// Robolectric does not pass a result between activities, so the detail's code and intent
		// are handed to the feed here. Then 100 ms of main-looper time lets the feed update.
		shadowOf(feed).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		StartTest.run(100);
	}

	@Test
	public void feedOpensFromTheMarkedTabRowShowsWhatFriendsShareNewestFirstAndPagesOlderOnes() throws Exception {
		// Three accounts: the friend, a stranger who is no friend, and the user who opens the
		// feed.
		String friend = Stub.server().addUser("13900073011", "p73011", "阿青");
		String stranger = Stub.server().addUser("13900073012", "p73012", "路人");
		Stub.server().addUser("13900073001", "p73001", "我");
		Stub.server().makeFriends("13900073001", "13900073011");
		// The friend makes 21 public posts, 0 to 20. The first page shows the newest 20, 第20条 down
		// to 第1条, so 第0条 only arrives with the older page.
		for (int i = 0; i < 21; i++) {
			postOnServer("a7301_" + i, friend, "第" + i + "条", 0);
		}
		postOnServer("a7301_s", friend, "只给自己看", 2);
		postOnServer("a7301_x", stranger, "陌生人的", 0);
		// the friend's phone announces its newest post; the news waits until I log in
		Stub.loggedIn("13900073011", "p73011");
		// Logged in as the friend, the broadcast logic announces a7301_20. The server keeps the
		// news in the user's mailbox, and after the user logs in, hasNewAcqActOrCmts must count
		// it.
		new AcqActBroadcastMaster.AcqActBroadcastLogic().broadcastAcqAct("a7301_20", friend);
		assertTrue(until(() -> Stub.server().mailbox("13900073001").toString().contains("a7301_20")));
		UserInfo me = Stub.loggedIn("13900073001", "p73001");
		assertTrue(until(() -> CustomerParamHolder.hasNewAcqActOrCmts(me.getId()) > 0));

		ActivityController<WeiMiPlat> main = contactsTab();
		// The tab's row must carry the unread mark before the feed is opened.
		assertEquals(View.VISIBLE, entry(main.get()).findViewById(R.id.un_read).getVisibility());
		ActivityController<AcqActs> opened = feed(main.get(), "第20条");
		AcqActs feed = opened.get();
		ListView list = list(feed);
		// split drops the trailing empty piece, so the length is the number of posts shown.
		assertEquals(20, shown(list).split("\\|").length);
		assertFalse(shown(list).contains("第0条|"));
		assertFalse(shown(list).contains("只给自己看"));
		assertFalse(shown(list).contains("陌生人的"));

		// scrolled to the end and stopped: the older page
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		StartTest.run(300);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(until(() -> shown(list).endsWith("第1条|第0条|")));

		// seen: back on the tab, the row is no longer marked
		opened.pause().stop().destroy();
		main.pause().resume();
		assertTrue(until(() -> entry(main.get()).findViewById(R.id.un_read).getVisibility() == View.GONE));
	}

	@Test
	public void createPostSendsTextPicturePlaceAndVisibility() throws Exception {
		UserInfo user = Stub.loggedIn("13900073002", "p73002");
		postOnServer("a7302", user.getId(), "旧的一条", 0);
		AcqActs feed = feed("旧的一条");
		WeiMiActionBar bar = (WeiMiActionBar) feed.findViewById(R.id.actionbar);
		bar.getAction(bar.getActionCount() - 1).performClick();
		IntentForResult toCreate = shadowOf(feed).getNextStartedActivityForResult();
		// The feed's last bar action opens the create screen for a result with request code 3968.
		assertEquals(3968, toCreate.requestCode);
		AcqActCreate create = Robolectric.buildActivity(AcqActCreate.class, toCreate.intent).setup().get();

		((EditText) create.findViewById(R.id.comment_edit)).setText("湖边散步");
		// the place picker answers
		create.findViewById(R.id.comment_location).performClick();
		IntentForResult toPlace = shadowOf(create).getNextStartedActivityForResult();
		LocationInfo place = new LocationInfo(true);
		place.setLatitude(30.25);
		place.setLongitude(120.15);
		place.setAddr("西湖");
		shadowOf(create).receiveResult(toPlace.intent, Activity.RESULT_OK, new Intent().putExtra("locationInfo", place));
		// only me
		create.findViewById(R.id.comment_visible_range).performClick();
		// The visibility choices are in a popup window, reached through the application's shadow.
		shadowOf(create.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.range_self).performClick();
		// a picture the album picker left
		File picture = new File(FileHolder.DIR + "DCIM/Acq/lake.jpg");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoBitmapHolder.inJustdrr.add(picture.getPath());
		// Marks the request count before sending, so sent() only looks at what this post causes.
		int before = Stub.server().requests().size();
		bar = (WeiMiActionBar) create.findViewById(R.id.actionbar);
		bar.getAction(bar.getActionCount() - 1).performClick();
		assertTrue(until(() -> create.isFinishing()));

		// The create screen's result carries the new post, and its ACTID keys the server's record.
		AcqActInfo made = (AcqActInfo) shadowOf(create).getResultIntent().getSerializableExtra("acqActInfo");
		JsonObject onServer = Stub.server().acqAct(made.getACTID());
		assertEquals("湖边散步", onServer.get("ACTCONT").getAsString());
		assertEquals(AcqActInfoMaster.PAVR_df._SELF.index, onServer.get("PAVR").getAsInt());
		assertEquals("西湖", onServer.get("SITE").getAsString());
		assertEquals(30.25, onServer.get("BLAT").getAsDouble(), 1e-9);
		assertEquals(120.15, onServer.get("BLNG").getAsDouble(), 1e-9);
		// The server records the picture's file name in ACTMIMENAME. The upload must appear as a
		// POST to /act/put/ followed by that name.
		String fid = onServer.get("ACTMIMENAME").getAsString();
		assertTrue(fid.endsWith(".jpg"));
		assertTrue(until(() -> Stub.server().requests().stream().anyMatch(r -> r.startsWith("POST /act/put/" + fid + "/"))));
		// After the HTTP create, the post must go out over UDP, and no ACQ_ACT_SEND_BROAD_CAST
		// cache entry may be left for the user.
		assertTrue(sent(RequestCodes.ACQ_ACT_SEND_BROAD_CAST, before));
		assertTrue(until(() -> CacheInfoHolder.queryAll(user.getId(), CacheType.ACQ_ACT_SEND_BROAD_CAST).isEmpty()));

		// Hands the create screen's result to the feed, which must then list the new post first.
		shadowOf(feed).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertTrue(until(() -> shown(list(feed)).equals("湖边散步|旧的一条|")));
	}

	@Test
	public void detailLikesCommentsAndRepliesAndTheFeedShowsThem() throws Exception {
		String friend = Stub.server().addUser("13900073013", "p73013", "阿山");
		UserInfo user = Stub.loggedIn("13900073003", "p73003");
		Stub.server().makeFriends("13900073003", "13900073013");
		postOnServer("a7303", friend, "周末爬山", 0);
		commentOnServer("a7303", "c7303", friend, "有人一起吗");
		AcqActs feed = feed("周末爬山");
		AcqActDetail detail = detail(feed);
		ListView list = list(detail);

		// The like becomes the second entry in CMS, after the friend's comment, typed PRAISE and
		// owned by the user.
		row(list, 0).findViewById(R.id.like_btn).performClick();
		assertTrue(until(() -> comments("a7303").size() == 2));
		assertEquals(AcqCmtInfoMaster.CMTTP_df.PRAISE.index, comments("a7303").get(1).getAsJsonObject().get("CMTYPE").getAsInt());
		assertEquals(user.getId(), comments("a7303").get(1).getAsJsonObject().get("CMUID").getAsString());

		// a long press on the friend's comment answers it
		int before = Stub.server().requests().size();
		longPress(row(list, 0), "阿山：有人一起吗");
		StartTest.run(100);
		((EditText) detail.findViewById(R.id.ed_msgeditor)).setText("我去");
		detail.findViewById(R.id.btn_send).performClick();
		assertTrue(until(() -> comments("a7303").size() == 3));
		JsonObject reply = comments("a7303").get(2).getAsJsonObject();
		assertEquals("我去", reply.get("CMCONT").getAsString());
		assertEquals("c7303", reply.get("RPCMID").getAsString());
		assertTrue(sent(RequestCodes.ACQ_CMT_SEND_BROAD_CAST, before));
		assertTrue(until(() -> ContactsTest.shows(detail, "回复阿山：我去")));

		back(feed, detail);
		// After back, the feed's copy of the post holds all three entries: the comment, the like
		// and the reply.
		assertEquals(3, post(list(feed), 0).getAcqCmtInfos().size());
	}

	@Test
	public void deletedCommentStaysGoneAndDeletedPostLeavesTheFeed() throws Exception {
		UserInfo user = Stub.loggedIn("13900073004", "p73004");
		postOnServer("a7304b", user.getId(), "另一条", 0);
		postOnServer("a7304", user.getId(), "新相机", 0);
		commentOnServer("a7304", "c7304", user.getId(), "画质不错");
		AcqActs feed = feed("新相机");
		ListView list = list(feed);

		// a long press on one's own comment, then delete
		longPress(row(list, 0), "画质不错");
		StartTest.run(100);
		shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		assertTrue(until(() -> comments("a7304").size() == 0));
		// StartTest.run gives the feed time to handle the answer; then both the feed row and the
		// local database must have dropped the comment.
		StartTest.run(300);
		assertEquals(0, post(list, 0).getAcqCmtInfos().size());
		assertEquals(0, AcqActInfoHolder.query("a7304", user.getId()).getAcqCmtInfos().size());

		AcqActDetail detail = detail(feed);
		// The delete button asks for confirmation in a dialog. The server's ACTSTATE for the post
		// must then become 2, and the detail must finish itself.
		row(list(detail), 0).findViewById(R.id.weimi_delete).performClick();
		StartTest.run(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(until(() -> Stub.server().acqAct("a7304").get("ACTSTATE").getAsInt() == 2));
		assertTrue(until(() -> detail.isFinishing()));
		back(feed, detail);
		// Back on the feed, only the other post remains, and the local copy of the deleted one is
		// gone.
		assertEquals("另一条|", shown(list));
		assertNull(AcqActInfoHolder.query("a7304", user.getId()));
	}

	@Test
	public void commentDeletedWhileAnotherPostIsLikedLeavesItsOwnPost() throws Exception {
		UserInfo user = Stub.loggedIn("13900073006", "p73006");
		postOnServer("a7306b", user.getId(), "另一条", 0);
		postOnServer("a7306", user.getId(), "新镜头", 0);
		commentOnServer("a7306", "c7306", user.getId(), "很清楚");
		AcqActs feed = feed("新镜头");
		ListView list = list(feed);

		// the other post is liked before the server answers the delete
		View other = row(list, 1);
		longPress(row(list, 0), "很清楚");
		StartTest.run(100);
		shadowOf(feed.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
		other.findViewById(R.id.like_btn).performClick();
		assertTrue(until(() -> comments("a7306").size() == 0 && comments("a7306b").size() == 1));
		StartTest.run(300);
		assertEquals(0, post(list, 0).getAcqCmtInfos().size());
		assertEquals(0, AcqActInfoHolder.query("a7306", user.getId()).getAcqCmtInfos().size());
		assertEquals(1, AcqActInfoHolder.query("a7306b", user.getId()).getAcqCmtInfos().size());
	}

	@Test
	public void unsentPostCommentAndDeleteAreResentAfterReconnect() throws Exception {
		UserInfo user = Stub.loggedIn("13900073005", "p73005");
		postOnServer("a7305c", user.getId(), "有评论的", 0);
		postOnServer("a7305d", user.getId(), "要删的", 0);
		// kept as the create screen and the comment logic keep them when the server cannot be reached
		AcqActInfo act = new AcqActInfo("a7305");
		act.setACTCONT("离线写的");
		act.setPAVR(AcqActInfoMaster.PAVR_df._PUBLIC);
		act.setCreator(WeiMiApplication.getCurrentUserInfo().creatorCreatInfo());
		act.setIF_UPLOADED(AcqActInfoMaster.IF_UPLOAD_df.NOT_UPLOADED);
		AcqActInfoHolder.saveOrUpdate(act, user.getId());
		AcqCmtInfo cmt = new AcqCmtInfo();
		cmt.setAcqActInfo(new AcqActInfo("a7305c"));
		cmt.setCMTID("c7305");
		cmt.setCMTCONT("离线评论");
		cmt.setCreator(WeiMiApplication.getCurrentUserInfo().creatorCreatInfo());
		CacheInfoHolder.saveOrUpdate(new CacheInfo(cmt.getCMTID(), cmt.toJson().toString(), user.getId(), CacheType.ACQ_ACT_CMTS_HTTP_CREATE));
		CacheInfoHolder.saveOrUpdate(new CacheInfo("a7305d", CacheType.ACQ_DELETE_ACT_HTTP, user.getId()));

		// Starts RunOffService with the intent StartHelper builds for code 1319 and runs one
		// command. That command must send all three items.
		Robolectric.buildService(RunOffService.class, StartHelper.getRunOffService(WeiMiApplication.getApplication(), 1319)).create().startCommand(0, 1);
		assertTrue(until(() -> Stub.server().acqAct("a7305") != null && comments("a7305c").size() == 1
				&& Stub.server().acqAct("a7305d").get("ACTSTATE").getAsInt() == 2));
		assertEquals("离线写的", Stub.server().acqAct("a7305").get("ACTCONT").getAsString());
		assertEquals("离线评论", comments("a7305c").get(0).getAsJsonObject().get("CMCONT").getAsString());
		// Every store must be empty once its item has reached the server, so nothing is left to
		// resend.
		assertTrue(until(() -> AcqActInfoHolder.queryAllUnUploaded(user.getId()).isEmpty()));
		assertTrue(until(() -> CacheInfoHolder.queryAll(user.getId(), CacheType.ACQ_ACT_CMTS_HTTP_CREATE).isEmpty()));
		assertTrue(until(() -> CacheInfoHolder.queryAll(user.getId(), CacheType.ACQ_DELETE_ACT_HTTP).isEmpty()));
	}
}
