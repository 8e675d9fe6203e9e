/*
 * Models a stage whose name is its stage number; it is generic when built from a name alone and
 * full when it holds a bean. Environment starts null and is filled only by updateEnvironment or
 * copyEntity, and both locationDescriptor and isSameEndevorEntity rely on it being set. compareTo
 * orders stages field by field from the bean, while equality falls back to the superclass.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.element.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.StageJsonBean;

public class Stage extends EndevorModelEntity implements Comparable<Object> {

	private Environment environment;
	private StageJsonBean stageBean;

	public Stage(StageJsonBean bean, Connection repository) {
		this(bean.getStgNum());
		stageBean = bean;
	}

	public Stage(String name) {
		this.name = name;
	}

	@Override
	public void copyEntity(EndevorModelEntity entity) {
		if ((entity != null) && (entity instanceof Stage)) {

			Stage stageToCopy = (Stage) entity;
			this.name = stageToCopy.getName();
			this.environment = stageToCopy.getEnvironment();
			this.stageBean = stageToCopy.getBean();
		}
	}

	/**
	 * Throws for generic stages, since the bean is read directly; getSequenceNumberAsString falls
	 * back to the name instead.
	 */
	public int getSequenceNumber() {
		return Integer.parseInt(stageBean.getStgNum());
	}

	public String getSequenceNumberAsString() {
		if (stageBean == null) {
			// generic object
			return name;
		} else
			return stageBean.getStgNum();
	}

	public LocationDescriptor locationDescriptor() {
		return new LocationDescriptor(environment, null, null, this);
	}

	public void updateEnvironment(Connection repo) {
		environment = repo.findEnvironment(stageBean.getEnvName());
	}

	public Environment getEnvironment() {
		return environment;
	}

	public StageJsonBean getBean() {
		return stageBean;
	}

	/**
	 * The stop flag is tested against "Y", but the entry flag is tested against "true".
	 */
	public boolean isStopStage() {
		return "Y".equals(stageBean.getStopAtStg());
	}

	public boolean isEntryStage() {
		return "true".equals(stageBean.getEntryStg());
	}

	@Override
	public synchronized boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public synchronized int hashCode() {
		return super.hashCode();
	}

	@Override
	public int compareTo(Object arg0) {
		if (!(arg0 instanceof Stage)) {
			throw new ClassCastException(Messages.Stage_MustBeStage);
		}
		Stage compare = (Stage) arg0;
		int ret = 0;

		// Stages are ordered by site id, then environment name, stage name, stage id, title, MCF
		// data set name, entry flag and stop flag. The first nonzero string comparison decides,
		// and all fields equal gives 0. Both stages need beans.
		ret = stageBean.getSiteId().compareTo(compare.getBean().getSiteId());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getEnvName().compareTo(compare.getBean().getEnvName());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getStgName().compareTo(compare.getBean().getStgName());
		if (ret != 0) {
			return ret;
		}

		ret = stageBean.getStgId().compareTo(compare.getBean().getStgId());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getTitle().compareTo(compare.getBean().getTitle());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getMcfDsn().compareTo(compare.getBean().getMcfDsn());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getEntryStg().compareTo(compare.getBean().getEntryStg());
		if (ret != 0) {
			return ret;
		}
		ret = stageBean.getStopAtStg().compareTo(compare.getBean().getStopAtStg());
		if (ret != 0) {
			return ret;
		}

		return ret;

	}

	@Override
	public boolean isGeneric() {
		if (stageBean == null)
			return true;
		else
			return false;
	}

	@Override
	public synchronized boolean isSameEndevorEntity(EndevorModelEntity entity) {
		if ((entity != null) && (entity instanceof Stage)) {

			Stage compareStage = (Stage) entity;
			// Same name and same environment make a match, so stage "1" in two environments
			// differs; the environment must be set on this stage.
			if (!this.name.equals(compareStage.getName()))
				return false;
			if (!this.getEnvironment().isSameEndevorEntity(compareStage.getEnvironment()))
				return false;
			return true;
		} else
			return false;
	}
}
