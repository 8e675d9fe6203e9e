/*
 * Models a processor group from its JSON bean, resolving its system, stage and type through the
 * connection when constructed.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.beans.ProcessorGroupJsonBean;

import java.util.Objects;

public class ProcessorGroup extends EndevorModelEntity {

	private Type type;
	private System system;
	private Stage stage;
	private ProcessorGroupJsonBean procGrpBean;

	public ProcessorGroup(ProcessorGroupJsonBean bean, Connection repo) {
		this.procGrpBean = bean;
		this.name = bean.getProcGrpName();
		system = repo.findSystem(bean.getEnvName(), bean.getSysName());
		// The stage number must parse as an int.
		stage = repo.findStage(bean.getEnvName(), Integer.parseInt(bean.getStgNum()));
		// The raw stage number string keys the type here, whereas elements pass the stage's own
		// sequence string.
		type = repo.getOrCreateType(bean.getTypeName(), bean.getEnvName(), bean.getStgNum(), bean.getSysName());
	}

	public Type getType() {
		return type;
	}

	public System getSystem() {
		return system;
	}

	public Stage getStage() {
		return stage;
	}

	public ProcessorGroupJsonBean getBean() {
		return procGrpBean;
	}

	@Override
	public boolean isGeneric() {
		return false;
	}

	/**
	 * Groups match on null-safe name equality plus the same system and the same stage; the type is
	 * not compared, so groups differing only by type count as the same.
	 */
	@Override
	public boolean isSameEndevorEntity(EndevorModelEntity entity) {
		if ((entity != null) && (entity instanceof ProcessorGroup)) {

			ProcessorGroup compareProcGrp = (ProcessorGroup) entity;
			if (!Objects.equals(this.name, compareProcGrp.getName()))
				return false;

			if (!system.isSameEndevorEntity(compareProcGrp.getSystem()))
				return false;

			if (!stage.isSameEndevorEntity(compareProcGrp.getStage()))
				return false;

			return true;
		} else
			return false;	
	}

	@Override
	public final void copyEntity(EndevorModelEntity entity) {

	}

}
