/*
 * Holds the JSON field names and integer codes for a set of matter-related server responses. Each
 * response kind is a nested interface with a Key set of field-name strings and a Value set of
 * numeric codes. Every Key string is the same as its constant's name. Nothing here runs on its
 * own. In this document, MatterQuitPactLogic and MatterRecordAgainPactLogic read STATUS and MATID
 * through MatterResponse.Key and compare STATUS against MatterResponse.Value.
 */
package com.drarazo.weimi.matter;

/**
 * Has no methods or state. Interface members are implicitly public and static, so any package can
 * reach a nested set as MatterPactCode.MatterResponse.Key.STATUS without implementing this
 * interface.
 */
public interface MatterPactCode {

    /**
     * 根据活,获取评论和回复列表 返回的json数据
     */
    interface HuaXuCmtsResp {
        /**
         * Each key string repeats its constant name exactly. Renaming a constant leaves the wire
         * name unchanged, but editing the string changes which JSON field is read.
         */
        public interface Key {
            public static final String STATUS = "STATUS";
            public static final String RPLID = "RPLID";
            public static final String MATID = "MATID";
            public static final String ACTID = "ACTID";
            public static final String CMID = "CMID";
            public static final String RPCMID = "RPCMID";
            //评论的内容 
            public static final String CMCONT = "CMCONT";
            public static final String CMCTM = "CMCTM";
            public static final String CID = "CID";
            public static final String CMTID = "CMTID";
            public static final String CMTCONT = "CMTCONT";
            public static final String CMTTP = "CMTTP";
            public static final String CMTM = "CMTM";
            //状态 
            public static final String CSTATE = "CSTATE";

        }

        /**
         * Success is 1 and generic failure is 2 in every status set in this file. Codes from 3 up
         * are specific errors whose meaning depends on the response kind.
         */
        public interface Value {

            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            public static final int STATUS_ERROR_3 = 3;
            // 没有权限去获取评论和回复       
            public static final int STATUS_ERROR_4 = 4;

            /**
             * CSTATE codes 0, 1 and 2 have no meaning in their names. A received value outside 0
             * to 2 matches none of these constants.
             */
            public static final int CSTATE_0 = 0;
            public static final int CSTATE_1 = 1;
            public static final int CSTATE_2 = 2;

            /**
             * Same numbers as the IF_UPLOAD pair in MatterResponse.Value, so a value compared
             * against either set gives the same result.
             */
            public static final int IF_UPLOAD_0_NOT_UPLOADED = 0;
            public static final int IF_UPLOAD_1_UPLOADED = 1;

            //删除
            public static final int IF_DELECTED = -1;
        }

    }

    /**
     *  微密-取得一条微密动态数据(Response).
     */
    static interface MatterHuxXuResp {

        /**
         * Members declared without public are still public static final, because every field of an
         * interface is implicitly so.
         */
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            static final String CID = "CID";

            static final String ACTID = "ACTID";
            static final String ACTNV = "ACTNV";
            // 状态 0:无效 1:有效 2:删除
            static final String ACTSTATE = "ACTSTATE";
            //活的内容 
            static final String ACTCONT = "ACTCONT";
            //凡人UID 
            static final String ACTUID = "ACTUID";
            //凡人昵称
            static final String ACTNN = "ACTNN";
            //活的时间 
            static final String ACTTM = "ACTTM";
            //活的创建时间 
            static final String ACTCTM = "ACTCTM";
            //活的接收方式 
            static final String ACTRN = "ACTRN";
            //活的样式ID 
            static final String ACTTMPLID = "ACTTMPLID";
            //活的样式号
            static final String ACTTMPLCT = "ACTTMPLCT";
            //活的场景MIME
            static final String ACTMIME = "ACTMIME";
            //活的场景里的文件名
            static final String ACTMIMENAME = "ACTMIMENAME";
        }

        /**
         * The numbers match the other status sets, but 3 and 4 mean different things per response
         * kind. A code must be read against the Value set of the response it came from. For
         * example, 3 here is a permission refusal, while in Value4Face2FaceCreate it is an expired
         * matrix.
         */
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            // 没有权限去获取一条微密动态数据
            public static final int STATUS_ERROR_3 = 3;
            // 微密动态不存在
            public static final int STATUS_ERROR_4 = 4;

