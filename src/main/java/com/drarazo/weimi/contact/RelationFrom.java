/*
 * Source of a friend relation, each with a numeric index and a display label; valueBy maps an
 * index, or a string holding one, back to a constant.
 */
package com.drarazo.weimi.contact;

public enum RelationFrom{
    
 NULL(0, ""), 
    
    PHONE_BK(1, "通讯录"), 
    
    ACTIVE_REQ(2, "手动添加"), 
    
    FROM_MATTER(3, "共同参与的事"), 
    
    RECOMMEND(4, "推荐"),
    
    SEARCHED(5, "搜索");
    
    public int index = 0;
    
    public String name = "";
    
    RelationFrom(int index, String name) {
        this.index = index;
        this.name = name;
    }
    
    public static RelationFrom valueBy(String indexStr) {
    	// A string that fails to parse, including null, falls back to 1: "abc" gives PHONE_BK,
    	// while " 3 " gives FROM_MATTER.
    	int index = 1;
    	try {
			index = Integer.valueOf(indexStr.trim());
		} catch (Exception e) {
		}
		return valueBy(index);
    }
    
    public static RelationFrom valueBy(int index) {
        // Any index outside 1 to 5, such as 0 or 7, yields NULL.
        RelationFrom rs = NULL ;
        switch (index) {
            case 1:
            	rs = PHONE_BK ;
                break;
            case 2:
            	rs = ACTIVE_REQ ;
                break; 
            case 3:
            	rs = FROM_MATTER;
                break; 
            case 4:
            	rs = RECOMMEND;
                break;    
            case 5:
            	rs = SEARCHED;
                break;    
            default:
                break;
        }
        return rs;   
    }

}
