package com.drarazo.weimi.tcp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.udp.UDPSendDataPack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * NIO-based tcp support. callback through handler
 */
public class NIOTCPNetworkHandler {
	
	static final String TAG = "异步TCP_IO";
	protected NIOTCPNetworkView _view;
	protected Handler handler = null;
	private Selector selector;
	private SocketChannel channel;
	private boolean listening;
	private final List<byte[]> pending = new ArrayList<byte[]>();
	private String homeHost;
	private int homePort;

	public NIOTCPNetworkHandler(NIOTCPNetworkView view) {
		super();
		_view = view;
		initConstruction();
	}
	
	public NIOTCPNetworkHandler(NIOTCPNetworkView view,Looper looper) {
		super();
		_view = view;
		// The handler must exist before initConstruction runs, so a connect failure there is
		// posted to the looper rather than delivered directly.
		handler = new Handler(looper, new Handler.Callback() {
			
		// Runs on the looper's thread. msg.obj is always a String set by onSuccess or onFailure.
		public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:
					if (_view != null) {
						_view.onSuccess(msg.obj.toString());
					}
					break;
				case FAILED:
					if (_view != null) {
						 _view.onFailure(msg.arg1,msg.obj.toString());
					}
					break;
				default:
					break;
				}
				return true;
			}
		}); 
		
		initConstruction();
	}

	/**
	 * Only opens a non-blocking connect. The connection completes later inside listen. An
	 * IOException here is reported through onFailure instead of being thrown from the constructor.
	 */
	private void initConstruction() {
		homeHost = WeiMiApplication.getServerIP();
		homePort = WeiMiApplication.getServerPort();		
		try {
			init(homeHost, homePort);
		} catch (IOException e) {
			onFailure(ErrorCode.IO_EXCEPTION);
		}
	}

	
	/**
	 * Private message codes; they only need to differ from each other within this handler.
	 */
	private static final int SUCCESS = 33;
	private static final int FAILED = 34;

	/**
	 * Without a looper the view is called directly on whatever thread is running listen, usually
	 * the worker thread from sendDatapack.
	 */
	private void onSuccess(String msgTxt){
		if(handler != null){
			Message msg = new Message();
			msg.what = SUCCESS;
			msg.obj = msgTxt;
			handler.sendMessage(msg);
		}else{
			_view.onSuccess(msgTxt);
		}
	}
	private void onFailure(ErrorCode errorCode){
		if(handler != null){
			Message msg = new Message();
			msg.what = FAILED;
			msg.arg1 = errorCode.index;
			msg.obj = errorCode.desc;
			handler.sendMessage(msg);
		}else{
			 _view.onFailure(errorCode.index,errorCode.desc);
		}
	}
	
	/**
	 * Returns before the connection is established; finishConnect is done when OP_CONNECT fires in
	 * listen.
	 */
	public NIOTCPNetworkHandler init(String serverIp, int port) throws IOException {
		channel = SocketChannel.open();
		channel.configureBlocking(false);
		selector = Selector.open();
		channel.connect(new InetSocketAddress(serverIp, port));
		channel.register(selector, SelectionKey.OP_CONNECT);
		return this;
	}


	/**
	 * Each call starts a new thread. The first stays in listen's loop until the server closes the
	 * connection, or an IOException ends it, which is then reported as IO_EXCEPTION; a later one
	 * only hands its payload to that connection.
	 */
	public void sendDatapack(final UDPSendDataPack dataPack) throws IOException {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i(TAG, "发送：" + dataPack.getCompleteData());
					listen(dataPack.getCompleteData().getBytes());
				} catch (IOException e) {
					onFailure(ErrorCode.IO_EXCEPTION);
				}
			}
		}).start();
	}
	public static Set<String> caches = new HashSet<String>();

	/**
	 * Blocks until the server closes the connection. The payload is written only when the connect
	 * key becomes ready, and every later read is reported through onSuccess. Once a thread runs the
	 * loop, a later payload is written on the connection, or queued until the connect key fires.
	 */
	public void listen(byte[] datas) throws IOException {
		synchronized (pending) {
			if (listening) {
				if (channel.isConnectionPending()) {
					pending.add(datas);
				} else {
					channel.write(ByteBuffer.wrap(datas));
				}
				return;
			}
			listening = true;
		}
		Log.i(TAG, "客户端启动");
		while (true) {
			selector.select();
			Iterator<SelectionKey> ite = selector.selectedKeys().iterator();
			while (ite.hasNext()) {
				SelectionKey key = ite.next();
				// The selector never clears selectedKeys itself, so without this a handled key
				// would be processed again on the next select.
				ite.remove();
				if (key.isConnectable()) {
					SocketChannel channel = (SocketChannel) key.channel();
					synchronized (pending) {
						if (channel.isConnectionPending()) {
							channel.finishConnect();
						}
						channel.configureBlocking(false);
						// One write call each. The payload is sent as it stands; nothing is framed
						// or length-prefixed.
						channel.write(ByteBuffer.wrap(datas));
						for (byte[] data : pending) {
							channel.write(ByteBuffer.wrap(data));
						}
						pending.clear();
					}
					channel.register(selector, SelectionKey.OP_READ);
					Log.i(TAG, "客户端连接成功");
				} else if (key.isReadable()) {
					SocketChannel sc = (SocketChannel) key.channel();
					// At most 2048 bytes per read; a longer reply arrives over several onSuccess
					// calls.
					ByteBuffer buffer = ByteBuffer.allocate(2048);
					int read = sc.read(buffer);
					buffer.flip();
					
					// Decoding consumes the buffer, so position afterwards equals the number of
					// bytes read. For example, 120 bytes read leaves position at 120.
					String msg = Charset.defaultCharset().decode(buffer).toString();
					Log.w(TAG,buffer.position()+" msg: " + msg);
					onSuccess(msg);
					// At end of stream the empty string has already been passed to onSuccess; the
					// server has closed, so the socket is closed and listen returns.
					if (read < 0) {
						sc.close();
						selector.close();
						return;
					}
				}
			}
		}
	}

}
