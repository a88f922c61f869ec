/*
 * Covers the document screens. WeiMiFileListMain picks files from the docs folder under a select
 * limit and walks folders, and WeiMiFileExploer downloads a document from the server and then
 * offers to open it. WeiMiFileUpload sends queued rows or lists them. Each test gets a fresh user
 * saved in UserInfoHolder and writes its files under FileHolder.DIR_DOCS. Upload rows are stored
 * and read back through WeiMiFileUploadHolder with that user's id.
 */
package com.drarazo.weimi.file.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.exploer.WeiMiFileExploer;
import com.drarazo.weimi.file.upload.WeiMiFileUpload;
import com.drarazo.weimi.file.upload.WeiMiFileUploadMaster;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;

import org.bu.android.misc.FileHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking documents, viewing or downloading one, and the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

	/**
	 * Saved before each test with an id made unique by nanoTime, so rows left by earlier tests do
	 * not match queries by user id.
	 */
	UserInfo user;

	@Before
	public void user() {
		Stub.server();
		user = new UserInfo();
		user.setId("u" + System.nanoTime());
		user.setPhone("13900088001");
		UserInfoHolder.save(user);
	}

	static File file(String path, String text) throws IOException {
		File f = new File(FileHolder.DIR_DOCS, path);
		// Parent folders are made so a path such as in/c.txt creates the subfolder that the
		// browser then lists.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	static WeiMiFileListMain browser(int limit) {
		// Opens the list in chat-file mode with the given limit. Tests passing -1 pick two files,
		// and the test passing 1 expects only one pick to count.
		Intent intent = new Intent().putExtra("fileMode", WeiMiFileListSelectListener.WeiMiFileMode.Chat_file.index)
				.putExtra("selectLimits", limit);
		WeiMiFileListMain main = Robolectric.buildActivity(WeiMiFileListMain.class, intent).setup().get();
		// Gives the list 400 ms to load the folder before rows are tapped.
		StartTest.run(400);
		return main;
	}

	/** Taps the row of that name. */
	static void tap(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.file_path_list);
		// Each row is built from the adapter rather than taken from the visible children, so rows
		// off screen are found as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.file_name)).getText().toString())) {
				row.performClick();
				StartTest.run(100);
				return;
			}
		}
		// Reaching here means no row had that name.
		throw new AssertionError("no row " + name);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickedDocumentsGoBackToTheCaller() throws Exception {
		file("a.txt", "aaa");
		file("b.pdf", "bb");
		WeiMiFileListMain main = browser(-1);
		tap(main, "a.txt");
		tap(main, "b.pdf");
		main.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		List<String> names = new ArrayList<String>();
		// The picks come back as a serializable list under the extra docs. The names are sorted
		// because the test does not check the order of the picks.
		for (WMBrowserFileInfo info : (List<WMBrowserFileInfo>) shadowOf(main).getResultIntent().getSerializableExtra("docs")) {
			names.add(info.fileName);
		}
		java.util.Collections.sort(names);
		assertEquals("[a.txt, b.pdf]", names.toString());
	}

	@Test
	public void limitFoldersAndBackWalkUp() throws Exception {
		file("in/c.txt", "c");
		file("d.txt", "d");
		file("e.txt", "e");
		WeiMiFileListMain main = browser(1);
		tap(main, "d.txt");
		tap(main, "e.txt");
		// With limit 1 the second pick is refused, so after two taps the confirm button shows a
		// count of 1.
		assertEquals(main.getString(R.string.prompt_confirm) + "(1)", ((TextView) main.findViewById(R.id.confirm)).getText().toString());
		tap(main, "in");
		TextView path = (TextView) main.findViewById(R.id.current_path_view);
		assertTrue(path.getText().toString().endsWith("/in"));
		// The first back press goes up from in to the docs folder and leaves the screen open; only
		// a back press at the docs folder finishes it.
		main.onBackPressed();
		assertEquals(new File(FileHolder.DIR_DOCS), new File(path.getText().toString()));
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void exploerDownloadsTheDocumentThenOffersToOpenIt() throws Exception {
		String fid = "doc" + System.nanoTime() + ".txt";
		final String[] done = new String[1];
		// The document is uploaded and awaited first, so the download has a file to fetch.
		new PutFileHandler(new PutFileView() {
			@Override
			public void onSuccess(String id) {
				done[0] = id;
			}
		}).putFile4URL(fid, UrlHolder.getUrl4put(WebPathType.DOCS, fid, "AbCdEfGh12345678"), "report".getBytes("UTF-8"));
		assertTrue(ContactsTest.until(() -> done[0] != null));
		WeiMiFileInfo info = new WeiMiFileInfo();
		info.setFID(fid);
		info.setFNAME("report.txt");
		info.setFTP("txt");
		info.setSIZE(6);
		info.setTARGET_ID("t1");
		Intent intent = new Intent().putExtra("exploerType", 0).putExtra("title", "文件").putExtra("wmFileInfo", info);
		WeiMiFileExploer exploer = Robolectric.buildActivity(WeiMiFileExploer.class, intent).setup().get();
		View download = exploer.findViewById(R.id.file_download);
		// The screen is opened for this info with type 0, and the download button must be shown.
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		File saved = new File(info.getSaveFilePath());
		StartTest.eventually(() -> {
			assertEquals(View.VISIBLE, exploer.findViewById(R.id.file_open).getVisibility());
			// Once the download is done, the open button must be shown and the row for target t1
			// and this user must be stored with state 2.
			assertEquals(2, WeiMiFileUploadHolder.query("t1", fid, user.getId()).getSTATE());
		});
		// The info's save path must hold the uploaded text.
		assertEquals("report", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void uploadScreenSendsQueuedDocumentsAndMarksThemSent() throws Exception {
		WMBrowserFileInfo picked = WMBrowserUtils.GetFileInfo(file("q.txt", "queued").getAbsolutePath());
		WeiMiFileInfo info = WeiMiFileInfo.creator(picked, "task7", WeiMiFileInfo.TARGET_TP_MATTER_ANNEX);
		// The row is queued with state 0; the upload screen must take it to state 1 and post it
		// under /docs/put/.
		info.setSTATE(0);
		WeiMiFileUploadHolder.saveOrUpdate(info, user.getId());
		WeiMiFileListMain host = browser(-1);
		// The starter opens the upload screen from the host with a null file type for a TASK
		// query, and the intent it starts is used to build that screen.
		new WeiMiFileUploadMaster.FileUploadStartor().start(host, WeiMiFileUploadMaster.QueryType.TASK, "task7", null);
		Robolectric.buildActivity(WeiMiFileUpload.class, shadowOf(host).getNextStartedActivity()).setup();
		StartTest.eventually(() -> {
			assertEquals(1, WeiMiFileUploadHolder.query("task7", info.getFID(), user.getId()).getSTATE());
			assertTrue(Stub.server().requests().toString().contains("POST /docs/put/" + info.getFID() + "/"));
		});
	}

	@Test
	public void uploadScreenForATaskAndFileTypeListsThatTypesRows() throws Exception {
		WeiMiFileInfo info = WeiMiFileInfo.creator(WMBrowserUtils.GetFileInfo(file("r.txt", "r").getAbsolutePath()), "task8", WeiMiFileInfo.TARGET_TP_MATTER_ANNEX);
		WeiMiFileUploadHolder.saveOrUpdate(info, user.getId());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new WeiMiFileUploadMaster.FileUploadStartor().start(host, WeiMiFileUploadMaster.QueryType.TASK_AND_ITEM, "task8", info.getFTP());
		WeiMiFileUpload screen = Robolectric.buildActivity(WeiMiFileUpload.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.common_listView);
		// The list must hold two items, with the row saved for this task and file type first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(info.getFID(), ((WeiMiFileInfo) list.getAdapter().getItem(0)).getFID());
	}
}