            // 0:无效     
            public static final int ACTSTATE_0_INVALID = 0;
            // 1:有效   
            public static final int ACTSTATE_1_VALID = 1;
            // 2:删除
            public static final int ACTSTATE_2_DELED = 2;

            // 同步失败
            public static final int IF_SYNCH_FAIL = 0;
            // 同步成功
            public static final int IF_SYNCH_SUCCESS = 1;
            // 同步修改失败
            public static final int IF_SYNCH_MODIY_FAIL = 2;
            // 同步修改完成
            public static final int IF_SYNCH_MODIYED = 3;

            //新增活的评论数量-1有新的评论数-0没有新的评论数
            public static final int NEW_CMTS_YES = 1;

            public static final int NEW_CMTS_NO = 0;

        }
    }

    /**
     * MatterQuitPactLogic and MatterRecordAgainPactLogic read STATUS from this Key set. They also
     * use STATUS and MATID as Bundle keys when passing results through their handler, so renaming
     * either string changes both the JSON read and the Bundle slot.
     */
    interface MatterResponse {
        public interface Key {
            public static final String STATUS = "STATUS";
            public static final String CONT = "CONT";
            // 有新动态数已更新为0
            public static final String IFR = "IFR";

            public static final String STATE = "STATE";
            public static final String INVIT = "INVIT";
            public static final String GM = "GM";
            public static final String SIZE = "SIZE";
            public static final String ITM = "ITM";
  
            // 共享时活的内容 
            public static final String MATCONT = "MATCONT";

            public static final String MATSITE = "MATSITE";
            // 时间格式为YYYY-MM-DD-HH:MM
            public static final String MATTM = "MATTM";
            public static final String MATENDTM = "MATENDTM";
            // 矩阵纬度值(9位数)
            public static final String MATBLAT = "MATBLAT";
            // 共享时活的图片或其它文件的类型
            public static final String MATTP = "MATTP";
            //经度值(9位数)
            public static final String MATBLNG = "MATBLNG";
            public static final String MATCTTYPE = "MATCTTYPE";

            //1是新的，0是没有新的
            public static final String MATS = "MATS";
            //矩阵权重 
            public static final String MATRWT = "MATRWT";
            public static final String MATWT = "MATWT";
            /**
             * Serves as both the JSON field name and the Bundle key for the matter id in the quit
             * and record-again handlers.
             */
            public static final String MATID = "MATID";
            //我的微密页面有多少条
            public static final String NUMS = "NUMS";
            public static final String ACTTM ="ACTTM";
            //自己是否喜欢过某条微密矩阵动态
            public static final String IF_FAV ="IF_FAV";
            //自己是否关注了Ta
            public static final String IFACT ="IFACT";
            
            // 是否正在录制的矩阵
            public static final String IF_REC ="IF_REC";
            
            //该矩阵是不是已经删除 
            public static final String IF_DEL ="IF_DEL";
            
            /**
             * These short keys (WT, RWT, STM, CTM, BLNG, BLAT) are separate strings from the
             * MAT-prefixed keys above. A response field named with one form is not found by
             * looking up the other.
             */
            public static final String WT ="WT";
            public static final String RWT ="RWT";
            public static final String STM ="STM";
            public static final String CTM ="CTM";
            public static final String BLNG ="BLNG";
            public static final String BLAT ="BLAT";
            // 关注状态 - 1:关注 2 未关注 
            public static final String FAVSTA = "FAVSTA";
            //1 :已邀请还未任何动作 2: 已经接受 3: 不接受没录音 4:不接受录了音
            public static final String INVTSTA = "INVTSTA";
            //1--有音视频 2--没有音视频 0----不知道   
            public static final String MATMIME = "MATMIME";
            
            //矩阵创建模板的ID 
            public static final String TMPLID = "TMPLID";
            public static final String TMPLCT = "TMPLCT";  
            public static final String UID ="UID";
            //本地MIME 
            public static final String LOCAL_MIME ="LOCAL_MIME";
            //数字指纹 
            public static final String MATMIMENAME ="MATMIMENAME";
        }
        
        /**
         * Where a name also exists in Key, such as MATCONT, MATTM or TMPLID, the string is
         * identical, so either constant reads the same field. CRN, CNN and CID exist only in this
         * set.
         */
        public interface Key4ShareJson {
            public static final String INVIT = "INVIT";
            public static final String CRN = "CRN";
            public static final String CNN = "CNN";
            // 活内容 
            public static final String MATCONT = "MATCONT";
            public static final String TMPLID = "TMPLID";
            public static final String TMPLCT = "TMPLCT";
            public static final String CTM = "CTM";
            public static final String MATMIME = "MATMIME";
            public static final String MATTP = "MATTP";            
            // 什么时候将活显示给粉丝     
            public static final String MATRWT = "MATRWT";
            //活的维度 
            public static final String MATBLAT = "MATBLAT";
            // 活的经度 
            public static final String MATBLNG = "MATBLNG";
            // 权重 
            public static final String MATWT = "MATWT";
            // 计划在什么时间将活显示给粉丝
            public static final String MATTM = "MATTM";
            //活的创ID 
            public static final String CID = "CID";
            public static final String MATID = "MATID";
            public static final String MATSITE = "MATSITE";
        }

        /**
         * In the quit and record-again logic, only STATUS_SUCCESS takes the success path. A
         * missing or JSON-null STATUS is read as STATUS_FAIL. Any other number, including
         * STATUS_ERROR_3, STATUS_ERROR_4 or the negative COOKIE code, reaches the listener's
         * failure method as its status code.
         */
        public interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            /**
             * COOKIE is -100, a negative value, so it cannot collide with the positive status
             * numbers 1 to 4 in this set.
             */
            public static final int STATUS_ERROR_3 = 3;
            // 没有找到任何数据
            public static final int STATUS_ERROR_4 = 4;
            //cookie失效
            public static final int COOKIE = -100;
            
            //state:0重新加载，1往上刷，2往上加载
            public static final int GM_0  = 0;
            /**
             * GM_0, GM_1 and GM_2 are 0, 1 and 2. Value4Favour, MatterDetilResponse and
             * MatterDetailResponse reuse 1 and 2 for their own GM constants.
             */
            public static final int GM_1  = 1;
            public static final int GM_2  = 2;
            
            // 未过期
            public static final int IFACT_CLOSED = 0;
            // 已过期
            public static final int IFACT_OPENED = 1;
            
            //接受
            public static final int STATE_0  = 0;
            //没接受微密，没有录音
            public static final int STATE_1  = 1;
            //没接受得到微密,录了音，没发出去
            public static final int STATE_2  = 2;
            //接受得到微密,录了音，没发出去
            public static final int STATE_3  = 3;
            
            //没有查看过  
            public static final int IF_REC_0_NO = 0;
            //查看过录音
            public static final int IF_REC_1_YES = 1;
            //再次进入需要进入到录音页面
            public static final int IF_REC_2_QUIT = 2;
            
            // 是否关注该矩阵 -0:无效 1: 是 2: 否 
            public static final int IF_FAV_0_INVALID = 0;
            /**
             * IF_FAV has three states with 0 as a separate invalid value. A test that treats any
             * non-zero IF_FAV as yes would also count 2, meaning no, as yes.
             */
            public static final int IF_FAV_1_YES = 1;
            public static final int IF_FAV_2_NO = 2;
            
            //该矩阵是否已上传 - 0：未上传 1：已上传    
            public static final int IF_UPLOAD_0_NOT_UPLOADED = 0;
            public static final int IF_UPLOAD_1_UPLOADED = 1;
            
            //该矩阵是不是已经删除 - 0:无效     
            public static final int IF_DEL_0_INVALID = 0;
            //1:没有删除   
            public static final int IF_DEL_1_NO_DEL = 1;
            //2:删除    
            public static final int IF_DEL_2_DELED = 2;
            
            /**
             * IFR_JOIN and IFR_JOINED both equal 1, so a received 1 matches either constant.
             * IFR_NO_JOINED is 0 and IFR_QUIT is 2.
             */
            public static final int IFR_JOIN = 1;

            // 是否邀请我
            public static final int IFR_JOINED = 1;  
            
            // 是否邀请我
            public static final int IFR_NO_JOINED = 0;

            public static final int IFR_QUIT = 2;
            
            //自己有未同步的操作 - 0: 无
            public static final int IF_WAT_0_NO = 0; 
           // 1: 有
            public static final int IF_WAT_1_YES = 1; 
            /**
             * Like IF_REC_2_QUIT, this adds a third value, 2, after the 0 and 1 pair, so checks on
             * IF_WAT cannot be treated as a simple yes or no.
             */
            public static final int IF_WAT_2_QUIT = 2; 
        }
        
        /**
         * Names only GM 1 and 2, with the same numbers as Value.GM_1 and Value.GM_2. There is no
         * counterpart to GM_0 here.
         */
        public interface Value4Favour{
            public static final int GM_1  = 1;
            public static final int GM_2  = 2;
        }
        
        /**
         * Names only codes 1 to 3. A join response carrying 4 matches no constant in this set.
         */
        public interface  Value4Face2FaceJoin{
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            public static final int STATUS_ERROR_3 = 3;
        }

        /**
         * STATUS_ERROR_3 and STATUS_ERROR_4 equal 3 and 4 as in Value, but their meanings here
         * differ from Value's, so the two sets must not be mixed when checking a create response.
         */
        public interface  Value4Face2FaceCreate{
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            //该矩阵过期了 不能删除活
            public static final int STATUS_ERROR_3 = 3;
            //矩阵不存在  
            public static final int STATUS_ERROR_4 = 4;
        }
        
    }

    /**
     * Many key strings match MatterResponse.Key exactly, such as MATID, MATCONT and MATTM, so a
     * field can be read through either set. FROM, TO, TM, IF_NOTED and MATMIME_N appear only here.
     */
    interface MatterInvitResponse {
        public interface Key {
            public static final String STATUS = "STATUS";
            public static final String CID = "CID";
            public static final String IF_NOTED = "IF_NOTED";
            public static final String INVIT = "INVIT";
            public static final String IFR = "IFR";
            //动态内容
            public static final String MATCONT = "MATCONT";
            //动态地理位置 
            public static final String MATSITE = "MATSITE";
            //动态创建时间
            public static final String MATTM = "MATTM";
            //动态ID
            public static final String MATID = "MATID";
            //动态结束时间 
            public static final String MATENDTM = "MATENDTM";
            //动态类型 （文字，语音，视频，图片）
            public static final String MATTP = "MATTP";
            //动态mime
            public static final String MATMIME = "MATMIME";
            public static final String MATMIME_N = "MATMIME_N";

            //动态维度  
            public static final String MATBLAT = "MATBLAT";
            //接经度
            public static final String MATBLNG = "MATBLNG";
            //动态权重 
            public static final String MATWT = "MATWT";
            //  动态动态权重权重
            public static final String MATRWT = "MATRWT";
            //  状态:0未接受，1已接受，2已取消
            public static final String STATE = "STATE";
            // 动态昵称
            public static final String CNN = "CNN";
          
            public static final String CTM = "CTM";
            public static final String CRN = "CRN";

            public static final String FROM = "FROM";
            public static final String TO = "TO";
            public static final String TM = "TM";
            
            public static final String IFACT = "IFACT";
            public static final String TMPLID = "TMPLID";
            public static final String TMPLCT = "TMPLCT";
            
        }

        /**
         * IFR_0 and IFR_1 are 0 and 1, the same numbers as MatterResponse.Value.IFR_NO_JOINED and
         * IFR_JOINED.
         */
        public interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            
            //未接受
            public static final int IFR_0 = 0;
            //已接受
            public static final int IFR_1 = 1;
        }
    }

    /**
     *  微密-取得一条微密动态数据(Response).
     */
    static interface MatterDetilResponse {

        /**
         * Declares no keys. Only the GM values below are defined for this response kind.
         */
        static interface Key {

        }

        static interface Value {
        	
            public static final int GM_1  = 1;
            public static final int GM_2  = 2;

        }
    }
    /**
     *  微密-取得一条微密动态数据(Response).
     */
    static interface MatterDetailResponse {

        /**
         * This set, not the similarly spelled MatterDetilResponse above, carries the keys and a
         * third GM value. Referencing the other interface gives an empty Key set.
         */
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            static final String MATS = "MATS";

            static final String INVIT = "INVIT";
            static final String INVITEXTEND = "INVITEXTEND";
            static final String SIZE = "SIZE";
            static final String NUMS = "NUMS";
            static final String ACTS = "ACTS";
            static final String UID = "UID";
            static final String GM = "GM";


            static final String ITM = "ITM";
            static final String MAT = "MAT";
            static final String ACTCTM = "ACTCTM";
            static final String ACTTM = "ACTTM";
        }

        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            // 没有权限去获取一条微密动态数据
            public static final int STATUS_ERROR_3 = 3;
            // 微密动态不存在
            public static final int STATUS_ERROR_4 = 4;

            /**
             * GM here runs from 1 to 3, one more than MatterDetilResponse and Value4Favour allow.
             */
            public static final int GM_1  = 1;
            public static final int GM_2  = 2;
            public static final int GM_3  = 3;

        }
    }
    /**
     * 微密-取得微密动态数据(Response).
     */
    static interface MatterHuaXuListResponse {

        static interface Key {
            static final String STATUS = "STATUS";

            static final String ACTS = "ACTS";
            static final String UID = "UID";
            static final String NUMS = "NUMS";

            static final String CMS = "CMS";
            static final String STM = "STM";
            static final String ACT = "ACT";

            static final String SIZE = "SIZE";
            static final String GM = "GM";
        }

        /**
         * Status numbers repeat the usual 1 to 4, and GM reaches 3 as in MatterDetailResponse.
         */
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            public static final int STATUS_ERROR_3 = 3;
            public static final int STATUS_ERROR_4 = 4;
            public static final int GM_1 = 1;
            public static final int GM_2 = 2;
            public static final int GM_3 = 3;
            		
        }
    }
    
    static interface ModifyInviteeResponse {

        static interface Key {
            static final String MATID = "MATID";

            static final String STATUS = "STATUS";
            static final String MINVIT = "MINVIT";
   
            static final String UID = "UID";
            
        }

        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            @Deprecated
            public static final int STATUS_ERROR_3 = 3;
            //没有找到该微密动态数据
            public static final int STATUS_ERROR_4 = 4;
            
        }
    }
    
    static interface MatterOptionResponse {
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            /**
             * Matches the EXTMDL request parameter that dontRecordMatter sends. EXTMDL_1 and
             * EXTMDL_2 are the two role codes that parameter's comment lists.
             */
            static final String EXTMDL = "EXTMDL";
            // 有新动态数已更新为0
            public static final String IFR = "IFR";
        }
        
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            
            // 有权限关联了活
            public static final int STATUS_ERROR_3 = 3;
            // 没找找到该矩阵信息
            public static final int STATUS_ERROR_4 = 4;
            //5 动态不存在
            public static final int STATUS_ERROR_5 = 5;
            
            public static final int EXTMDL_1 = 1;
            public static final int EXTMDL_2 = 2;
            
           
        }
    }

    /**
     * Uses the same status numbering as MatterOptionResponse, up to STATUS_ERROR_5, but with ACTID
     * and UID keys instead of EXTMDL and IFR.
     */
    static interface MatterTitbitsOptionResponse {
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            static final String ACTID = "ACTID";
            static final String UID = "UID";
          
        }
        
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            
            // 有权限关联了活
            public static final int STATUS_ERROR_3 = 3;
            // 没找找到该矩阵信息
            public static final int STATUS_ERROR_4 = 4;
            //5 动态不存在
            public static final int STATUS_ERROR_5 = 5;
        }
    }


    /**
     * Names status codes only up to 4. A 5 in this response kind matches no constant in this set.
     */
    static interface MatterTitbitNewCommentsResponse {
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            static final String RPLCMID = "RPLCMID";
            static final String CMTID = "CMTID";
            static final String ACTID = "ACTID";
            static final String UID = "UID";
            static final String RPACTS = "RPACTS";
            static final String RQACTS = "RQACTS";
            static final String CMS = "CMS";
        }
        
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            
            // 没有权限
            public static final int STATUS_ERROR_3 = 3;
            // 没有找到该微密信息
            public static final int STATUS_ERROR_4 = 4;
            
        }
    }
    
    /**
     * Its keys are the first six of MatterTitbitNewCommentsResponse, without the RPACTS, RQACTS
     * and CMS list keys. It adds STATUS_ERROR_5 to the status set.
     */
    static interface MatterTitbitCommentsOptionResponse {
        static interface Key {
            static final String STATUS = "STATUS";
            static final String MATID = "MATID";
            static final String RPLCMID = "RPLCMID";
            //要删除的评论ID 
            static final String CMTID = "CMTID";
            static final String ACTID = "ACTID";
            static final String UID = "UID";
        }
        
        static interface Value {
            public static final int STATUS_SUCCESS = 1;
            public static final int STATUS_FAIL = 2;
            
            // 没有权限删除评论
            public static final int STATUS_ERROR_3 = 3;
            // 没有找到该微密信息
            public static final int STATUS_ERROR_4 = 4;
            //评论不存在
            public static final int STATUS_ERROR_5 = 5;
            
        }
    }
    
}
