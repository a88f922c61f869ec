/*
 * Exercises the file transfer classes over HTTP. It covers PutFileHandler and PutFileWorker
 * uploads with the order of their callbacks, FileMultiPartHandler docs uploads with progress
 * broadcasts, and FileDownloadHandler and DownLoadFileMaster downloads into their cache folders.
 * It also checks the URL forms UrlHolder builds. Most tests use the server from Stub. Two open
 * their own loopback ServerSocket to send replies that server does not: a 200 with no result, and
 * a body cut off mid-chunk. Callbacks arrive asynchronously, so results are read through
 * Calls.last, ContactsTest.until or StartTest.eventually.
 */
package com.drarazo.weimi.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrelor.sptas.R;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.Stub;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.file.FileCache.CacheDir;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.download.FileDownloadHandler;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.drarazo.weimi.tcp.ErrorCode;

import org.bu.android.misc.FileHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Upload to and download from the stand-in file server, and the file URLs. */
@RunWith(RobolectricTestRunner.class)
public class FileServerTest {

	/**
	 * The session is the last path segment of put and get URLs, so request log entries can be
	 * matched exactly.
	 */
	static final String SESSION = "AbCdEfGh12345678";

	@Before
	public void server() {
		Stub.server();
		// Creates the app's file folders before each test, since the downloads and docs rows below
		// write into them.
		FileHolder.createDir();
	}

	/** Records the callbacks of one upload. */
	static class Calls extends PutFileView {
		/**
		 * Entries are kept in arrival order: start plus the id, each progress percent as a bare
		 * number, ok plus the id, or error plus the code.
		 */
		final List<String> log = new ArrayList<String>();

		@Override
		public void onStart(String fid) {
			log.add("start " + fid);
		}

		@Override
		public void onProgress(String fid, int p) {
			log.add(String.valueOf(p));
		}

		@Override
		public void onSuccess(String fid) {
			log.add("ok " + fid);
		}

		@Override
		public void onError(int code) {
			log.add("error " + code);
		}

		String last() {
			// Waits until the newest entry is neither a start nor a bare percent, that is, until
			// ok or error has arrived. The pattern start.*|\d+ matches just those two in-progress
			// forms.
			ContactsTest.until(() -> !log.isEmpty() && !log.get(log.size() - 1).matches("start.*|\\d+"));
			return log.get(log.size() - 1);
		}
	}

	/** Puts bytes as the chat does and returns the callbacks. */
	static Calls put(WebPathType path, String fid, byte[] data) {
		Calls calls = new Calls();
		PutFileHandler handler = new PutFileHandler(Looper.getMainLooper(), calls);
		// HEAD goes through putFile4Head, and any other path type goes through putFile4Chat.
		if (path == WebPathType.HEAD) {
			handler.putFile4Head(fid, SESSION, data);
		} else {
			handler.putFile4Chat(fid, SESSION, data);
		}
		// Returns only after the upload has ended, so callers see the full log.
		calls.last();
		return calls;
	}

	@Test
	public void uploadSendsThePartAndReportsProgressAndTheServersId() throws Exception {
		byte[] data = new byte[100];
		data[7] = 42;
		Calls calls = put(WebPathType.CHAT, "up1.jpg", data);
		// 100 bytes give progress in steps of ten from 0 to 100, between one start and one ok,
		// with nothing else in the log.
		assertEquals("[start up1.jpg, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, ok up1.jpg]", calls.log.toString());
		assertTrue(Stub.server().requests().contains("POST /chat/put/up1.jpg/" + SESSION));
	}

