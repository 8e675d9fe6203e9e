/*
 * Abstract base for element-like entities: it keeps the owning project, the type, a location
 * descriptor and a version-level string. Environment, system, subsystem and stage are answered by
 * delegating to the location, while type name, last-level date, component version and signout are
 * left to subclasses.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.ui.LocationDescriptor;

public abstract class BaseElement extends EndevorModelEntity {
	protected Project project;

	protected Type type;

	protected LocationDescriptor location;

	protected String vvll;

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Type getType() {
		return type;
	}

	public abstract String getTypeName();

	public abstract String getElmLastLLDate();

	public abstract String getCmpntVvll();

	public abstract String getSignout();

	public LocationDescriptor getLocation() {
		return location;
	}

	public Environment getEnvironment() {
		return location.getEnvironment();
	}

	public System getSystem() {
		return location.getSystem();
	}

	public SubSystem getSubsystem() {
		return location.getSubsystem();
	}

	public Stage getStage() {
		return location.getStage();
	}

	public String getVvll() {
		if (vvll == null)
			return "";
		return vvll;
	}

	public void setVvll(String vvll) {
		this.vvll = vvll;
	}

	/**
	 * Version is the first two characters of vvll and level is the rest, so "0103" gives "01" and
	 * "03"; unlike getVvll, both read the raw field directly.
	 */
	public String getVersion() {
		return vvll.substring(0, 2);
	}

	public String getLevel() {
		return vvll.substring(2);
	}

}
