/*
 * Recording indicator that cycles three speak_N images every 500 ms. start() launches a worker
 * thread that sends message codes 0, 1 and 2 to a Handler created in onFinishInflate, and the
 * Handler swaps the drawable on the thread whose Looper it was bound to. The worker runs while
 * config is true and quits early once worker points at a newer thread, so calling start() again
 * leaves only one cycler running.
 */
package com.calrelor.sptas.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

@SuppressLint("HandlerLeak")
public class SpeackImage extends LinearLayout {

    private ImageView voice_rcd_anim;
    private TextView timeTextView;
    private Handler handler;
    private Context context;
    private volatile Thread worker;

    public SpeackImage(Context context) {
        super(context);
        this.init(context);
    }

    public SpeackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context pContext) {
        context = pContext;
    }

    /**
     * Views and the Handler exist only after XML inflation, so start() and setText() need this to
     * have run.
     */
    @Override
    protected void onFinishInflate() {
        voice_rcd_anim = (ImageView) findViewById(R.id.voice_rcd_anim);
        timeTextView = (TextView) findViewById(R.id.time_count_down);

        initHandler();
    }

    public void start() {
        setText("");
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConfig()) {
                    for (int i = 0; i <= 2; i++) {
                        // A later start() replaces worker, making this older thread return before
                        // posting another frame.
                        if (worker != Thread.currentThread()) {
                            return;
                        }
                        handler.sendEmptyMessage(i);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        worker.start();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Codes outside 0 to 2 are ignored.
                switch (msg.what) {
                    case 0:
                        voice_rcd_anim.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.speak_0));
                        break;
                    case 1:
                        voice_rcd_anim.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.speak_1));
                        break;
                    case 2:
                        voice_rcd_anim.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.speak_2));
                        break;
                }
            }
        };
    }

    public void setText(CharSequence pCharSequence) {
        timeTextView.setText(pCharSequence);
    }


    public void stop() {
        // config is never set back to true in this class, so a later start() runs no frames unless
        // setConfig(true) is called first.
        this.setConfig(false);
        this.setText("");
    }

    private volatile boolean config = true;

    public boolean isConfig() {
        return config;
    }

    public void setConfig(boolean pConfig) {
        config = pConfig;
    }

}
