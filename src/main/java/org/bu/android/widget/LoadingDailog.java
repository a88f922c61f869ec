/*
 * Wraps a cancelable dialog that shows a progress bar with a message, plus a confirm button built
 * in code. The showLoading variants hide the button, set the message and show the dialog.
 * setLoadingListener supplies the button's label and the action run on tap, which receives this
 * dialog so it can dismiss it.
 */
package org.bu.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class LoadingDailog extends Dialog{
    
    private Context         context;
    private Button          okBtn;
    private TextView        message;
    private ProgressBar     progressBar;
    private LoadingListener loadingListener;
    
    public LoadingDailog(Context context) {
        super(context, R.style.Loading_Dialog_Bg);
        this.context = context;
        initContentView();
    }
    
    public void setBackgroud(Drawable background){
    	// Both background setters target the layout's root, which is also the parent of the added
    	// button.
    	findViewById(R.id.loading_root).setBackgroundDrawable(background);
    }
    
    public void setBackgroudResource(int resid){
    	findViewById(R.id.loading_root).setBackgroundResource(resid);
    }
    
    private void initContentView(){
        setContentView(R.layout.bu_loading_view);
        message = (TextView)findViewById(R.id.dialog_message);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progress_bar);
        // The button is created in code, not taken from the layout, and added after the message.
        // Its text and listener belong to this instance only.
        okBtn = new Button(getContext());
        okBtn.setText(R.string.prompt_confirm);
        ((ViewGroup) findViewById(R.id.loading_root)).addView(okBtn);
        // Back press can dismiss the dialog while it loads.
        setCancelable(true);
    }
    
    public void setProgressDrawable(Drawable drawable){
        this.progressBar.setProgressDrawable(drawable);
    }
    
    public void showLoading(int msgId){
        // Resolves the id through the constructor's context before delegating.
        showLoading(context.getString(msgId));
    }
    
    public void showLoading(String msg){
        okBtn.setVisibility(View.GONE);
        message.setText(msg);
        show();
    }
    
    public void showLoading(String title, String msg){
        okBtn.setVisibility(View.GONE);
        message.setText(msg);
        show();
    }
    
    public void setLoadingListener(LoadingListener listener){
        loadingListener = listener;
        // A null listener is stored but leaves the earlier label and click handler on the button.
        if(loadingListener != null){
            okBtn.setText(loadingListener.getOkText(context));
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadingListener.okLogic(LoadingDailog.this);
                }
            });
        }
    }
    
    
    
    /**
     * getOkText is called once, when the listener is set; okLogic runs on each tap.
     */
    public interface LoadingListener{
        public String getOkText(Context context);
        public void okLogic(Dialog dialog);
    }

}
