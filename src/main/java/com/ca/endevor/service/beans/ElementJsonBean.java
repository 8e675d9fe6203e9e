/*
 * Jackson reads one JSON object into this class, setting each private String field from the key
 * named in its @JsonProperty annotation, which matches the field name; the getters return the
 * fields unchanged. No setters exist, so the state comes only from deserialization, and each key
 * absent from the JSON leaves its field null. Every value, counts and dates included, stays text,
 * so callers convert it and check for null before any arithmetic or comparison.
 */
package com.ca.endevor.service.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One element with its base, last level, component, generate, move, retrieve and package details. Return codes are numbers as text; nosource is "Y" or "N".
 */
public class ElementJsonBean {

	/**
	 * The annotation strings, not the field names, bind the JSON: renaming a field does no harm
	 * while its annotation is kept, but editing the annotation detaches the key.
	 */
	@JsonProperty("actThatUpdtF")
	private String actThatUpdtF;

	@JsonProperty("addUpdtDsnPathF")
	private String addUpdtDsnPathF;

	@JsonProperty("addUpdtMbrFileF")
	private String addUpdtMbrFileF;

	@JsonProperty("backedOutO")
	private String backedOutO;

	@JsonProperty("baseComment")
	private String baseComment;

	@JsonProperty("baseCompressed")
	private String baseCompressed;

	@JsonProperty("baseUserid")
	private String baseUserid;

	/**
	 * baseVVLL, cmpntBaseVVLL, cmpntVVLL and elmVVLL are four separate keys, each filled only from
	 * its own key, so one can be null while the others are set.
	 */
	@JsonProperty("baseVVLL")
	private String baseVVLL;

	/**
	 * The Cnt and Num fields hold counts as text; parse them (Integer.parseInt("12") gives 12) and
	 * treat null as no value rather than as zero.
	 */
	@JsonProperty("cmpntBaseStmtsCnt")
	private String cmpntBaseStmtsCnt;

	@JsonProperty("cmpntBaseVVLL")
	private String cmpntBaseVVLL;

	/**
	 * The date fields are plain text and this class gives no format for them, so parse them with
	 * the format the service sends before comparing them.
	 */
	@JsonProperty("cmpntDate")
	private String cmpntDate;

	@JsonProperty("cmpntDeltaFormat")
	private String cmpntDeltaFormat;

	@JsonProperty("cmpntDeltaMbrName")
	private String cmpntDeltaMbrName;

	@JsonProperty("cmpntLastLLDate")
	private String cmpntLastLLDate;

	@JsonProperty("cmpntLastLLDeleteCnt")
	private String cmpntLastLLDeleteCnt;

	@JsonProperty("cmpntLastLLInsertCnt")
	private String cmpntLastLLInsertCnt;

	@JsonProperty("cmpntLastLLStmtsCnt")
	private String cmpntLastLLStmtsCnt;

	@JsonProperty("cmpntListCopied")
	private String cmpntListCopied;

	@JsonProperty("cmpntListLoc")
	private String cmpntListLoc;

	@JsonProperty("cmpntListMonitor")
	private String cmpntListMonitor;

	@JsonProperty("cmpntMbr")
	private String cmpntMbr;

	/**
	 * cmpntVVLL uses the same key as the field of the same name in ElementChangeLvlJsonBean, as do
	 * fullElmName, envName, sysName, sbsName, stgNum, typeName and signoutId, so values from the
	 * two beans can be compared directly.
	 */
	@JsonProperty("cmpntVVLL")
	private String cmpntVVLL;

	@JsonProperty("elmBaseDate")
	private String elmBaseDate;

	@JsonProperty("elmBaseMbr")
	private String elmBaseMbr;

	@JsonProperty("elmBaseStmtsNum")
	private String elmBaseStmtsNum;

	@JsonProperty("elmDeltaFormat")
	private String elmDeltaFormat;

	@JsonProperty("elmDeltaMbrName")
	private String elmDeltaMbrName;

