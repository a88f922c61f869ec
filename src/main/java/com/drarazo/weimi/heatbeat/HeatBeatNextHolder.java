/*
 * Lazily created singleton that runs heartbeats on a single-thread executor, so sends go out one
 * at a time in the order they were queued, and a slow UDP send delays the next one instead of
 * overlapping it.
 */
package com.drarazo.weimi.heatbeat;

import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bu.android.misc.StringUtils;

/**
 * 心跳请求队列：闹钟每次触发加入一个心跳，按顺序在单独线程里经 UDP 长连接发出
 */
public class HeatBeatNextHolder {

	private static final String TAG = HeatBeatNextHolder.class.getSimpleName();

	private static HeatBeatNextHolder instance;

	private final ExecutorService queue = Executors.newSingleThreadExecutor();

	private HeatBeatNextHolder() {
	}

	public static synchronized HeatBeatNextHolder getInstance() {
		// The synchronized getter makes concurrent first calls share one instance and so one
		// executor thread.
		if (instance == null) {
			instance = new HeatBeatNextHolder();
		}
		return instance;
	}

	/** 没有登录用户时不发心跳 */
	public void addRequestQueue(final HeatBeatDataPack pack) {
		if (pack == null || StringUtils.isEmpty(pack.getCuid())) {
			return;
		}
		queue.execute(new Runnable() {
			@Override
			public void run() {
				WeiMiLog.i(TAG, pack.getCuid() + "_" + pack.getSessionId());
				// The session id is the one stored in the pack when it was queued, not read again
				// when the task runs.
				UdpNetworkCommUtils.heartBeat(pack.getSessionId());
			}
		});
	}
}
