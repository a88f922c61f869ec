/*
 * Sends one request datagram per call and waits for one reply. sendDataPack starts a new
 * SimpleUDPThread, which opens a non-blocking channel to the listener's address, writes the pack,
 * then waits on a selector for a reply that holds the end flag after a full header. Results go out
 * through obtainSuccessMessage, obtainWriteMessage and obtainErrorMessage. These post to a Handler
 * when a looper was given, or else call the listener on the worker thread. Error codes are 1001
 * for opening or connecting, 1004 for registering or writing, 1002 for a read failure or no reply
 * within READ_TIMEOUT, and 1000 for any other exception.
 */
package com.drarazo.weimi.udp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.Charset;

public interface WeiMiSimpleUdpMaster {

	/**
	 * Callbacks for one exchange, where only onSuccess and onFailure must be written; getURL and
	 * getPort are read once by each worker thread when it connects, and default to the
	 * application's server address.
	 */
	public static abstract class WeiMiSimpleUdpListener {

		public abstract void onSuccess(UDPProtocolHeader header, String revicedData, byte[] bytes);

		public abstract void onFailure(final int errorCode, String errorMessage);

		public void onWrite(boolean writed) {
		};

		public String getURL() {
			return WeiMiApplication.getServerIP();
		}

		public int getPort() {
			return WeiMiApplication.getServerPort();
		}

	}

	public static class WeiMiSimpleUdpLogic {
		WeiMiSimpleUdpListener listener;

		protected static final int CONNECT_TIMEOUT = 10 * 1000;
		/**
		 * Used as the selector timeout: if no datagram is ready within 10,000 ms, select returns
		 * 0, the read loop ends and error 1002 is reported.
		 */
		protected static final int READ_TIMEOUT = 10 * 1000;

		protected static final int WAIT_TIME = 3 * 1000;
		protected static final int RECONNECT_TIME = 5 * 1000;
		private static final String TAG = "简单UDP发送数据:";

		static {
			// Runs once when the class is initialised, before any channel here is opened, asking
			// the networking stack to prefer IPv4.
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("java.net.preferIPv6Addresses", "false");
		}

		/**
		 * With no handler, every result callback runs on the SimpleUDPThread that produced it.
		 */
		public WeiMiSimpleUdpLogic(WeiMiSimpleUdpListener lser) {
			this.listener = lser;
		}

