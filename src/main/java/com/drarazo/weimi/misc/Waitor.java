/*
 * Counts a remaining wait time, in milliseconds, down on a background Timer; isStop turns true
 * once wait drops below zero.
 */
package com.drarazo.weimi.misc;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待处理器
 * 
 */
public class Waitor {
    public volatile int wait = 10000;
    
    public Waitor() {
    }
    
    public Waitor(int wait) {
        this.wait = wait;
    }
    
    public boolean isStop(){
        return wait < 0;
    }
    
    
    /**
     * 每隔 period 毫秒减少剩余等待时间 wait，用完后停止计时。
     * 
     * @param period 计时间隔（毫秒）
     */
    private void timer(final int period) {
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // With the default 10000 and a period of 500, the first tick runs at once. The
                // 21st tick, at 10000 ms, leaves -500 and cancels the timer.
                wait = wait - period;
                if ( isStop() ) {
                    t.cancel();
                }
            }
            
        }, 0, period);
    }
    
    public void timer(){
        timer(500);
    }
}
