/*
 * Represents one change level of an element. It is built from a change-level JSON bean, whose
 * names are resolved to a location and type through the project's connection, and it can
 * optionally be linked to the element it belongs to.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.ElementChangeLvlJsonBean;

public class ElementChangeLvl extends BaseElement {

	private Element originalElement;
	private boolean component;
	private ElementChangeLvlJsonBean elementBean;

	public ElementChangeLvl() {
		// Calling setOriginalElement(null) here also clears location, which the bean constructor
		// then rebuilds after this() returns.
		vvll = "";
		setOriginalElement(null);
	}

	public ElementChangeLvl(ElementChangeLvlJsonBean bean, boolean component, Project prj) {
		this();
		this.project = prj;
		this.elementBean = bean;
		this.name = bean.getFullElmName();
		this.vvll = bean.getChgVVLL();
		this.component = component;

		/* Resolving the cross references using the repository model */
		Connection conn = project.getConnectionObject();
		Environment env = conn.findEnvironment(bean.getEnvName());
		System system = conn.findSystem(bean.getEnvName(), bean.getSysName());
		SubSystem subsys = conn.findSubSystem(bean.getEnvName(), bean.getSysName(), bean.getSbsName());
		Stage stage = conn.findStage(bean.getEnvName(), Integer.parseInt(bean.getStgNum()));
		location = new LocationDescriptor(env, system, subsys, stage);
		this.type = conn.getOrCreateType(bean.getTypeName(), env.getName(), stage.getSequenceNumberAsString(),
				system.getName());
	}

	public ElementChangeLvlJsonBean getBean() {
		return elementBean;
	}

	public boolean isComponent() {
		return component;

	}

	public Element getOriginalElement() {
		return originalElement;
	}

	public void setOriginalElement(Element originalElement) {
		this.originalElement = originalElement;
		// Linking an element replaces the location resolved from the bean with that element's
		// location; unlinking sets it to null.
		if (originalElement != null)
			this.location = originalElement.getLocation();
		else
			this.location = null;
	}

	@Override
	public String getElmLastLLDate() {
		if (elementBean.getChgDate() == null)
			return "";
		else
			return elementBean.getChgDate();
	}

	/**
	 * Unlike Element.getCmpntVvll, a missing component version returns an empty string.
	 */
	@Override
	public String getCmpntVvll() {
		if (elementBean.getCmpntVVLL() == null)
			return "";
		else
			return elementBean.getCmpntVVLL();
	}

	@Override
	public boolean isGeneric() {
		if (elementBean == null)
			return true;
		else
			return false;
	}

	@Override
	public void copyEntity(EndevorModelEntity entity) {
		// No copy implemented
	}

	/**
	 * Never reports a match, so change levels are not treated as the same entity even when built
	 * from identical beans.
	 */
	@Override
	public boolean isSameEndevorEntity(EndevorModelEntity entity) {
		return false;
	}

	/**
	 * Once linked, the type name comes from the original element rather than from the resolved
	 * type.
	 */
	@Override
	public String getTypeName() {
		if (originalElement == null)
			return type.getName();
		else
			return originalElement.getTypeName();
	}

	@Override
	public String getSignout() {
		if (elementBean.getSignoutId() != null)
			return elementBean.getSignoutId();
		else
			return "";
	}

}
