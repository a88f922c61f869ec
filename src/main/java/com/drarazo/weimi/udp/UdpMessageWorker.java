/*
 * Sends queued packets through the transport thread and requeues the ones that fail.
 * addRequestQueue accepts a pack only if its command is allowed for temporary users or the current
 * user is not temporary. Otherwise it cancels the heartbeat, stops the connection and clears the
 * queue. The run loop peeks at the head, starts a new transport thread if the old one has died,
 * then writes. On success the pack is dropped along with its retry count. On failure it is dropped
 * and handed to AddQueueThread, which re-adds it through addRequestQueue. Message-sending commands
 * are retried at most sendTryTimes times, counted per header string. Other commands are retried
 * without limit. An empty queue makes the loop sleep for waitTime.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.RequestCodes;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bu.android.misc.PropertiesHolder;
import org.bu.android.misc.StringUtils;

/**
 * UDP发送请求队列控制上限，并持有请求
 */
public class UdpMessageWorker extends Thread {

	private final String TAG = UdpMessageWorker.class.getName();
	private static int nextTime = PropertiesHolder
			.getIntValue("udp.queue.next.time");
	private static int waitTime = PropertiesHolder
			.getIntValue("udp.queue.wait.time");
	private static int sendTryTimes = PropertiesHolder
			.getIntValue("udp.send.try.times");

	/**
	 * Retry counts keyed by header text; only the run thread touches this map, since addQueue also
	 * runs on that thread.
	 */
	private Map<String, Integer> sendTimes = null;

	UdpNetTransportWorker netTransportWorker;

	private Queue<UDPSendDataPack> sendQueue;

	private UdpMessageWorker.AddQueueThread addQueueThread;

	protected UdpMessageWorker(UdpNetTransportWorker netTransportWorker) {

		this.netTransportWorker = netTransportWorker;

		sendTimes = new HashMap<String, Integer>();

		sendQueue = new ConcurrentLinkedQueue<UDPSendDataPack>();

		addQueueThread = new UdpMessageWorker.AddQueueThread();

		addQueueThread.start();
	}

	public void addRequestQueue(UDPSendDataPack dataPack) {

		UserInfo currentUserInfo = WeiMiApplication.getCurrentUserInfo();

		if (dataPack.isAllow4TempUser() || !currentUserInfo.isTmpUser()) {
			sendQueue.add(dataPack);
		} else {
			HeartBeatMaster.HeatBeatLogic.cancel();
			UdpNetworkCommUtils.stopconnect();
			sendQueue.clear();
		}

	}

	protected synchronized void wakeUp() {
		notify();
	}

	@Override
	public synchronized void run() {
		while (true) {// 此处做一个常驻，从应用启动到结束！
			try {
				if (sendQueue.size() > 0) {
					UDPSendDataPack dataPack = sendQueue.peek();
					// The replacement is kept in this field, which UdpNetCommunication reads on
					// each call, so its later calls reach the new thread.
					if (!this.netTransportWorker.isAlive()) {
						// 如果发送线程已经挂掉,需要重启 重启之
						this.netTransportWorker = new UdpNetTransportWorker();
						this.netTransportWorker.start();
					}
					if (this.netTransportWorker.writeBuf(dataPack)) {
						sendQueue.poll();
						sendTimes.remove(dataPack.getHeader());
						// 重试次数集合中删除该次请求数据

					} else {
						String command = dataPack.getCommand();
						sendQueue.poll();
					    // || (可自定义多个Request 方便控制)
						if (RequestCodes.SEND_MESSAGE_BY_PHONE.equals(command)
								|| RequestCodes.SEND_MESSAGE_BY_UID
										.equals(command)) {
							/**
							 * 处理逻辑为超过重试次数就删除，否则继续发送
							 */

							if (!StringUtils.isEmpty(dataPack.getHeader())) {
								// The first failure finds no entry, and unboxing null throws; the
								// catch leaves count at 0. With sendTryTimes 3 the counts become
								// 1, 2 and 3, and the fourth failure drops the pack.
								int count = 0;
								try {
									count = sendTimes
											.get(dataPack.getHeader());
								} catch (Exception e) {
								}
								if (count < sendTryTimes) {
									sendTimes.put(dataPack.getHeader(),
											count + 1);
									this.addQueueThread.addQueue(dataPack);
								}
							}
						} else {
							this.addQueueThread.addQueue(dataPack);
						}

					}

				} else {
					// Sleeping holds this object's monitor, since run is synchronized.
					Thread.sleep(waitTime);
				}
			} catch (Exception e) {
				WeiMiLog.e(TAG, "Exception", e);
			}
		}
	}

	/**
	 * Gets failed packs back into the main queue on its own thread; each one goes through
	 * addRequestQueue again, so the temporary-user check is applied again.
	 */
	private class AddQueueThread extends Thread {

		private Queue<UDPSendDataPack> addSendQueu = null;

		public AddQueueThread() {
			addSendQueu = new ConcurrentLinkedQueue<UDPSendDataPack>();
		}

		@Override
		public synchronized void run() {
			while (true) {
				try {
					if (addSendQueu.size() > 0) {
						UDPSendDataPack dataPack = addSendQueu.peek();
						addSendQueu.poll();
						addRequestQueue(dataPack);
					} else {
						// wait releases the monitor, which lets wakeUp's synchronized notify reach
						// this thread.
						wait();
					}
				} catch (InterruptedException e) {
					WeiMiLog.e(TAG, "InterruptedException");
				}
			}
		}

		/**
		 * Runs on the caller's thread, which is the main run loop, so the nextTime sleep also
		 * pauses sending before the notify wakes this thread.
		 */
		public void addQueue(UDPSendDataPack dataPack) {
			addSendQueu.add(dataPack);
			try {
				Thread.sleep(nextTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			wakeUp();
		}

		protected synchronized void wakeUp() {
			notify();
		}

	}
}
