/*
 * Shows a titleless dialog with a loading layout and hands the matter lookup to
 * CmptsTransitionLogic. onCreateView hides the soft keyboard and inflates the view, then initView
 * builds the logic with the creation type and create flag and calls findOrCreateMatter with the
 * fragment arguments.
 */
package com.drarazo.weimi.cmpts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.calrelor.sptas.R;

@SuppressLint("ValidFragment")
public class CmptsTransition extends DialogFragment implements
        CmptsTransitionMaster {

    public static String TAG = CmptsTransition.class.getSimpleName();

    private CmptsTransitionLogic cmptsTransitionLogic;
    private HuaXuCreateSuperMaster.HuaXuCreatType creatType = HuaXuCreateSuperMaster.HuaXuCreatType.Generay;
    private boolean isCreateHuaxu = false;
    
    /**
     * The system recreates fragments through this constructor, so after recreation creatType is
     * Generay and isCreateHuaxu is false.
     */
    public CmptsTransition(){}
 
    public CmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType creatType,boolean isCreateHuaxu) {
        this.creatType = creatType;
        this.isCreateHuaxu=isCreateHuaxu;
    }
    
    public CmptsTransition(HuaXuCreateSuperMaster.HuaXuCreatType creatType) {
        this(creatType,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built with it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Bu_Load_Frg);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.wm_loading_tras_frg, container,
                false);

        initView(view);

        return view;
    }

    protected void initView(View view) {

        cmptsTransitionLogic = new CmptsTransitionLogic(this, creatType,isCreateHuaxu);

        cmptsTransitionLogic.findOrCreateMatter(getArguments());
    }
}