	/**
	 * elmF and the other names ending in F (envNameF, sysNameF, sbsNameF, typeNameF, stgNumF,
	 * siteIdF, vvllF, actThatUpdtF and the two addUpdt fields) are keys of their own, separate
	 * from the fields of the same name without the suffix.
	 */
	@JsonProperty("elmF")
	private String elmF;

	@JsonProperty("elmLastLLCcid")
	private String elmLastLLCcid;

	@JsonProperty("elmLastLLComment")
	private String elmLastLLComment;

	@JsonProperty("elmLastLLDate")
	private String elmLastLLDate;

	@JsonProperty("elmLastLLDeleteCnt")
	private String elmLastLLDeleteCnt;

	@JsonProperty("elmLastLLInsertCnt")
	private String elmLastLLInsertCnt;

	@JsonProperty("elmLastLLStmtsNum")
	private String elmLastLLStmtsNum;

	@JsonProperty("elmLastLLUsrid")
	private String elmLastLLUsrid;

	@JsonProperty("elmVVLL")
	private String elmVVLL;

	/**
	 * endevorRC and procRC are separate return codes; Integer.parseInt throws
	 * NumberFormatException on null and on text with spaces such as " 4", so check for null and
	 * trim before parsing.
	 */
	@JsonProperty("endevorRC")
	private String endevorRC;

	@JsonProperty("envName")
	private String envName;

	@JsonProperty("envNameF")
	private String envNameF;

	@JsonProperty("failedLit")
	private String failedLit;

	@JsonProperty("fileExt")
	private String fileExt;

	@JsonProperty("fullElmName")
	private String fullElmName;

	@JsonProperty("generateCcid")
	private String generateCcid;

	@JsonProperty("generateComment")
	private String generateComment;

	@JsonProperty("generateDate")
	private String generateDate;

	@JsonProperty("generateUsrid")
	private String generateUsrid;

	@JsonProperty("lastAct")
	private String lastAct;

	@JsonProperty("lastActCcid")
	private String lastActCcid;

	@JsonProperty("lastActComment")
	private String lastActComment;

	@JsonProperty("lastActDate")
	private String lastActDate;

	@JsonProperty("lastActModElm")
	private String lastActModElm;

	@JsonProperty("lastActUserid")
	private String lastActUserid;

	@JsonProperty("lastProcDate")
	private String lastProcDate;

	@JsonProperty("lockedDate")
	private String lockedDate;

	@JsonProperty("moveDate")
	private String moveDate;

	@JsonProperty("moveUsrid")
	private String moveUsrid;

	/**
	 * Compare with the constant first, as in "Y".equals(getNosource()), so that a missing key
	 * (null) reads as not "Y" instead of throwing.
	 */
	@JsonProperty("nosource")
	private String nosource;

	/**
	 * The package fields ending in O and S (pkgIdO, pkgExecDateO, pkgIdS, pkgExecDateS) are keys
	 * separate from pkgId, and each is null unless its own key is present.
	 */
	@JsonProperty("pkgExecDateO")
	private String pkgExecDateO;

	@JsonProperty("pkgExecDateS")
	private String pkgExecDateS;

	@JsonProperty("pkgId")
	private String pkgId;

	@JsonProperty("pkgIdO")
	private String pkgIdO;

	@JsonProperty("pkgIdS")
	private String pkgIdS;

	/**
	 * procFailed, procFlg and failedLit are separate text keys, and none of them is derived from
	 * procRC here, so a caller checking for failure must read the field it needs.
	 */
	@JsonProperty("procFailed")
	private String procFailed;

	@JsonProperty("procFlg")
	private String procFlg;

	@JsonProperty("procGrpName")
	private String procGrpName;

	@JsonProperty("procName")
	private String procName;

	@JsonProperty("procRC")
	private String procRC;

	@JsonProperty("relId")
	private String relId;

	@JsonProperty("retrCcid")
	private String retrCcid;

	@JsonProperty("retrComment")
	private String retrComment;

