/*
 * Keeps retrying load balancing on a background thread until one attempt succeeds or stop is
 * called, and reports every attempt's result to a listener. start launches the thread, which calls
 * doLoadBalancing with force set and then sleeps five seconds. Both loop flags are volatile, so a
 * stop called from another thread is seen at the next check.
 */
package com.drarazo.weimi.udp;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.heatbeat.HeartBeatMaster;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface LoadBalancingMaster {

	public static class LoadBalancingViewHolder {

    }

    public static interface LoadBalancingListener{
        public abstract void loadingResultOK();
        public abstract void loadingResultFail();
    }

	public static class LoadBalancingLogic extends
    UILogic<WeiMiActivity, LoadBalancingViewHolder> {
    	
        volatile boolean loadingResult = false;

        private volatile boolean stopped = false;

        private LoadBalancingListener listener;
        
        public LoadBalancingLogic(WeiMiActivity t, LoadBalancingListener listener) {
            super(t, new LoadBalancingViewHolder());
            this.listener = listener;
        }

        /**
         * The running thread exits after its current attempt and sleep finish.
         */
        public void stop() {
            stopped = true;
            loadingResult = true;
        }

		public void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!loadingResult && !stopped) {
                        doLoadBalancing(true);
                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) {
                        	// An interrupt is only logged; the loop keeps going.
                        	WeiMiLog.e(TAG, "onResume.InterruptedException", e);
                        }
                    }
                }
            }).start();
        }
		
		/**
		 * Without force it runs only when no server IP or port is stored. Listener callbacks run
		 * on the caller's thread, which is the background thread when called from start; success
		 * also cancels the heartbeat before notifying.
		 */
		public void doLoadBalancing(boolean isForce){
			if(isForce || StringUtils.isEmpty(WeiMiApplication.getServerIP()) || 0 == WeiMiApplication.getServerPort()){
				loadingResult = UdpNetworkCommUtils.loadBalancing();
			    WeiMiLog.e("负载结果",loadingResult + "--");
                if (loadingResult) {
                    HeartBeatMaster.HeatBeatLogic.cancel();
                    listener.loadingResultOK();
                } else {
                	listener.loadingResultFail();
                }
			}
			
		}

    }

}
