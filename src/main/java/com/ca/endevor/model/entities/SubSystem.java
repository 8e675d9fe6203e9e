/*
 * Models a subsystem that is created from its name or its JSON bean. updateAllInfo then links it
 * to its system and next subsystem, looking both up in the connection by the bean's environment,
 * system and next-subsystem names. Until that runs, system is null, so locationDescriptor and
 * getRepository need the link first; linking works only when a bean is present.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.element.Messages;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.SubsystemJsonBean;

public class SubSystem extends EndevorModelEntity implements Comparable<Object> {

	private System system = null;
	private SubSystem nextSubSystem = null;
	private SubsystemJsonBean subSysBean;

	public SubSystem(String name) {
		this.name = name;
	}

	public SubSystem(SubsystemJsonBean bean, Connection repo) {
		this(bean.getSbsName());
		this.subSysBean = bean;
	}

	public LocationDescriptor locationDescriptor() {
		return new LocationDescriptor(system.getEnvironment(), system, this, null);
	}

	public System getSystem() {
		return system;
	}

	public void updateSystem(Connection repo) {
		system = repo.findSystem(subSysBean.getEnvName(), subSysBean.getSysName());
	}

	public void updateNextSubSystem(Connection repo) {
		// The next subsystem is searched in the same environment and system as this one.
		nextSubSystem = repo.findSubSystem(subSysBean.getEnvName(), subSysBean.getSysName(), subSysBean.getNextSbs());
	}

	public void updateAllInfo(Connection repo) {
		updateNextSubSystem(repo);
		updateSystem(repo);
	}

	public Connection getRepository() {
		return system.getRepository();
	}

	public SubSystem getNextSubSystem() {
		return nextSubSystem;
	}

	public SubsystemJsonBean getBean() {
		return subSysBean;
	}

	@Override
	public int compareTo(Object arg0) {
		if (!(arg0 instanceof SubSystem)) {
			throw new ClassCastException(Messages.SubSystem_MustBeSubsystem);
		}
		SubSystem subSysToCompare = (SubSystem) arg0;
		SubsystemJsonBean beanToCompare = subSysToCompare.getBean();
		int ret = 0;

		// Orders by system name, subsystem name, environment name and stage name, in that order;
		// the first nonzero comparison decides, and both sides need beans.
		ret = subSysBean.getSysName().compareTo(beanToCompare.getSysName());
		if (ret != 0) {
			return ret;
		}
		ret = subSysBean.getSbsName().compareTo(beanToCompare.getSbsName());
		if (ret != 0) {
			return ret;
		}
		ret = subSysBean.getEnvName().compareTo(beanToCompare.getEnvName());
		if (ret != 0) {
			return ret;
		}
		ret = subSysBean.getStgName().compareTo(beanToCompare.getStgName());
		if (ret != 0) {
			return ret;
		}
		return ret;
	}

	@Override
	public boolean isGeneric() {
		if (subSysBean == null)
			return true;
		else
			return false;
	}

	@Override
	public synchronized boolean isSameEndevorEntity(EndevorModelEntity entity) {
		if ((entity != null) && (entity instanceof SubSystem)) {
			SubSystem compareSubSystem = (SubSystem) entity;
			if (!this.name.equals(compareSubSystem.getName()))
				return false;

			// A subsystem whose own system is still null matches any same-named subsystem, since
			// the system check is skipped.
			if ((this.getSystem() != null)
					&& !this.getSystem().isSameEndevorEntity(compareSubSystem.getSystem()))
				return false;
			return true;
		} else
			return false;
	}

	@Override
	public void copyEntity(EndevorModelEntity entity) {
		// Copies the name, system, next-subsystem and bean references from the given subsystem;
		// entities of other types are ignored.
		if ((entity != null) && (entity instanceof SubSystem)) {

			SubSystem subsysToCopy = (SubSystem) entity;
			this.name = subsysToCopy.getName();
			this.system = subsysToCopy.getSystem();
			this.nextSubSystem = subsysToCopy.getNextSubSystem();
			this.subSysBean = subsysToCopy.getBean();
		}
	}
}
