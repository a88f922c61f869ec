/*
 * Defines the fixed set of expense categories, each carrying a numeric index, a Chinese display
 * label and a drawable icon. valueBy turns a stored index back into a constant and falls back to
 * NULL when nothing matches. getList returns the selectable categories in index order. NULL, with
 * index 0, an empty label and a blank drawable, is used only as that fallback.
 */
package com.drarazo.weimi.matter.account;

import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

public enum DropTypeInfo {
	NULL(0,"",R.drawable.translate1x1),
	JIAO_TONG(1,"交通费",R.drawable.v2_bill_jt),
	JIA_YOU(2,"加油费",R.drawable.v2_bill_jy),
	MEN_PIAO(3,"门票",R.drawable.v2_bill_mp),
	TING_CHE(4, "停车费", R.drawable.v2_bill_tc),
	ZHU_SU(5, "住宿", R.drawable.v2_bill_zs),
	GOU_WU(6,"购物",R.drawable.v2_bill_gw),
	CANYIN_YULE(7,"餐饮娱乐",R.drawable.v2_bill_cyyl),
	BAO_XIAN(8,"保险",R.drawable.v2_bill_bx),
	WUYE_SHUIDIAN(9,"物业水电",R.drawable.v2_bill_wysd),
	SUILI_KUIZENG(10,"随礼馈赠",R.drawable.v2_bill_slkz),
	YIYAO(11,"医药费",R.drawable.v2_bill_yy),
	OTHER(12, "其他", R.drawable.v2_bill_other);
	
	/**
	 * Public and non-final, but every constant overwrites these initial values in the constructor,
	 * so the initializers never survive.
	 */
	public int index = 0;

	public int icon = R.drawable.translate1x1;
	
	public String desc= "";
	
	private DropTypeInfo(int index, String desc,int icon) {
		this.index = index;
		this.desc = desc;
		this.icon = icon;
	}
	
	public static DropTypeInfo valueBy(final int index) {
		// Any index matching no branch returns NULL, e.g. valueBy(13) or valueBy(-1). valueBy(0)
		// also returns NULL, through this default rather than a branch.
		DropTypeInfo rst = NULL;	
		if(index == JIAO_TONG.index){
			rst = JIAO_TONG;
		}else if((index == JIA_YOU.index)){
			rst = JIA_YOU;
		}else if(index == MEN_PIAO.index){
			rst = MEN_PIAO;
		}else if(index == TING_CHE.index){
			rst = TING_CHE;
		}else if(index == ZHU_SU.index){
			rst = ZHU_SU;
		}else if(index == GOU_WU.index){
			rst = GOU_WU;
		}else if(index == CANYIN_YULE.index){
			rst = CANYIN_YULE;
		}else if(index == BAO_XIAN.index){
			rst = BAO_XIAN;
		}else if(index == WUYE_SHUIDIAN.index){
			rst = WUYE_SHUIDIAN;
		}else if(index == SUILI_KUIZENG.index){
			rst = SUILI_KUIZENG;
		}else if(index == YIYAO.index){
			rst = YIYAO;
		}else if(index == OTHER.index){
			rst = OTHER;
		}
		return rst;
	}

	/**
	 * Builds a new list on each call, so callers may modify it freely. It holds the twelve
	 * categories with indexes 1 through 12 in that order and leaves out NULL.
	 */
	public static List<DropTypeInfo> getList(){
		List<DropTypeInfo> rst = new ArrayList<DropTypeInfo>();
		rst.add(JIAO_TONG);
		rst.add(JIA_YOU);
		rst.add(MEN_PIAO);
		rst.add(TING_CHE);
		rst.add(ZHU_SU);
		rst.add(GOU_WU);
		rst.add(CANYIN_YULE);
		rst.add(BAO_XIAN);
		rst.add(WUYE_SHUIDIAN);
		rst.add(SUILI_KUIZENG);
		rst.add(YIYAO);
		rst.add(OTHER);
		return rst;
	}
}
