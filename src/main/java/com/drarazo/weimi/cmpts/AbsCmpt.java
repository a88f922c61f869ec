/*
 * Base activity for the list screen. onCreate reads an optional MatterInfo and creation type from
 * the launch extras, then sets up v2_cmpts_list through initWeiMiBar. The action bar gets the
 * title and an add-icon option that calls toCreate, which subclasses override.
 */
package com.drarazo.weimi.cmpts;

import android.app.Activity;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

@SuppressWarnings("serial")
public class AbsCmpt extends WeiMiActivity implements ListCmptMaster {
    protected MatterInfo matterInfo = new MatterInfo(); 
    protected HuaXuCreateSuperMaster.HuaXuCreatType creatType = HuaXuCreateSuperMaster.HuaXuCreatType.Generay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      softInputAdjustResize();
      // Without extras the field defaults stay in place: a new MatterInfo and the Generay creation
      // type.
      if(null == getIntent() || null == getIntent().getExtras())
      { 
          
      } else {
          Bundle bundle = getIntent().getExtras();
          if (bundle.containsKey("matterInfo")) {
              matterInfo = (MatterInfo) bundle
                      .getSerializable("matterInfo");
          }
          if (bundle.containsKey("creatType")) {
              // The stored int is mapped back to an enum through valueBy; the 0 default applies
              // only if the key holds a non-int value.
              int create = bundle.getInt("creatType", 0);
              creatType = HuaXuCreateSuperMaster.HuaXuCreatType
                      .valueBy(create);
          }
      }

      // Extras are read first so the fields already hold their final values when the layout and
      // action bar are set up.
      initWeiMiBar(savedInstanceState, R.layout.v2_cmpts_list);
    }
    
    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
        super.initWeiMiBar(actionBar);
        actionBar.setTitle("清单");
        setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
            @Override
            public void callback(Activity mActivity) {
                toCreate();
            }

            @Override
            public int getResId() {
                return R.drawable.v2_add;
            }
        });
        
    }
    
    /**
     * Does nothing by default, so tapping the add option has no effect unless a subclass overrides
     * it.
     */
    protected void toCreate() { };

}
