/*
 * Carries one case record as String fields, plus two double scores, a collection flag string and a
 * collection time. Each field has a getter and setter except Title, whose name differs from title
 * only in case. toString prints every String field from Id to ImgUrl plus title and content, but
 * not score, havescore, havecollect or CollectTime. Nothing is validated or converted, so values
 * stay exactly as set.
 */
package com.jalvadex.android.bean;

import java.io.Serializable;

/**
 * Every field is a String or a double, both serializable, so the whole bean can be written with
 * Java serialization, such as into an Android Bundle.
 */
public class CaseBean implements Serializable {
    /**
     * Every String field starts null, and only its setter fills it, so any String getter here can
     * return null.
     */
    private String Id;
    private String UserId;
    private String ClassId;
    private String CaseCardId;
    private String IsXXYD;
    private String YWZZ;
    /**
     * Times are kept as plain text with no parsing, so their format is whatever the setter
     * received.
     */
    private String PublishTime;
    private String YWTitle;
    private String CaseFrom;
    /**
     * Capital-T Title has no accessor and is read only by toString. getTitle and setTitle use the
     * lower-case title field instead.
     */
    private String Title;
    private String KeyWords;
    private String Sex;
    private String Birthday;
    private String BirthPlace;
    private String Nation;
    private String Profession;
    private String Address;
    private String VisitTime;
    private String ZhuShu;
    private String MedicalHistory;
    private String OldMedicalHistory;
    private String OperationHistory;
    private String TransfusionHistory;
    private String YJS;
    private String SMTZ;
    private String ChuZhen;
    private String ZKJC;
    private String PDLB;
    private String JBZD;
    private String BQZG;
    private String XTHG;
    private String GRS;
    private String GMS;
    private String HunYu;
    private String JiaZu;
    private String TGJC;
    private String ShiYan;
    private String YXX;
    private String QTFZJC;
    private String ZhenDuan;
    private String ZLJS;
    private String XZZD;
    private String ZLSL;
    private String SFJL;
    private String TLDP;
    private String CKWX;
    private String Remark;
    private String OldCaseContent;
    private String Levels;
    private String State;
    /**
     * Counts such as Click are also text. A caller needing a number must parse it and handle null
     * or non-numeric input.
     */
    private String Click;
    private String FirstAuditTime;
    private String EndAuditTime;
    private String AddTime;
    /**
     * Held as text even though the name reads as yes/no; the bean never maps it to a boolean.
     */
    private String IsShowIndex;
    private String PaiXu;
    private String ImgUrl;


    /**
     * Java names are case-sensitive, so title and Title are two independent fields.
     */
    private String title;
    private String content;
    /**
     * Both scores are primitive doubles, so they read 0.0 until set and can never be null.
     */
    private double havescore;
    private double score;
    /**
     * A String rather than a boolean; no check limits which text it holds.
     */
    private String havecollect;
    private String CollectTime;
    /**
     * Null until setCollectTime runs; toString leaves this value out.
     */
    public String getCollectTime() {
        return CollectTime;
    }

    /**
     * The field is capitalised and the parameter is not, so the bare name already refers to the
     * field.
     */
    public void setCollectTime(String collectTime) {
        CollectTime = collectTime;
    }

    /**
     * An unset score and a score set to 0 both read 0.0, so callers cannot tell them apart.
     */
    public double getScore() {
        return score;
    }

    /**
     * No range check: negative values, NaN or infinity are kept as given.
     */
    public void setScore(double score) {
        this.score = score;
    }

    /**
     * This class never relates havescore to score; each is set on its own.
     */
    public double getHavescore() {
        return havescore;
    }

    public void setHavescore(double havescore) {
        this.havescore = havescore;
    }

    public String getHavecollect() {
        return havecollect;
    }

    /**
     * Accepts null, which getHavecollect then returns unchanged.
     */
    public void setHavecollect(String havecollect) {
        this.havecollect = havecollect;
    }

    /**
     * Null for a bean whose setId was never called.
     */
    public String getId() {
        return Id;
    }

