/*
 * Groups the coded values an activity carries: visibility, type, state and upload flag. Each enum
 * stores its server integer in index, and its valueBy maps an integer back to a constant by
 * comparing it with each constant's index in turn. When nothing matches, PAVR_df, ACTTYP_df and
 * IF_UPLOAD_df return NULL (-1), while ACTSTATE_df, which has no NULL, returns INVALID.
 */
package com.drarazo.weimi.contact.act;

public interface AcqActInfoMaster {
    
    /**
     * 发布范围
     * 0：公开
     * 1：熟人
     * 2：私密
     *
     */
    public enum PAVR_df {
        
        NULL      (-1,"")    ,
        _PUBLIC   (0,"公开")   ,
        _FRIENDS  (1,"熟人") ,
        _SELF     (2,"私密") ;
        
        public int index = -1;
        /**
         * This field is separate from Enum.name(). For example, _PUBLIC.name is "公开", while
         * _PUBLIC.name() is "_PUBLIC".
         */
        public String name = "";
        
        /**
         * The constructor body runs after the field initializers, so the -1 and "" defaults are
         * never seen on a built constant.
         */
        private PAVR_df(int index,String name) {
           this.index  = index;
           this.name =name;
        }
        
        /**
         * valueBy(1) gives _FRIENDS, and valueBy(5) or valueBy(-1) gives NULL.
         */
        public static PAVR_df valueBy(int index) {
            PAVR_df rst = NULL;
            if(index == _PUBLIC.index) {
                rst = _PUBLIC;
            } else if(index == _FRIENDS.index) {
                rst = _FRIENDS;
            } else if(index == _SELF.index) {
                rst = _SELF;
            }
            return rst;
        }
    }
    
    /**
     * 动态类型
     * 0 默认
     *
     */
    public enum ACTTYP_df {
        
        NULL      (-1),
        DEAULT    (0)   ;
        
        public int index = -1;
        
        private ACTTYP_df(int index) {
           this.index  = index;
        }
        
        /**
         * DEAULT (0) is the only match. Any other number, including 1, gives NULL.
         */
        public static ACTTYP_df valueBy(int index) {
            ACTTYP_df rst = NULL;
            if(index == DEAULT.index) {
                rst = DEAULT;
            }
            return rst;
        }
    }
    
    /**
     * 0 无效
     * 1 有效
     * 2 已删除
     *
     */
    public enum ACTSTATE_df {
        
        INVALID      (0)     ,
        EFFECTIVE    (1)     ,
        DELETED      (2)     ;
        
        public int index = -1;
        
        private ACTSTATE_df(int index) {
           this.index  = index;
        }
        
        /**
         * An unknown number such as 5 returns INVALID, the same result as 0. Callers therefore
         * cannot tell a bad code from a real invalid state.
         */
        public static ACTSTATE_df valueBy(int index) {
            ACTSTATE_df rst = INVALID;
            if(index == INVALID.index) {
                rst = INVALID;
            } else if(index == EFFECTIVE.index) {
                rst = EFFECTIVE;
            } else if(index == DELETED.index) {
                rst = DELETED;
            }
            return rst;
        }
    }
    
    /**
     * 0:未上传
     * 1:已上传
     *
     */
    public enum IF_UPLOAD_df {
        
        NULL            (-1),
        NOT_UPLOADED    (0)     ,
        UPLOADED        (1)     ;
        
        public int index = -1;
        
        private IF_UPLOAD_df(int index) {
           this.index  = index;
        }
        
        /**
         * valueBy(0) gives NOT_UPLOADED and valueBy(1) gives UPLOADED. Everything else gives NULL.
         */
        public static IF_UPLOAD_df valueBy(int index) {
            IF_UPLOAD_df rst = NULL;
            if(index == NOT_UPLOADED.index) {
                rst = NOT_UPLOADED;
            } else if(index == UPLOADED.index) {
                rst = UPLOADED;
            }
            return rst;
        }
    }
}