	@JsonProperty("retrDate")
	private String retrDate;

	@JsonProperty("retrDsnPathT")
	private String retrDsnPathT;

	@JsonProperty("retrMbrFileT")
	private String retrMbrFileT;

	@JsonProperty("retrUsrid")
	private String retrUsrid;

	@JsonProperty("sbsName")
	private String sbsName;

	@JsonProperty("sbsNameF")
	private String sbsNameF;

	@JsonProperty("sideId")
	private String sideId;

	@JsonProperty("signoutId")
	private String signoutId;

	@JsonProperty("siteIdF")
	private String siteIdF;

	/**
	 * stgId, stgName, stgNum and stgSeqNum are four separate keys; stgNum shares its key with
	 * StageJsonBean.
	 */
	@JsonProperty("stgId")
	private String stgId;

	@JsonProperty("stgName")
	private String stgName;

	@JsonProperty("stgNum")
	private String stgNum;

	@JsonProperty("stgNumF")
	private String stgNumF;

	@JsonProperty("stgSeqNum")
	private String stgSeqNum;

	@JsonProperty("sysName")
	private String sysName;

	@JsonProperty("sysNameF")
	private String sysNameF;

	@JsonProperty("typeName")
	private String typeName;

	@JsonProperty("typeNameF")
	private String typeNameF;

	@JsonProperty("updtDate")
	private String updtDate;

	/**
	 * userData is kept as a single string, with no splitting or trimming.
	 */
	@JsonProperty("userData")
	private String userData;

	@JsonProperty("vvllF")
	private String vvllF;

	/**
	 * Each getter returns its field as stored, with no trimming or defaulting, so an absent key
	 * reaches the caller as null.
	 */
	public String getActThatUpdtF() {
		return actThatUpdtF;
	}

	public String getAddUpdtDsnPathF() {
		return addUpdtDsnPathF;
	}

	public String getAddUpdtMbrFileF() {
		return addUpdtMbrFileF;
	}

	public String getBackedOutO() {
		return backedOutO;
	}

	public String getBaseComment() {
		return baseComment;
	}

	public String getBaseCompressed() {
		return baseCompressed;
	}

	public String getBaseUserid() {
		return baseUserid;
	}

	public String getBaseVVLL() {
		return baseVVLL;
	}

	public String getCmpntBaseStmtsCnt() {
		return cmpntBaseStmtsCnt;
	}

	public String getCmpntBaseVVLL() {
		return cmpntBaseVVLL;
	}

	public String getCmpntDate() {
		return cmpntDate;
	}

	public String getCmpntDeltaFormat() {
		return cmpntDeltaFormat;
	}

	public String getCmpntDeltaMbrName() {
		return cmpntDeltaMbrName;
	}

	public String getCmpntLastLLDate() {
		return cmpntLastLLDate;
	}

	public String getCmpntLastLLDeleteCnt() {
		return cmpntLastLLDeleteCnt;
	}

	public String getCmpntLastLLInsertCnt() {
		return cmpntLastLLInsertCnt;
	}

	public String getCmpntLastLLStmtsCnt() {
		return cmpntLastLLStmtsCnt;
	}

	public String getCmpntListCopied() {
		return cmpntListCopied;
	}

	public String getCmpntListLoc() {
		return cmpntListLoc;
	}

	public String getCmpntListMonitor() {
		return cmpntListMonitor;
	}

	public String getCmpntMbr() {
		return cmpntMbr;
	}

	public String getCmpntVVLL() {
		return cmpntVVLL;
	}

	public String getElmBaseDate() {
		return elmBaseDate;
	}

	public String getElmBaseMbr() {
		return elmBaseMbr;
	}

	public String getElmBaseStmtsNum() {
		return elmBaseStmtsNum;
	}

	public String getElmDeltaFormat() {
		return elmDeltaFormat;
	}

	public String getElmDeltaMbrName() {
		return elmDeltaMbrName;
	}

	public String getElmF() {
		return elmF;
	}

