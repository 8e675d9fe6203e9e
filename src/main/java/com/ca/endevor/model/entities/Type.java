/*
 * Models a type of one system at one stage, resolving both through a Connection from environment,
 * system and stage names, and collecting its processor groups by name. A type built without a bean
 * is generic and falls back on its own name where bean data would be used.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Connection;
import com.ca.endevor.service.beans.TypeJsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Type extends EndevorModelEntity {

	private System system;
	private Stage stage;
	private Map<String, ProcessorGroup> procGroups;

	private TypeJsonBean typeBean;

	public Type(TypeJsonBean bean, Connection repo) {
		this.typeBean = bean;
		this.system = repo.findSystem(bean.getEnvName(), bean.getSysName());
		// The stage number arrives as text, so a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		this.stage = repo.findStage(bean.getEnvName(), Integer.parseInt(bean.getStgNum()));
		super.name = bean.getTypeName();
		procGroups = new HashMap<String, ProcessorGroup>();	
	}
	
	// Type without a bean; it is treated as generic.
	public Type(String typeName, String envName, String systemName, String stageNum, Connection repo) {
		this.typeBean = null;
		this.system = repo.findSystem(envName, systemName);
		this.stage = repo.findStage(envName, Integer.parseInt(stageNum));
		super.name = typeName;
		procGroups = new HashMap<String, ProcessorGroup>();
	}
	
	@Override
	public boolean isGeneric()
	{
		if (this.typeBean == null)
			return true;

		return false;
	}
	
		/**
		 * Reports true only once at least one group has been added; an empty map counts as not
		 * loaded.
		 */
		public synchronized boolean areProcGroupsLoaded()
		{
			if (this.procGroups == null)
				return false;
			
			if (this.procGroups.size() > 0)
				return true;

			return false;
		}
		
		public synchronized void addProcGroup(ProcessorGroup prGrp){
			procGroups.put(prGrp.getName(), prGrp);
		}

	public synchronized List<ProcessorGroup> getProcessorGroups() {
		return new ArrayList<ProcessorGroup>(procGroups.values());
	}

	public System getSystem() {
		return system;
	}

	public Stage getStage() {
		return stage;
	}

	public TypeJsonBean getBean() {
		return this.typeBean;
	}
	
	/**
	 * Uses the bean's file extension when it has a non-empty one, otherwise the type name, so a
	 * type named COBOL with no extension yields COBOL.
	 */
	public String getExtension() {
		if (this.isGeneric())
			return name;
		
		if (typeBean.getFileExt() == null || typeBean.getFileExt().isEmpty())
			return name;
		return typeBean.getFileExt();
	}
	
	@Override
	public boolean isSameEndevorEntity(EndevorModelEntity entity)
	{
		if (entity == null)
			return false;
		
		if (entity instanceof Type == false)
			return false;
		
		Type compareType = (Type) entity;
		
		// Objects.equals tolerates null names; system and stage are then matched by their own
		// comparison rules.
		if (!Objects.equals(this.name, compareType.getName()))
			return false;
		
		if (this.system.isSameEndevorEntity(compareType.getSystem()) == false)
			return false;
		
		if (this.stage.isSameEndevorEntity(compareType.getStage())== false)
			return false;
		
		return true;
	}

	@Override
	public final void copyEntity(EndevorModelEntity entity) {
	}

}
