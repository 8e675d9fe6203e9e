package com.ca.endevor.model;

import com.ca.endevor.service.beans.PackageJsonBean;

import java.util.List;

/**
 * One package as the package view shows it: the package read from the service, plus the outcome
 * of the last action and whether the current user may approve it.
 */
public class PackageViewElement implements IProcessIndicationElement {

	/** Exec status values: 0 the last action ended well, 4 it failed. */
	private static final int EXEC_OK = 0;
	private static final int EXEC_FAILED = 4;

	private PackageJsonBean bean;
	private int execStatus;
	private boolean eligibleForApproval = false;

	/**
	 * A package whose execution failed starts with the failed exec status.
	 */
	public PackageViewElement(PackageJsonBean bean) {
		this.bean = bean;
		this.execStatus = "EXECFAILED".equals(bean.getStatus()) ? EXEC_FAILED : EXEC_OK; //$NON-NLS-1$
	}

	public PackageJsonBean getBean() {
		return bean;
	}

	public String getPkgId() {
		return bean.getPkgId();
	}

	/**
	 * @return the start of the execution window, "yyyy-MM-dd HH:mm:ss"
	 */
	public String getWindowStartDate() {
		return bean.getWindowStartDate();
	}

	public int getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(int execStatus) {
		this.execStatus = execStatus;
	}

	public boolean isEligibleForApproval() {
		return eligibleForApproval;
	}

	public void setEligibleForApproval(boolean eligibleForApproval) {
		this.eligibleForApproval = eligibleForApproval;
	}

	/**
	 * A package read again is the same package: it keeps its row, its selection and its
	 * processing mark.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof PackageViewElement && getPkgId().equals(((PackageViewElement) other).getPkgId());
	}

	@Override
	public int hashCode() {
		return getPkgId().hashCode();
	}

	/**
	 * Keeps the approval mark of the earlier entry of this package while the package still waits
	 * for the user's approval.
	 */
	public void keepEligibility(PackageViewElement old, String userId) {
		List<String> approvedBy = bean.getApprovedBy();
		eligibleForApproval = old != null && old.isEligibleForApproval() && "INAPPROVAL".equals(bean.getStatus()) //$NON-NLS-1$
				&& (approvedBy == null || approvedBy.stream().noneMatch(user -> user.equalsIgnoreCase(userId)));
	}
}