	@Test
	public void docsUploadBroadcastsProgressToTheRowAndMarksItSent() throws Exception {
		File doc = new File(FileHolder.DIR_DOCS, "m" + System.nanoTime() + ".txt");
		// 3000 zero bytes in the docs folder, with a nanoTime name so repeated runs do not
		// collide.
		Files.write(doc.toPath(), new byte[3000]);
		WeiMiFileInfo info = WeiMiFileInfo.creator(WMBrowserUtils.GetFileInfo(doc.getPath()), "t9", WeiMiFileInfo.TARGET_TP_CHAT);
		info.setCUID("c9");
		// The row is stored first because the upload updates its state, which is read back below
		// by target t9, file id and user c9.
		WeiMiFileUploadHolder.saveOrUpdate(info, "c9");
		final List<String> statuses = new ArrayList<String>();
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		chat.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records status:progress from each upload broadcast, with -1 when the progress
				// extra is absent.
				statuses.add(intent.getIntExtra("status", 0) + ":" + intent.getIntExtra("progress", -1));
			}
		}, new IntentFilter("com.drarazo.com.file.upload_ACTION"));
		ProgressBar bar = new ProgressBar(chat, null, android.R.attr.progressBarStyleHorizontal);
		new FileMultiPartHandler(5, SESSION).upload(info, bar);
		StartTest.eventually(() -> {
			// The last broadcast must be status 1 at 100. Earlier, at least one status 2 entry
			// must show a progress starting with 1 to 9, such as 2:40.
			assertEquals("1:100", statuses.get(statuses.size() - 1));
			assertTrue(statuses.toString(), statuses.toString().matches(".*2:[1-9].*"));
			// The stored row must end in the success state, and the server must have logged the
			// docs put with the session.
			assertEquals(WeiMiFileInfo.STATE_SUCCESS, WeiMiFileUploadHolder.query("t9", info.getFID(), "c9").getSTATE());
			assertTrue(Stub.server().requests().contains("POST /docs/put/" + info.getFID() + "/" + SESSION));
		});
	}

	@Test
	public void fileUrlsCarryPathMethodIdAndSession() {
		String base = UrlHolder.BASE_URL;
		assertEquals(base + "/chat/get/a1.jpg/" + SESSION, UrlHolder.getUrl4Chat("a1.jpg", SESSION));
		// Without a session, the literal jxs_session takes the session's place in the URL.
		assertEquals(base + "/docs/put/d.txt/jxs_session", UrlHolder.getUrlnoSession4put(WebPathType.DOCS, "d.txt"));
		// getFileName returns the segment before the session: from base/chat/get/a1.jpg/ followed
		// by the session, it gives a1.jpg.
		assertEquals("a1.jpg", UrlHolder.getFileName(UrlHolder.getUrl4Chat("a1.jpg", SESSION)));
	}

	@Test
	public void uploadErrorsAreTheStatusOrTheIoCode() {
		Calls missing = new Calls();
		// The put to base/x is expected to be answered 404, and that HTTP status is what onError
		// receives.
		new PutFileHandler(Looper.getMainLooper(), missing).putFile4URL("x", UrlHolder.BASE_URL + "/x", new byte[] { 1 });
		assertEquals("error 404", missing.last());
		Calls closed = new Calls();
		// The connection to port 1 on loopback is expected to fail, so onError gets the
		// IO_EXCEPTION index instead of a status.
		new PutFileHandler(Looper.getMainLooper(), closed).putFile4URL("x", "http://127.0.0.1:1/chat/put/x/s", new byte[] { 1 });
		assertEquals("error " + ErrorCode.IO_EXCEPTION.index, closed.last());
	}

	@Test
	public void headsAndVoiceDownloadIntoTheirOwnFolders() throws Exception {
		String uid = "fs-" + System.nanoTime();
		// The head is uploaded under the name getMinFileName builds for the uid, the file the
		// small-head download below must write into the picture folder.
		String head = FileHolder.HeadIConConfig.FileNameHolder.getMinFileName(uid);
		put(WebPathType.HEAD, head, new byte[] { 1, 2, 3 });
		put(WebPathType.CHAT, "voice-" + uid + ".dat", new byte[] { 4, 5 });
		// The voice file is fetched from its session-less get URL with SESSION passed apart; the
		// log check below requires the request to carry SESSION as its last segment.
		DownLoadFileHolder.getInstanse(CacheDir.DIR_PTT).download(new FileInfo("voice-" + uid + ".dat",
				UrlHolder.getUrlnoSession4get(WebPathType.CHAT, "voice-" + uid + ".dat"), FileInfo.FileType.PTT), SESSION);
		DownLoadFileHolder.getInstanse(CacheDir.DIR_PIC).downHead4Min(uid, SESSION);
		File voice = new File(FileHolder.DIR_PTT, "voice-" + uid + ".dat");
		File pic = new File(FileHolder.DIR_PIC, head);
		StartTest.eventually(() -> {
			assertArrayEquals(new byte[] { 4, 5 }, bytes(voice));
			assertTrue(Stub.server().requests().contains("GET /chat/get/voice-" + uid + ".dat/" + SESSION));
			assertArrayEquals(new byte[] { 1, 2, 3 }, bytes(pic));
		});
	}

	/**
	 * Reads the whole file and rethrows a checked IOException as unchecked, so it can be called
	 * inside the assertion lambdas.
	 */
	static byte[] bytes(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void anUploadAnsweredWithoutItsResultIsAnError() throws Exception {
		// Uses an ephemeral loopback port with backlog 1, and the thread below serves exactly two
		// connections, one for each upload in this test.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket s = server.accept()) {
					StringBuilder request = new StringBuilder();
					// Reads byte by byte until the request ends with the closing -- and CRLF of a
					// multipart body, then replies 200 with the two-byte body {}, an empty JSON
					// object.
					while (!request.toString().endsWith("--\r\n")) {
						request.append((char) s.getInputStream().read());
					}
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes("US-ASCII"));
				} catch (java.io.IOException e) {
				}
			}
		}).start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/chat/put/w1/s";
		Calls calls = new Calls();
		// doRun runs the worker on the test thread. A 200 reply whose body has no result is
		// reported as the IO_EXCEPTION index, not as success.
		new PutFileWorker("w1", url, new byte[] { 1 }, calls).doRun();
		assertEquals("error " + ErrorCode.IO_EXCEPTION.index, calls.last());
		// The chat's handler gets the same reply.
		Calls chat = new Calls();
		new PutFileHandler(Looper.getMainLooper(), chat).putFile4URL("w1", url, new byte[] { 1 });
		assertEquals("error " + ErrorCode.IO_EXCEPTION.index, chat.last());
		// Both results were awaited above, so the thread has served both connections before the
		// socket is closed.
		server.close();
	}

	/** A stored docs row of that many bytes on the server, and the texts that its upload-list row shows. */
	static WeiMiFileInfo docsRow(int size, final List<String> texts, View[] row) throws Exception {
		WeiMiFileInfo info = new WeiMiFileInfo();
		info.setFID("dl" + System.nanoTime() + ".dat");
		info.setLOC(FileHolder.DIR_DOCS + info.getFID());
		info.setSIZE(size);
		info.setTARGET_ID("t8");
		info.setCUID("c8");
		WeiMiFileUploadHolder.saveOrUpdate(info, "c8");
		Calls calls = new Calls();
		new PutFileHandler(Looper.getMainLooper(), calls).putFile4URL(info.getFID(), UrlHolder.getUrl4put(WebPathType.DOCS, info.getFID(), SESSION), new byte[size]);
		// Waits for the put to finish so the download started later finds the file on the server.
		calls.last();
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		row[0] = LayoutInflater.from(list).inflate(R.layout.upload_img_list_item, null);
		((TextView) row[0].findViewById(R.id.up_progrs_tv)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence t, int a, int b, int c) {
			}

			@Override
			public void onTextChanged(CharSequence t, int a, int b, int c) {
			}

			@Override
			public void afterTextChanged(Editable t) {
				texts.add(t.toString());
			}
		});
		return info;
	}

	@Test
	public void docsDownloadShowsItsPercentOnTheRowUntilDone() throws Exception {
		List<String> texts = new ArrayList<String>();
		View[] row = new View[1];
		WeiMiFileInfo info = docsRow(20000, texts, row);
		new FileDownloadHandler(SESSION).download(info, row[0]);
		// The last text must be the finished text. The first must be the in-progress text with a
		// percent from 0 to 100; the pattern takes one digit, two digits not starting with 0, or
		// 100.
		StartTest.eventually(() -> assertEquals("已上传", texts.get(texts.size() - 1)));
		assertTrue(texts.toString(), texts.get(0).matches("上传中\\((\\d|[1-9]\\d|100)%\\)\\.\\."));
	}

	@Test
	public void aCancelledDownloadCanBeStartedAgain() throws Exception {
		List<String> texts = new ArrayList<String>();
		View[] row = new View[1];
		WeiMiFileInfo info = docsRow(9000, texts, row);
		FileDownloadHandler handler = new FileDownloadHandler(SESSION);
		// Cancelling before the first download makes that run show only the not-uploaded text. The
		// second call must then run to the finished text, so the cancel does not carry over to
		// later calls.
		handler.cancle(info);
		handler.download(info, row[0]);
		StartTest.eventually(() -> assertEquals("[未上传]", texts.toString()));
		handler.download(info, row[0]);
		StartTest.eventually(() -> assertEquals("已上传", texts.get(texts.size() - 1)));
		// The saved file must hold the 9000 zero bytes that were uploaded.
		assertArrayEquals(new byte[9000], bytes(new File(FileHolder.DIR_DOCS, info.getFID())));
	}

	@Test
	public void aDownloadCutOffMidwayIsAnErrorAndLeavesNoCachedFile() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// The chunked reply declares a 3-byte chunk, sends abc, then closes without the
				// final zero-length chunk, so the body ends early.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n".getBytes("US-ASCII"));
			} catch (java.io.IOException e) {
			}
		}).start();
		String name = "cut" + System.nanoTime() + ".dat";
		final List<String> got = new ArrayList<String>();
		new DownLoadFileMaster.DownLoadFileLogic(Looper.getMainLooper(), new DownLoadFileMaster.DownLoadFileListener() {
			@Override
			public void onSuccess(String fileName, String url, CacheDir cacheDir) {
				got.add("ok");
			}

			@Override
			public void onError(int error, String msg) {
				got.add("error " + error);
			}
		}, 1).download(name, "http://127.0.0.1:" + server.getLocalPort() + "/" + name, CacheDir.DIR_PTT);
		// Exactly one callback must arrive: an error with the IO_EXCEPTION index and no success.
		StartTest.eventually(() -> assertEquals("[error " + ErrorCode.IO_EXCEPTION.index + "]", got.toString()));
		// No partial file may remain in the voice folder.
		assertFalse(new File(FileHolder.DIR_PTT, name).exists());
		server.close();
	}

	@Test
	public void templateZipGoesToItsFolderAndAMissingOneIsAnError() throws Exception {
		String id = "t" + System.nanoTime();
		// The two bytes PK are put on the server at the path getZip_url4Rs builds for the id.
		Stub.server().putTemplateFile(FileHolder.ActsTmplRs.getZip_url4Rs(id), new byte[] { 'P', 'K' });
		final List<String> got = new ArrayList<String>();
		DownLoadFileMaster.DownLoadFileLogic logic = new DownLoadFileMaster.DownLoadFileLogic(Looper.getMainLooper(),
				new DownLoadFileMaster.DownLoadFileListener() {
					@Override
					public void onSuccess(String fileName, String url, CacheDir cacheDir) {
						got.add(fileName + " " + cacheDir);
					}

					@Override
					public void onError(int error, String msg) {
						got.add("error " + error);
					}
				}, 1);
		// Both calls return true, even for an id with no file on the server, so the missing one is
		// reported only through onError.
		assertTrue(logic.downloadActsTmpl(id));
		assertTrue(logic.downloadActsTmpl("missing" + id));
		StartTest.eventually(() -> {
			// Success names the file as the id plus .zip with the ACTS_TMPL_ZIP folder, and it
			// comes before the error, in the order the downloads were started.
			assertEquals("[" + id + ".zip ACTS_TMPL_ZIP, error " + ErrorCode.IO_EXCEPTION.index + "]", got.toString());
			assertArrayEquals(new byte[] { 'P', 'K' }, bytes(new File(FileHolder.ACTS_TMPL_ZIP, id + ".zip")));
		});
	}
}
