/*
 * Runs one UDP link to the server as a loop with two states. In CONNECT, it opens a selector and a
 * non-blocking DatagramChannel connected to the server address from WeiMiApplication and registers
 * the channel for reads. On success it switches to RUNNING and sends a blank packet; on failure it
 * closes and waits. In RUNNING, it blocks in select, reads each datagram into a 1024-byte buffer
 * and decodes it in the default charset. It then cuts the text at the "\032" terminator and passes
 * it to NetworkDataControl.paserCenter. writeBuf is called from other threads. Every failure path
 * calls close, which resets the state to CONNECT, so the loop reconnects until onWorking is false.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataControl;
import com.drarazo.weimi.debug.WeiMiLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.Charset;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.SystemStatusHelper;

/**
 * UDP网络收发线程
 */
public class UdpNetTransportWorker extends Thread {

	/** 10秒超时 */
	protected static final int CONNECT_TIMEOUT = 1000 * 10;
	/** 10秒超时 */
	protected static final int READ_TIMEOUT = 10000;
	/** 超过5秒后做下一次连接 */
	protected static final int RECONNECT_TIME = 1000 * 5;
	/** 超过3秒后做下一次连接 */
	protected static final int WAIT_TIME = 1000 * 3;

	private final String TAG = "消息中心>>>";

	private DatagramChannel channel = null;
	private Selector selector = null;
	static {
		// Set when the class loads, before any channel is opened here, so sockets prefer IPv4.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	private final int CONNECT = 1;
	private final int RUNNING = 2;
	/**
	 * volatile because writeBuf reads it on the message worker's thread while run changes it.
	 */
	private volatile int state = 1;
	private volatile boolean onWorking = false;
	private volatile NetworkDataControl service = NetworkDataControl
			.getInstance();

	/**
	 * Only read and written through its accessors here.
	 */
	private volatile int count = 0;

	protected UdpNetTransportWorker() {
		this.onWorking = true;
	}

	protected void setReceverService(NetworkDataControl service) {
		this.service = service;
	}

	public void run() {

		while (onWorking) {
			switch (state) {
			case CONNECT: // 连接状态
				connect();
				break;
			case RUNNING:
				running();
				break;
			default:
				break;
			}
		}

	}

	private void running() {
		try {
			ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
			while (selector.select() > 0) {
				for (SelectionKey sk : selector.selectedKeys()) { // 处理已就绪的输入事件
					// Taking the key out of the selected set means select reports it again only
					// when new data is ready.
					selector.selectedKeys().remove(sk);
					try {
						if (sk.isReadable()) {
							DatagramChannel datagramChannel = (DatagramChannel) sk
									.channel();
							datagramChannel.read(byteBuffer);
							((Buffer) byteBuffer).flip();
							String revicedData = Charset.defaultCharset()
									.decode(byteBuffer).toString();
							// Text is kept up to and including the first terminator; without one a
							// placeholder is passed and the index argument becomes -1.
							if (revicedData.contains("\032")) {
								revicedData = revicedData.substring(0,
										revicedData.indexOf("\032") + 1);
							} else {
								revicedData = "无数据";
							}
							// The whole 1024-byte backing array is passed, not only the bytes
							// read.
							service.paserCenter(false,
									revicedData.indexOf("\032"), revicedData,
									byteBuffer.array());
							((Buffer) byteBuffer).clear();
						}
					} catch (IOException e) {
						// A read failure closes the channel and returns to run with state CONNECT,
						// so the next pass reconnects.
						loggger("连接中断，可能服务端关闭或者网络异常！");
						if (sk != null) {
							sk.cancel();
							sk.channel().close();
						}
						close();
						return;
					}
				}
			}
		} catch (Exception e) {
			// Closing the selector from another thread, through close, makes select throw and
			// lands here.
			loggger("与服务器连接断开了，马上重新连接！");
			close();
		}

	}

	protected final boolean writeBuf(UDPSendDataPack dataPack) {
		WeiMiLog.i("写出去的数据:", state + "---------"
				+ dataPack.getCompleteData());
		try {
			// Writes only when connected and RUNNING; a partial write counts as failure, so a
			// 60-byte encoding is sent only if write returns 60.
			if (this.channel != null && channel.isConnected() && state == RUNNING) {
				ByteBuffer buffer = Charset.defaultCharset().encode(
								dataPack.getCompleteData());
				int size = buffer.remaining();
				int actually = channel.write(buffer);
				if (actually == size) {// 发送刚好完成
					return true;
				}
			} else if (state != RUNNING) {
				synchronized (this) {
					// Checked again under the lock so that close runs only if the state is still
					// not RUNNING.
					if (state != RUNNING) {
						close();
					}
				}
			}
		} catch (IOException e) {
			close();
		}
		return false;

	}

	/**
	 * close forces the run loop back to CONNECT, and notify ends an ongoing wait in connect early;
	 * that works because connect is synchronized and wait releases the monitor.
	 */
	protected void reconnect() {
		close();
		synchronized (this) {
			notify();
		}
	}

	private synchronized void connect() {
		try {
			selector = Selector.open();
			InetSocketAddress isa = new InetSocketAddress(WeiMiApplication.getServerIP(),
					WeiMiApplication.getServerPort());
			this.channel = DatagramChannel.open();
			this.channel.connect(isa);
			this.channel.socket().setSoTimeout(CONNECT_TIMEOUT);
			this.channel.configureBlocking(false);
			this.channel.register(selector, SelectionKey.OP_READ);
			// Checked after the channel is set up; an empty IP or port 0 goes to the catch, which
			// closes and waits RECONNECT_TIME.
			if(StringUtils.isEmpty(WeiMiApplication.getServerIP())
					|| WeiMiApplication.getServerPort() == 0){
				throw new SocketException();
			}
			if(!SystemStatusHelper.isNetworkAvailable()){
				// With no network the run loop ends after the wait and the thread dies;
				// UdpMessageWorker starts a new one on its next send.
				this.onWorking = false;
				throw new SocketException();
			}
			
			loggger("连接处理：当前ＩＰ:" + WeiMiApplication.getServerIP()
					+ ":" + WeiMiApplication.getServerPort());
			if (this.channel.isConnected()) {
				loggger("连接成功开始监听服务端消息 发送一个验证数据包到服务器进行验证");
				state = RUNNING;
				// The state is set first because writeBuf refuses to send unless RUNNING.
				writeBuf(UdpNetworkCommUtils.getBlankPacket());
			} else {
				loggger("服务器连接失败" + WAIT_TIME / 1000 + "秒后再尝试连接");
				close();
				wait(WAIT_TIME);
			}
		} catch (Exception e) {
			loggger(RECONNECT_TIME / 1000 + "秒后再尝试连接");
			close();
			try {
				wait(RECONNECT_TIME);
			} catch (InterruptedException e1) {
				loggger("InterruptedException");
			}
		}
	}

	private void loggger(String text) {
		WeiMiLog.d(TAG, "" + text);
	}

	private void close() {
		// The state is reset before closing so a concurrent writeBuf sees CONNECT; the fields are
		// not nulled, and connect replaces them.
		state = CONNECT;
		try {
			if (channel != null) {
				channel.close();
			}
			if (selector != null) {
				selector.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isOnWorking() {
		return onWorking;
	}

	public void stopConnect() {
		// Clearing the flag ends run's loop; closing the selector breaks a blocked select so the
		// loop can check the flag.
		this.onWorking = false;
		close();
	}

}
