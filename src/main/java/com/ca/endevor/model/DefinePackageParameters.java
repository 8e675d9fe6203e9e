/*
 * Holds the values needed to define a package. The constructor sets them all at once, and each one
 * can later be changed through its own setter. Most getters return the stored value unchanged. The
 * flag getters turn each boolean into the text "yes" or "no". The type getter maps the stored type
 * name to a one-letter code. Callers therefore read ready-made text rather than raw values for
 * those fields.
 */
package com.ca.endevor.model;

public class DefinePackageParameters {
	
	private String pkgId;
	private String description;
	/**
	 * Stored as given by the caller. getPkgType reads it through equals, so it must not be null by
	 * the time that getter is called.
	 */
	private String pkgType;
	private boolean promPkg;
	private boolean sharablePkg;
	private boolean enableBackout;
	private boolean append2Pkg;
	private int stopRc;
	private String ewFromDate;
	private String ewFromTime;
	private String ewToDate;
	private String ewToTime;
	private String cpyPkgId;
	private String importDsn;
	private String importMember;
	private String importLocalPkg;
	/**
	 * Filled from the constructor parameter parSclFilePath, whose name differs from the field's.
	 */
	private String sclFilePath;
	private boolean validateSCL;
	private String notes;

	/**
	 * Takes every field in declaration order. No value is checked, trimmed or defaulted, so null
	 * strings are stored as they are.
	 */
	public DefinePackageParameters(String pkgId, String description, String pkgType, boolean promPkg, boolean sharablePkg, boolean enableBackout, boolean append2Pkg, int stopRc, String ewFromDate,
			String ewFromTime, String ewToDate, String ewToTime, String cpyPkgId, String importDsn, String importMember, 
			String importLocalPkg, String parSclFilePath, boolean validateSCL, String notes) {
		this.pkgId = pkgId;
		this.description = description;
		this.pkgType = pkgType;
		this.promPkg = promPkg;
		this.sharablePkg = sharablePkg;
		this.enableBackout = enableBackout;
		this.append2Pkg = append2Pkg;
		this.stopRc = stopRc;
		this.ewFromDate = ewFromDate;
		this.ewFromTime = ewFromTime;
		this.ewToDate = ewToDate;
		this.ewToTime = ewToTime;
		this.cpyPkgId = cpyPkgId;
		this.importDsn = importDsn;
		this.importMember = importMember;
		this.importLocalPkg = importLocalPkg;
		this.sclFilePath = parSclFilePath;
		this.validateSCL = validateSCL;
		this.notes = notes;
	}

	public final String getPkgId() {
		return pkgId;
	}

	public final void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Maps "Standard" to "S" and "Emergency" to "E". Any other text yields the empty string,
	 * including a different case such as "standard". A null pkgType throws NullPointerException,
	 * because equals is called on the field itself.
	 */
	public final String getPkgType() {
		if(pkgType.equals("Standard")) { //$NON-NLS-1$
			return "S"; //$NON-NLS-1$
		}else if(pkgType.equals("Emergency")) { //$NON-NLS-1$
			return "E"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	public final void setPkgType(String pkgType) {
		this.pkgType = pkgType;
	}

	/**
	 * Named like a boolean getter but returns text, for example true gives "yes" and false gives
	 * "no". The other is-getters in this class behave the same way.
	 */
	public final String isPromPkg() {
		return promPkg ? "yes" : "no"; //$NON-NLS-1$
	}

	public final void setPromPkg(boolean promPkg) {
		this.promPkg = promPkg;
	}

	public final String isSharablePkg() {
		return sharablePkg ? "yes" : "no"; //$NON-NLS-1$
	}

	public final void setSharablePkg(boolean sharablePkg) {
		this.sharablePkg = sharablePkg;
	}

	public final String isEnableBackout() {
		return enableBackout ? "yes" : "no"; //$NON-NLS-1$
	}

	public final void setEnableBackout(boolean enableBackout) {
		this.enableBackout = enableBackout;
	}

	public final String isAppend2Pkg() {
		return append2Pkg ? "yes" : "no"; //$NON-NLS-1$
	}

	public final void setAppend2Pkg(boolean append2Pkg) {
		this.append2Pkg = append2Pkg;
	}

	/**
	 * Returned as the raw int, with no range applied by this class.
	 */
	public final int getStopRc() {
		return stopRc;
	}

	public final void setStopRc(int stopRc) {
		this.stopRc = stopRc;
	}

	public final String getEwFromDate() {
		return ewFromDate;
	}

	public final void setEwFromDate(String ewFromDate) {
		this.ewFromDate = ewFromDate;
	}

	public final String getEwFromTime() {
		return ewFromTime;
	}

	public final void setEwFromTime(String ewFromTime) {
		this.ewFromTime = ewFromTime;
	}

	public final String getEwToDate() {
		return ewToDate;
	}

	public final void setEwToDate(String ewToDate) {
		this.ewToDate = ewToDate;
	}

	public final String getEwToTime() {
		return ewToTime;
	}

	public final void setEwToTime(String ewToTime) {
		this.ewToTime = ewToTime;
	}

	public final String getCpyPkgId() {
		return cpyPkgId;
	}

	public final void setCpyPkgId(String cpyPkgId) {
		this.cpyPkgId = cpyPkgId;
	}

	public final String getImportDsn() {
		return importDsn;
	}

	public final void setImportDsn(String importDsn) {
		this.importDsn = importDsn;
	}

	public final String getImportMember() {
		return importMember;
	}

	public final void setImportMember(String importMember) {
		this.importMember = importMember;
	}

	public final String getImportLocalPkg() {
		return importLocalPkg;
	}

	public final void setImportLocalPkg(String importLocalPkg) {
		this.importLocalPkg = importLocalPkg;
	}
	
	/**
	 * Unlike most accessors here, this pair and the validate-SCL pair are not final, so subclasses
	 * can override them.
	 */
	public String getSclFilePath() {
		return sclFilePath;
	}

	public void setSclFilePath(String sclFilePath) {
		this.sclFilePath = sclFilePath;
	}

	/**
	 * Returns "yes" or "no" in the same way as the other flag getters.
	 */
	public String isValidateSCL() {
		return validateSCL ? "yes" : "no"; //$NON-NLS-1$
	}

	public void setValidateSCL(boolean validateSCL) {
		this.validateSCL = validateSCL;
	}

	public final String getNotes() {
		return notes;
	}

	public final void setNotes(String notes) {
		this.notes = notes;
	}
}