		/**
		 * With a looper, results are posted to it: what 1 carries a success bundle, what 2 carries
		 * the error code in arg1, what 3 the write result. Without one, callbacks run on the worker
		 * thread.
		 */
		public WeiMiSimpleUdpLogic(Looper looper, WeiMiSimpleUdpListener lser) {
			this.listener = lser;

			if (looper != null)
				handler = new Handler(looper, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Returning false lets the Handler's own handleMessage also run after this
						// callback.
						switch (msg.what) {
						case 1:
							Bundle bundle = msg.getData();
							listener.onSuccess((UDPProtocolHeader) bundle.getSerializable("header"), bundle.getString("data"), bundle.getByteArray("bytes"));
							break;
						case 2:
							// Goes through onFailure so the error code is mapped to its message on
							// the looper thread.
							onFailure(msg.arg1);
							break;
						case 3:
							listener.onWrite(msg.getData().getBoolean("writed"));
							break;
						}
						return false;
					}
				});
		}

		/**
		 * Each call gets its own new thread, channel and selector, so concurrent calls share no
		 * socket and their results may arrive in any order.
		 */
		public void sendDataPack(UDPSendDataPack dataPack) {
			new SimpleUDPThread(dataPack).start();
		}

		class SimpleUDPThread extends Thread {

			private DatagramChannel channel = null;
			private Selector selector = null;
			private UDPSendDataPack dataPack;

			public SimpleUDPThread(UDPSendDataPack dataPack) {
				this.dataPack = dataPack;
			}

			/**
			 * Returns true only when the whole encoded pack goes out in one write; it returns
			 * false if the channel isn't connected, the write is partial or an IOException is
			 * raised.
			 */
			protected final boolean writeBuf(UDPSendDataPack dataPack) {
				boolean result = false;
				WeiMiLog.e(TAG, "---------" + dataPack.getCompleteData());
				try {
					if (channel != null && channel.isConnected()) {
						// Encoded with the platform default charset, the same one used to decode
						// replies.
						ByteBuffer buffer = Charset.defaultCharset().encode(dataPack.getCompleteData());
						int size = buffer.remaining();
						int actually = channel.write(buffer);
						if (actually == size)
							result = true;
					}
				} catch (IOException e) {

				}
				return result;
			}

			private void close() {
				try {
					if (channel != null)
						channel.close();
					if (selector != null)
						selector.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void run() {

				try {
					channel = DatagramChannel.open();
					channel.configureBlocking(false);
					InetSocketAddress sa = new InetSocketAddress(listener.getURL(), listener.getPort());
					// Connecting fixes the peer, so write needs no address and the channel only
					// receives datagrams from that address.
					channel.connect(sa);
				} catch (Exception e) {

					// A failure to open, configure or connect ends the thread here with 1001,
					// before any selector exists.
					close();
					obtainErrorMessage(1001);
					return;

				}

				try {
					selector = Selector.open();
					channel.register(selector, SelectionKey.OP_READ);
					// The write result reaches onWrite through the handler when there is one.
					obtainWriteMessage(writeBuf(this.dataPack));
				} catch (Exception e) {
					// This reports 1004 but does not return, so the read loop below still runs.
					obtainErrorMessage(1004);
				}

				try {

					// One 1024-byte buffer serves every datagram of this exchange; it is cleared
					// after a reply that doesn't qualify.
					ByteBuffer byteBuffer = ByteBuffer.allocate(1024);

					while (selector.select(READ_TIMEOUT) > 0) {
						for (SelectionKey sk : selector.selectedKeys()) {
							selector.selectedKeys().remove(sk);

							try {
								if (sk.isReadable()) {
									DatagramChannel datagramChannel = (DatagramChannel) sk.channel();
									datagramChannel.read(byteBuffer);
									byteBuffer.flip();
									String revicedData = Charset.defaultCharset().decode(byteBuffer).toString();
									// A packet ends with the 0x1A character; its first 48 characters are the protocol header
									if (revicedData.contains(UDPProtocolBuildHolder.Config.PACK_END_FLAG)) {
										// Keeps the text up to and including the first end flag
										// and drops anything after it.
										revicedData = revicedData.substring(0, revicedData.indexOf(UDPProtocolBuildHolder.Config.PACK_END_FLAG) + 1);
									} else {
										revicedData = "无数据";
									}
									int endFlag = revicedData.indexOf(UDPProtocolBuildHolder.Config.PACK_END_FLAG);
									// A reply qualifies only if its end flag sits at or past the
									// header length. With a 48-character header and the flag at
									// index 60, the header is built from the text and the body is
									// characters 48 to 59. The placeholder text has no flag, so
									// its index is -1 and it fails here.
									if (endFlag > 0 && endFlag >= UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE) {
										UDPProtocolHeader header = UDPProtocolBuildHolder.buildProtocolHeader(revicedData);
										String body = revicedData.substring(UDPProtocolBuildHolder.Config.DEFAULT_PACK_SIZE, revicedData.indexOf(UDPProtocolBuildHolder.Config.PACK_END_FLAG));
										// If no header can be built, the thread still closes and
										// returns below, with neither success nor failure
										// reported.
										if (header != null) {
											// Passes the whole 1024-byte backing array, not just
											// the received length.
											obtainSuccessMessage(header, body, byteBuffer.array());
										}
										// one exchange per call: the reply ends it
										close();
										return;
									}

									// Resets position and limit so the next datagram is read from
									// the start of the buffer.
									byteBuffer.clear();
								}
							} catch (IOException e) {
								WeiMiLog.e(TAG, "连接中断，可能服务端关闭或者网络异常！", e);
								if (sk != null) {
									sk.cancel();
									close();
								}
								// A failed read cancels the key, closes the channel and selector,
								// and ends the thread with 1002.
								obtainErrorMessage(1002);
								return; // 关闭线程
							}
						}
					}
					// Reached when select waited READ_TIMEOUT with nothing ready.
					close();
					obtainErrorMessage(1002);
				} catch (Exception e) {
					WeiMiLog.e("UN_KNOWN_EXCEPTION", "", e);
					close();
					obtainErrorMessage(1000);
				}
			}
		}

		public void obtainErrorMessage(int errorCode) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = errorCode;
				handler.sendMessage(msg);
			} else {
				onFailure(errorCode);
			}
		}

		/**
		 * Codes 1000, 1001, 1002 and 1004 all map to the same network-check text; any other code
		 * reaches the listener with an empty message.
		 */
		final void onFailure(int errorCode) {
			String msg = "";
			switch (errorCode) {
			case 1000:
			case 1001:
			case 1002:
			case 1004:
				msg = "请检查网络";
				break;
			}
			listener.onFailure(errorCode, msg);
		}

		/**
		 * Stays null for the single-argument constructor or a null looper, which makes all three
		 * obtain methods call the listener directly.
		 */
		private Handler handler;

		public void obtainWriteMessage(boolean writed) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 3;

				Bundle bundle = new Bundle();
				bundle.putBoolean("writed", writed);

				msg.setData(bundle);

				handler.sendMessage(msg);
			} else {
				listener.onWrite(writed);
			}

		}

		/**
		 * With a handler, the three values go into a Bundle under the keys header, bytes and data,
		 * which case 1 of the handler reads back.
		 */
		public void obtainSuccessMessage(UDPProtocolHeader header, String revicedData, byte[] bytes) {
			if (handler != null) {
				Message msg = new Message();
				msg.what = 1;

				Bundle bundle = new Bundle();
				bundle.putSerializable("header", header);
				bundle.putByteArray("bytes", bytes);
				bundle.putString("data", revicedData);

				msg.setData(bundle);

				handler.sendMessage(msg);
			} else {
				listener.onSuccess(header, revicedData, bytes);
			}

		}

	}

}
