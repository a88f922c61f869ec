/*
 * Data holder for one activity record as sent by the server, filled by Gson. By default Gson maps
 * each JSON key to the field of exactly the same name, so the uppercase field names must match the
 * server keys. getObj parses a JSON array of such records into a list; the getters and setters
 * only read and write the fields.
 */
package com.drarazo.weimi.matter.act;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.bu.android.app.ModleInfo;

public class HuaXuJsonInfo extends ModleInfo {
    private static final long serialVersionUID = -6465894300813789216L;
    /**
     * The implicit no-arg constructor lets Gson keep these initializers, so a key missing from the
     * JSON leaves "" rather than null; an explicit JSON null still sets the field to null.
     */
    private String ACTNV = "";
    private String ACTUID = "";
    private String ACTMIME = "";// 上次修改人
    private String ACTMTM = "";// 修改时间
    private String ACTNN = "";// 用户昵称
    private String ACTRN = "";// 用户真实姓名
    private String ACTTM = "";// 时间戳
    private String ACTTMPLID = "";// 模板ID
    private String ACTCONT = "";// 花絮内容
    private String MATID = "";// 活动ID
    private String ACTCTM = "";// 创建时间
    private String ACTID = "";
    private String ACTTMPLCT = "";// 自定义模板
    /**
     * Being a primitive, ACTSTATE stays 0 when its key is absent or null.
     */
    private int ACTSTATE = 0;

    /**
     * The anonymous TypeToken carries the full List<HuaXuJsonInfo> type so Gson knows the element
     * type despite erasure. A null or empty string yields null, malformed JSON throws
     * JsonSyntaxException, and unknown keys are ignored.
     */
    public static List<HuaXuJsonInfo> getObj(String object) {
        Type type = new TypeToken<List<HuaXuJsonInfo>>() {
        }.getType();
        Gson gson = new Gson();
        List<HuaXuJsonInfo> obj = gson.fromJson(object, type);
        return obj;
    }

    public String getACTNV() {
        return ACTNV;
    }

    public void setACTNV(String aCTNV) {
        ACTNV = aCTNV;
    }

    public String getACTUID() {
        return ACTUID;
    }

    public void setACTUID(String aCTUID) {
        ACTUID = aCTUID;
    }

    public String getACTMIME() {
        return ACTMIME;
    }

    public void setACTMIME(String aCTMIME) {
        ACTMIME = aCTMIME;
    }

    public String getACTMTM() {
        return ACTMTM;
    }

    public void setACTMTM(String aCTMTM) {
        ACTMTM = aCTMTM;
    }

    public String getACTNN() {
        return ACTNN;
    }

    public void setACTNN(String aCTNN) {
        ACTNN = aCTNN;
    }

    public String getACTRN() {
        return ACTRN;
    }

    public void setACTRN(String aCTRN) {
        ACTRN = aCTRN;
    }

    public String getACTTM() {
        return ACTTM;
    }

    public void setACTTM(String aCTTM) {
        ACTTM = aCTTM;
    }

    public String getACTTMPLID() {
        return ACTTMPLID;
    }

    public void setACTTMPLID(String aCTTMPLID) {
        ACTTMPLID = aCTTMPLID;
    }

    public String getACTCONT() {
        return ACTCONT;
    }

    public void setACTCONT(String aCTCONT) {
        ACTCONT = aCTCONT;
    }

    public String getMATID() {
        return MATID;
    }

    public void setMATID(String mATID) {
        MATID = mATID;
    }

    public String getACTCTM() {
        return ACTCTM;
    }

    public void setACTCTM(String aCTCTM) {
        ACTCTM = aCTCTM;
    }

    public String getACTID() {
        return ACTID;
    }

    public void setACTID(String aCTID) {
        ACTID = aCTID;
    }

    public String getACTTMPLCT() {
        return ACTTMPLCT;
    }

    public void setACTTMPLCT(String aCTTMPLCT) {
        ACTTMPLCT = aCTTMPLCT;
    }

    public int getACTSTATE() {
        return ACTSTATE;
    }

    public void setACTSTATE(int aCTSTATE) {
        ACTSTATE = aCTSTATE;
    }

}