    /**
     * Id and id differ only in case, so this assignment reaches the field without this.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getCaseCardId() {
        return CaseCardId;
    }

    public void setCaseCardId(String caseCardId) {
        CaseCardId = caseCardId;
    }

    public String getIsXXYD() {
        return IsXXYD;
    }

    public void setIsXXYD(String isXXYD) {
        IsXXYD = isXXYD;
    }

    public String getYWZZ() {
        return YWZZ;
    }

    /**
     * The parameter has the field's exact name and hides it, so this. is required. Without it the
     * parameter would be assigned to itself and the field would stay null.
     */
    public void setYWZZ(String YWZZ) {
        this.YWZZ = YWZZ;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getYWTitle() {
        return YWTitle;
    }

    public void setYWTitle(String YWTitle) {
        this.YWTitle = YWTitle;
    }

    public String getCaseFrom() {
        return CaseFrom;
    }

    public void setCaseFrom(String caseFrom) {
        CaseFrom = caseFrom;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getBirthPlace() {
        return BirthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        BirthPlace = birthPlace;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getVisitTime() {
        return VisitTime;
    }

    public void setVisitTime(String visitTime) {
        VisitTime = visitTime;
    }

    public String getZhuShu() {
        return ZhuShu;
    }

    public void setZhuShu(String zhuShu) {
        ZhuShu = zhuShu;
    }

    public String getMedicalHistory() {
        return MedicalHistory;
    }

    public void setMedicalHistory(String medicalHistory) {
        MedicalHistory = medicalHistory;
    }

    public String getOldMedicalHistory() {
        return OldMedicalHistory;
    }

    public void setOldMedicalHistory(String oldMedicalHistory) {
        OldMedicalHistory = oldMedicalHistory;
    }

    public String getOperationHistory() {
        return OperationHistory;
    }

    public void setOperationHistory(String operationHistory) {
        OperationHistory = operationHistory;
    }

    public String getTransfusionHistory() {
        return TransfusionHistory;
    }

    public void setTransfusionHistory(String transfusionHistory) {
        TransfusionHistory = transfusionHistory;
    }

    public String getYJS() {
        return YJS;
    }

    /**
     * Same shadowing as setYWZZ: this. selects the field over the same-named parameter.
     */
    public void setYJS(String YJS) {
        this.YJS = YJS;
    }

    public String getSMTZ() {
        return SMTZ;
    }

    public void setSMTZ(String SMTZ) {
        this.SMTZ = SMTZ;
    }

    public String getChuZhen() {
        return ChuZhen;
    }

    public void setChuZhen(String chuZhen) {
        ChuZhen = chuZhen;
    }

    public String getZKJC() {
        return ZKJC;
    }

    public void setZKJC(String ZKJC) {
        this.ZKJC = ZKJC;
    }

    public String getPDLB() {
        return PDLB;
    }

    public void setPDLB(String PDLB) {
        this.PDLB = PDLB;
    }

    public String getJBZD() {
        return JBZD;
    }

    public void setJBZD(String JBZD) {
        this.JBZD = JBZD;
    }

    public String getBQZG() {
        return BQZG;
    }

    public void setBQZG(String BQZG) {
        this.BQZG = BQZG;
    }

    public String getXTHG() {
        return XTHG;
    }

    public void setXTHG(String XTHG) {
        this.XTHG = XTHG;
    }

    public String getGRS() {
        return GRS;
    }

    public void setGRS(String GRS) {
        this.GRS = GRS;
    }

    public String getGMS() {
        return GMS;
    }

    public void setGMS(String GMS) {
        this.GMS = GMS;
    }

    public String getHunYu() {
        return HunYu;
    }

    public void setHunYu(String hunYu) {
        HunYu = hunYu;
    }

    public String getJiaZu() {
        return JiaZu;
    }

    public void setJiaZu(String jiaZu) {
        JiaZu = jiaZu;
    }

    public String getTGJC() {
        return TGJC;
    }

    public void setTGJC(String TGJC) {
        this.TGJC = TGJC;
    }

    public String getShiYan() {
        return ShiYan;
    }

    public void setShiYan(String shiYan) {
        ShiYan = shiYan;
    }

    public String getYXX() {
        return YXX;
    }

    public void setYXX(String YXX) {
        this.YXX = YXX;
    }

    public String getQTFZJC() {
        return QTFZJC;
    }

    public void setQTFZJC(String QTFZJC) {
        this.QTFZJC = QTFZJC;
    }

    public String getZhenDuan() {
        return ZhenDuan;
    }

    public void setZhenDuan(String zhenDuan) {
        ZhenDuan = zhenDuan;
    }

    public String getZLJS() {
        return ZLJS;
    }

    public void setZLJS(String ZLJS) {
        this.ZLJS = ZLJS;
    }

    public String getXZZD() {
        return XZZD;
    }

    public void setXZZD(String XZZD) {
        this.XZZD = XZZD;
    }

    public String getZLSL() {
        return ZLSL;
    }

    public void setZLSL(String ZLSL) {
        this.ZLSL = ZLSL;
    }

    public String getSFJL() {
        return SFJL;
    }

    public void setSFJL(String SFJL) {
        this.SFJL = SFJL;
    }

    public String getTLDP() {
        return TLDP;
    }

    public void setTLDP(String TLDP) {
        this.TLDP = TLDP;
    }

    public String getCKWX() {
        return CKWX;
    }

    public void setCKWX(String CKWX) {
        this.CKWX = CKWX;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getOldCaseContent() {
        return OldCaseContent;
    }

    /**
     * Strings are immutable, so the stored value cannot change behind the bean after this call.
     */
    public void setOldCaseContent(String oldCaseContent) {
        OldCaseContent = oldCaseContent;
    }

    public String getLevels() {
        return Levels;
    }

    public void setLevels(String levels) {
        Levels = levels;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getClick() {
        return Click;
    }

    public void setClick(String click) {
        Click = click;
    }

    public String getFirstAuditTime() {
        return FirstAuditTime;
    }

    public void setFirstAuditTime(String firstAuditTime) {
        FirstAuditTime = firstAuditTime;
    }

    public String getEndAuditTime() {
        return EndAuditTime;
    }

    public void setEndAuditTime(String endAuditTime) {
        EndAuditTime = endAuditTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getIsShowIndex() {
        return IsShowIndex;
    }

    public void setIsShowIndex(String isShowIndex) {
        IsShowIndex = isShowIndex;
    }

    public String getPaiXu() {
        return PaiXu;
    }

    public void setPaiXu(String paiXu) {
        PaiXu = paiXu;
    }

    /**
     * toString prints this value under the label imgUrl, not ImgUrl.
     */
    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    /**
     * Returns the lower-case title field; the capitalised Title is never read by any accessor.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Writes only title; Title keeps whatever value it had.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The parameter is spelled conten. Its value goes into content, which toString prints last.
     */
    public void setContent(String conten) {
        this.content = conten;
    }

    @Override
    public String toString() {
        // Concatenates fields in declaration order, each in single quotes, and a null prints as
        // null. For example, a bean with only Id set to 7 starts CaseBean{Id='7', UserId='null', …
        return "CaseBean{" +
                "Id='" + Id + '\'' +
                ", UserId='" + UserId + '\'' +
                ", ClassId='" + ClassId + '\'' +
                ", CaseCardId='" + CaseCardId + '\'' +
                ", IsXXYD='" + IsXXYD + '\'' +
                ", YWZZ='" + YWZZ + '\'' +
                ", PublishTime='" + PublishTime + '\'' +
                ", YWTitle='" + YWTitle + '\'' +
                ", CaseFrom='" + CaseFrom + '\'' +
                ", Title='" + Title + '\'' +
                ", KeyWords='" + KeyWords + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", BirthPlace='" + BirthPlace + '\'' +
                ", Nation='" + Nation + '\'' +
                ", Profession='" + Profession + '\'' +
                ", Address='" + Address + '\'' +
                ", VisitTime='" + VisitTime + '\'' +
                ", ZhuShu='" + ZhuShu + '\'' +
                ", MedicalHistory='" + MedicalHistory + '\'' +
                ", OldMedicalHistory='" + OldMedicalHistory + '\'' +
                ", OperationHistory='" + OperationHistory + '\'' +
                ", TransfusionHistory='" + TransfusionHistory + '\'' +
                ", YJS='" + YJS + '\'' +
                ", SMTZ='" + SMTZ + '\'' +
                ", ChuZhen='" + ChuZhen + '\'' +
                ", ZKJC='" + ZKJC + '\'' +
                ", PDLB='" + PDLB + '\'' +
                ", JBZD='" + JBZD + '\'' +
                ", BQZG='" + BQZG + '\'' +
                ", XTHG='" + XTHG + '\'' +
                ", GRS='" + GRS + '\'' +
                ", GMS='" + GMS + '\'' +
                ", HunYu='" + HunYu + '\'' +
                ", JiaZu='" + JiaZu + '\'' +
                ", TGJC='" + TGJC + '\'' +
                ", ShiYan='" + ShiYan + '\'' +
                ", YXX='" + YXX + '\'' +
                ", QTFZJC='" + QTFZJC + '\'' +
                ", ZhenDuan='" + ZhenDuan + '\'' +
                ", ZLJS='" + ZLJS + '\'' +
                ", XZZD='" + XZZD + '\'' +
                ", ZLSL='" + ZLSL + '\'' +
                ", SFJL='" + SFJL + '\'' +
                ", TLDP='" + TLDP + '\'' +
                ", CKWX='" + CKWX + '\'' +
                ", Remark='" + Remark + '\'' +
                ", OldCaseContent='" + OldCaseContent + '\'' +
                ", Levels='" + Levels + '\'' +
                ", State='" + State + '\'' +
                ", Click='" + Click + '\'' +
                ", FirstAuditTime='" + FirstAuditTime + '\'' +
                ", EndAuditTime='" + EndAuditTime + '\'' +
                ", AddTime='" + AddTime + '\'' +
                ", IsShowIndex='" + IsShowIndex + '\'' +
                ", PaiXu='" + PaiXu + '\'' +
                ", imgUrl='" + ImgUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
