/*
 * Drives the picture screens under Robolectric: drawing on the doodle screen, camera and crop
 * results, album picking, and the viewers that show card or server pictures. Each test builds its
 * first screen itself and then follows the chain. start takes the next launched intent and builds
 * that screen, and answer hands a finished screen's result back to its opener, innermost screen
 * first. Before every test, user() saves a fresh user, resets the picked-photo holder, empties
 * Media.pictures and registers Media under the media store authority, so media store queries are
 * answered from what the test adds.
 */
package com.drarazo.weimi.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.WeiMiCamera;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.WeiMiFileType;
import com.drarazo.weimi.file.exploer.WeiMiFileExploer;
import com.drarazo.weimi.graffiti.FingerPaint;
import com.drarazo.weimi.matter.MatterDetail;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuCreate;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.image.cropper.WeiMiCropper;
import com.drarazo.weimi.photo.PhotoBitmapHolder;
import com.drarazo.weimi.photo.SelectDirGrid;
import com.drarazo.weimi.photo.SelectDirRoot;
import com.drarazo.weimi.photo.WatchPager;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Doodle, camera, crop, album and the picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	/** The host's media store: the pictures a test puts on the card, one album per folder. */
	public static class Media extends ContentProvider {
		/**
		 * Shared by all tests and read on every query; user() clears it before each test, so a
		 * test must add its pictures before opening an album screen.
		 */
		static final List<File> pictures = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded; there is nothing to open.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Selection, arguments and sort order are ignored, so every query lists all pictures
			// in the order they were added.
			for (File f : pictures) {
				// Each row holds four values in this order: list index as id, full path, parent
				// folder name as album, file name. MatrixCursor.addRow throws unless the
				// projection has exactly four columns. For example, DCIM/Trip/a.jpg gives the
				// album Trip.
				c.addRow(new Object[] { pictures.indexOf(f), f.getPath(), f.getParentFile().getName(), f.getName() });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not served: insert returns no Uri, and delete and update report zero rows
		 * changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void user() {
		Stub.server();
		FileHolder.createDir();
		UserInfo user = new UserInfo();
		// The nanoTime suffix gives each test a user id that no earlier test used.
		user.setId("p" + System.nanoTime());
		user.setPhone("13900088002");
		UserInfoHolder.save(user);
		// PhotoBitmapHolder keeps static picking state that the tests below write to, so it is
		// reset before each test.
		PhotoBitmapHolder.reset();
		Media.pictures.clear();
		// Media store queries made by the screens now reach Media.query.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes a blank w×h bitmap as a quality-90 JPEG, creating missing parent folders.
	 * Try-with-resources closes the stream, so the file is complete before anything decodes it.
	 */
	static File jpeg(String path, int w, int h) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/**
	 * Each call consumes one intent from the opener's queue. The screen is built with that same
	 * intent, so it sees the extras it was sent.
	 */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished screen's answer back to the one that opened it. */
	static void answer(Activity from, Activity to) {
		// receiveResult matches the opener's own request intent to recover its request code, then
		// delivers the result code and data of `to` to the opener's onActivityResult. Call it only
		// after `to` has set its result.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
	}

	static void option(WeiMiActivity a) {
		// Clicks the action added last to the action bar, which these tests use as each screen's
		// confirm step. The bar needs at least one action, or the index would be -1.
		a.getWmActionBar().getAction(a.getWmActionBar().getActionCount() - 1).performClick();
	}

	static View popup(int id) {
		// Takes the popup most recently shown in the application, so call this right after the
		// click that opens it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	static FingerPaint doodle() {
		return Robolectric.buildActivity(FingerPaint.class, new Intent()).setup().get();
	}

	@Test
	public void doodleIsSavedAndReturned() {
		FingerPaint paint = doodle();
		// The drawing surface is the first child of finger_content; later tests compare this child
		// before and after a background arrives.
		View canvas = ((ViewGroup) paint.findViewById(R.id.finger_content)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// One stroke from (10,10) to (80,60). All three events share downTime t and have event
		// times t, t+10 and t+20, so they form a single down-move-up gesture.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
		option(paint);
		assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
		// The saved path comes back in EXTRA_OUTPUT. It must lie under DIR_PIC and decode as a
		// bitmap, which proves a file was really written.
		String output = shadowOf(paint).getResultIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.startsWith(FileHolder.DIR_PIC));
		assertNotNull(BitmapFactory.decodeFile(output));
	}

	@Test
	public void cameraPictureComesBackAsACopyInThePictureFolder() throws Exception {
		FingerPaint paint = doodle();
		View before = ((ViewGroup) paint.findViewById(R.id.finger_content)).getChildAt(0);
		paint.findViewById(R.id.pic_ibtn).performClick();
		// This works only after pic_ibtn's click, which shows the popup holding the camera item.
		popup(R.id.item_popupwindows_camera).performClick();
		WeiMiCamera camera = start(paint, WeiMiCamera.class);
		camera.findViewById(R.id.button).performClick();
		StartTest.run(200);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String shot = shadowOf(camera).getResultIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(shot).isFile());
		jpeg(shot, 64, 48); // the host's camera gives an empty picture: put a real one in its place
		// The result is delivered only after the file is replaced, so the doodle screen reads the
		// real JPEG.
		answer(paint, camera);
		StartTest.run(300);
		// Passes only if the doodle screen has put a different view in place of the one held in
		// before.
		assertNotSame(before, ((ViewGroup) paint.findViewById(R.id.finger_content)).getChildAt(0));
	}

	@Test
	public void cropRequestIsAnsweredWithTheScaledSquare() throws Exception {
		FingerPaint host = doodle();
		// A 200×120 source that the crop must turn into 100×100.
		File head = jpeg(FileHolder.DIR_PIC + "head.jpg", 200, 120);
		StartHelper.cropImageUri(host, Uri.fromFile(head), 100, 100, 256);
		Intent request = shadowOf(host).getNextStartedActivity();
		// Resolving through the package manager checks that the manifest routes this crop request
		// to WeiMiCropper, whether or not the intent names a class.
		assertEquals(WeiMiCropper.class.getName(),
				host.getPackageManager().resolveActivity(request, 0).activityInfo.name);
		WeiMiCropper cropper = Robolectric.buildActivity(WeiMiCropper.class, request).setup().get();
		option(cropper);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the bounds of head.jpg itself are decoded: the cropper writes over its source, so
		// 200×120 becomes 100×100.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(head.getPath(), o);
		assertEquals(100, o.outWidth);
		assertEquals(100, o.outHeight);
	}

	@Test
	public void albumPickFromTheMenuBecomesTheDoodleBackground() throws Exception {
		Media.pictures.add(jpeg(FileHolder.DIR + "DCIM/Trip/a.jpg", 40, 40));
		FingerPaint paint = doodle();
		View before = ((ViewGroup) paint.findViewById(R.id.finger_content)).getChildAt(0);
		paint.findViewById(R.id.pic_ibtn).performClick();
		popup(R.id.item_popupwindows_Photo).performClick();
		SelectDirRoot root = start(paint, SelectDirRoot.class);
		AdapterView<?> albums = (AdapterView<?>) root.findViewById(R.id.common_listView);
		// The album label is the folder name plus its picture count: Trip with one picture reads
		// Trip (1).
		assertEquals("Trip (1)", albums.getAdapter().getItem(0));
		albums.performItemClick(null, 0, 0);
		SelectDirGrid grid = start(root, SelectDirGrid.class);
		((AdapterView<?>) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Results go innermost first: grid to root, which must then be finishing, then root to the
		// doodle screen.
		answer(root, grid);
		assertTrue(root.isFinishing());
		answer(paint, root);
		StartTest.run(300);
		assertNotSame(before, ((ViewGroup) paint.findViewById(R.id.finger_content)).getChildAt(0));
	}

	/** Taps the view showing that text under root. */
	static boolean tapText(View root, String text) {
		// A match needs the whole text to be equal. If the matching view's performClick returns
		// false, the search goes on to later views.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			// Searches depth-first over children in order and stops at the first subtree whose
			// click was handled.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (tapText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void photoGridOfANewPostAddsTheAlbumPicks() throws Exception {
		for (String n : new String[] { "x", "y" }) {
			Media.pictures.add(jpeg(FileHolder.DIR + "DCIM/Post/" + n + ".jpg", 20, 20));
		}
		Intent intent = new Intent().putExtra("matterInfo", new MatterInfo()).putExtra("huaXuInfo", new MatterHuaXuInfo())
				.putExtra("creatType", 0);
		HuaXuCreate post = Robolectric.buildActivity(HuaXuCreate.class, intent).setup().get();
		AdapterView<?> tiles = (AdapterView<?>) post.findViewById(R.id.common_gridView);
		// Before any pick the grid holds one tile. Tapping it opens the popup whose pick-photo
		// entry is found by its text.
		assertEquals(1, tiles.getAdapter().getCount());
		tiles.performItemClick(null, 0, 0);
		assertTrue(tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				post.getString(R.string.tip_pick_photo)));
		SelectDirRoot root = start(post, SelectDirRoot.class);
		((AdapterView<?>) root.findViewById(R.id.common_listView)).performItemClick(null, 0, 0);
		SelectDirGrid grid = start(root, SelectDirGrid.class);
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		cells.performItemClick(null, 0, 0);
		// Both cells are selected before option(grid) confirms.
		cells.performItemClick(null, 1, 1);
		option(grid);
		answer(root, grid);
		answer(post, root);
		StartTest.eventually(() -> {
			assertEquals(2, PhotoBitmapHolder.selectedBitmaps.size());
			// Three tiles is the one starting tile plus one per picked photo (1 + 2 = 3), matching
			// the two bitmaps held.
			assertEquals(3, tiles.getAdapter().getCount());
		});
	}

	@Test
	public void albumMultiPickStopsAtTheLimitAndPagerDeletes() throws Exception {
		for (String n : new String[] { "a", "b", "c" }) {
			Media.pictures.add(jpeg(FileHolder.DIR + "DCIM/Cam/" + n + ".jpg", 20, 20));
		}
		// Set after user() has reset the holder and before the grid is built.
		PhotoBitmapHolder.maxSelectedSize = 2;
		Intent intent = new Intent().putExtra("single", false).putExtra("bucket", "Cam");
		SelectDirGrid grid = Robolectric.buildActivity(SelectDirGrid.class, intent).setup().get();
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridview);
		for (int i = 0; i < 3; i++) {
			// Three taps against a limit of 2: a and b are taken and c is refused, leaving 2 paths
			// in inJustdrr.
			cells.performItemClick(null, i, i);
		}
		option(grid);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(2, PhotoBitmapHolder.inJustdrr.size());

		for (String path : PhotoBitmapHolder.inJustdrr) {
			// Fills the holder's bitmap list and count with the two picks before the pager opens.
			PhotoBitmapHolder.selectedBitmaps.add(BitmapFactory.decodeFile(path));
		}
		PhotoBitmapHolder.selectedPhotoSize = 2;
		// ID 1 opens the pager on the second pick, b. Deleting it leaves only the path of a,
		// Media.pictures.get(0).
		WatchPager pager = Robolectric.buildActivity(WatchPager.class, new Intent().putExtra("ID", 1)).setup().get();
		pager.findViewById(R.id.photo_bt_del).performClick();
		assertEquals(Arrays.asList(Media.pictures.get(0).getPath()), PhotoBitmapHolder.inJustdrr);
		pager.findViewById(R.id.photo_bt_enter).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
	}

	@Test
	public void viewerShowsTheLocalCopyFirstAndCountsPages() throws Exception {
		FingerPaint host = doodle();
		File local = jpeg(FileHolder.DIR_PIC + "seen.jpg", 30, 30);
		FileInfo onCard = new FileInfo(local);
		FileInfo remote = new FileInfo("r.jpg", "http://127.0.0.1:18084/chat/get/r.jpg/jxs_session", FileInfo.FileType.IMAGE);
		// The start index is zero-based: index 1 is the remote picture, so the indicator reads
		// 2/2.
		ImageBrowserHolder.browser4Urls(host, 1, Arrays.asList(onCard, remote));
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(Arrays.asList("file://" + local.getPath(), remote.getWebURLNoSession()),
				Arrays.asList(intent.getStringArrayExtra("urls")));
		WeiMiImageBrowser browser = Robolectric.buildActivity(WeiMiImageBrowser.class, intent).setup().get();
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.indicator)).getText().toString());

		// Given both a server address and a local path, the shower must show the local file: the
		// progress view is gone and the bitmap is 30 wide.
		Intent shower = new Intent(host, BuImageShower.class).putExtra("httpUrl", remote.getWebURLNoSession())
				.putExtra("localPath", local.getPath());
		BuImageShower one = Robolectric.buildActivity(BuImageShower.class, shower).setup().get();
		StartTest.eventually(() -> {
			assertEquals(View.GONE, one.findViewById(R.id.shower_pd).getVisibility());
			android.graphics.drawable.Drawable shown = ((android.widget.ImageView) one.findViewById(R.id.shower_iv)).getDrawable();
			assertEquals(30, ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth());
		});
	}

	/** The document viewer's Open of a picture on the card shows it in the zoom screen. */
	@Test
	public void openedPictureDocumentShowsInTheZoomScreen() throws Exception {
		WeiMiFileInfo info = new WeiMiFileInfo();
		// The nanoTime in the id keeps the saved path unique, so a file from an earlier run cannot
		// satisfy the checks.
		info.setFID("zoom" + System.nanoTime() + ".jpg");
		info.setFTP(WeiMiFileType.PIC.type);
		// The picture is written at the path the file info reports, 50×40, so Open finds it on the
		// card.
		jpeg(info.getSaveFilePath(), 50, 40);
		Intent intent = new Intent().putExtra("exploerType", 0).putExtra("wmFileInfo", info);
		WeiMiFileExploer exploer = Robolectric.buildActivity(WeiMiFileExploer.class, intent).setup().get();
		exploer.findViewById(R.id.file_open).performClick();
		BrowsePic pic = start(exploer, BrowsePic.class);
		android.widget.ImageView zoom = (android.widget.ImageView) ((ViewGroup) pic.findViewById(R.id.twill)).getChildAt(0);
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) zoom.getDrawable()).getBitmap();
		assertEquals(50, shown.getWidth());
		// Leaving the screen for a while and coming back keeps the picture.
		new android.app.Instrumentation().callActivityOnPause(pic);
		new android.app.Instrumentation().callActivityOnResume(pic);
		// The Bitmap object read before the pause must not have been recycled.
		assertFalse(shown.isRecycled());
	}

	/** A matter's background opens in the web screen: the copy on the card, else the server's picture. */
	@Test
	public void matterBackgroundOpensInTheWebScreenFromTheCardOrTheServer() throws Exception {
		File local = jpeg(FileHolder.DIR_PIC + "bg.jpg", 50, 40);
		String http = "http://127.0.0.1:18084/event/get/w.jpg/jxs_session";
		for (String id : new String[] { local.getName(), "missing.jpg" }) {
			MatterInfo matter = new MatterInfo();
			matter.setId("m" + System.nanoTime());
			matter.setFileInfo(new FileInfo(id, http, FileInfo.FileType.IMAGE));
			MatterDetail detail = Robolectric.buildActivity(MatterDetail.class, new Intent().putExtra("MATTER_INFO", matter)).setup().get();
			detail.findViewById(R.id.matter_bg).performClick();
			BrowsePicWeb web = start(detail, BrowsePicWeb.class);
			// The screen loads its HTML through loadDataWithBaseURL, and the shadow records the
			// last data it was given.
			String html = shadowOf((android.webkit.WebView) web.findViewById(R.id.common_webview)).getLastLoadDataWithBaseURL().data;
			assertEquals(id.equals(local.getName()) ? "<img src='file://" + local.getPath() + "'/>" : "<img src='" + http + "'/>", html);
		}
	}
}