	public String getElmLastLLCcid() {
		return elmLastLLCcid;
	}

	public String getElmLastLLComment() {
		return elmLastLLComment;
	}

	public String getElmLastLLDate() {
		return elmLastLLDate;
	}

	public String getElmLastLLDeleteCnt() {
		return elmLastLLDeleteCnt;
	}

	public String getElmLastLLInsertCnt() {
		return elmLastLLInsertCnt;
	}

	public String getElmLastLLStmtsNum() {
		return elmLastLLStmtsNum;
	}

	public String getElmLastLLUsrid() {
		return elmLastLLUsrid;
	}

	public String getElmVVLL() {
		return elmVVLL;
	}

	public String getEndevorRC() {
		return endevorRC;
	}

	public String getEnvName() {
		return envName;
	}

	public String getEnvNameF() {
		return envNameF;
	}

	public String getFailedLit() {
		return failedLit;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getFullElmName() {
		return fullElmName;
	}

	public String getGenerateCcid() {
		return generateCcid;
	}

	public String getGenerateComment() {
		return generateComment;
	}

	public String getGenerateDate() {
		return generateDate;
	}

	public String getGenerateUsrid() {
		return generateUsrid;
	}

	public String getLastAct() {
		return lastAct;
	}

	public String getLastActCcid() {
		return lastActCcid;
	}

	public String getLastActComment() {
		return lastActComment;
	}

	public String getLastActDate() {
		return lastActDate;
	}

	public String getLastActModElm() {
		return lastActModElm;
	}

	public String getLastActUserid() {
		return lastActUserid;
	}

	public String getLastProcDate() {
		return lastProcDate;
	}

	public String getLockedDate() {
		return lockedDate;
	}

	public String getMoveDate() {
		return moveDate;
	}

	public String getMoveUsrid() {
		return moveUsrid;
	}

	public String getNosource() {
		return nosource;
	}

	public String getPkgExecDateO() {
		return pkgExecDateO;
	}

	public String getPkgExecDateS() {
		return pkgExecDateS;
	}

	public String getPkgId() {
		return pkgId;
	}

	public String getPkgIdO() {
		return pkgIdO;
	}

	public String getPkgIdS() {
		return pkgIdS;
	}

	public String getProcFailed() {
		return procFailed;
	}

	public String getProcFlg() {
		return procFlg;
	}

	public String getProcGrpName() {
		return procGrpName;
	}

	public String getProcName() {
		return procName;
	}

	public String getProcRC() {
		return procRC;
	}

	public String getRelId() {
		return relId;
	}

	public String getRetrCcid() {
		return retrCcid;
	}

	public String getRetrComment() {
		return retrComment;
	}

	public String getRetrDate() {
		return retrDate;
	}

	public String getRetrDsnPathT() {
		return retrDsnPathT;
	}

	public String getRetrMbrFileT() {
		return retrMbrFileT;
	}

	public String getRetrUsrid() {
		return retrUsrid;
	}

	public String getSbsName() {
		return sbsName;
	}

	public String getSbsNameF() {
		return sbsNameF;
	}

	public String getSideId() {
		return sideId;
	}

	public String getSignoutId() {
		return signoutId;
	}

	public String getSiteIdF() {
		return siteIdF;
	}

	public String getStgId() {
		return stgId;
	}

	public String getStgName() {
		return stgName;
	}

	public String getStgNum() {
		return stgNum;
	}

	public String getStgNumF() {
		return stgNumF;
	}

	public String getStgSeqNum() {
		return stgSeqNum;
	}

	public String getSysName() {
		return sysName;
	}

	public String getSysNameF() {
		return sysNameF;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeNameF() {
		return typeNameF;
	}

	public String getUpdtDate() {
		return updtDate;
	}

	public String getUserData() {
		return userData;
	}

	/**
	 * Adding a key takes both an annotated field and a getter, because Jackson sets only the
	 * private field and nothing else exposes it.
	 */
	public String getVvllF() {
		return vvllF;
	}
}
