/*
 * Models a system inside an environment: it keeps its subsystems by name and its types in two
 * name-keyed maps, one per stage, and resolves its environment and next system through a
 * Connection. Types are added one at a time or in bulk with loadTypes. loadProcessorGroups then
 * hands each processor group to the type with the matching stage and name, and areTypesLoaded and
 * areProcGroupsLoaded report on those two steps. The methods that touch the type maps lock on the
 * instance. A System built from a name alone has no bean and counts as generic.
 */
package com.ca.endevor.model.entities;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.beans.SystemJsonBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class System extends EndevorModelEntity {

	private Environment environment;
	private Map<String, SubSystem> subsystemMap=new HashMap<String, SubSystem>();

	// One type map per stage: index 0 holds the types of stage 1, index 1 those of stage 2.
	private List<Map<String, Type>> types;
	private System nextSystem;

	private SystemJsonBean systemBean;
	
	/**
	 * Looks up the environment and the next system by the bean's names, so both depend on what the
	 * Connection already holds at this point; updateNextSystem repeats the second lookup later.
	 */
	public System(SystemJsonBean bean, Connection repo) {
		this(bean.getSysName());
		this.systemBean = bean;
		this.environment = repo.findEnvironment(bean.getEnvName());
		this.nextSystem = repo.findSystem(bean.getEnvName(), bean.getNextSys());
	}

	public System(String name) {
	    super.name = name;
		// Both stage maps exist from the start, so getType and getTypesForStage work for stages 1
		// and 2 before any type is loaded.
		this.types = new ArrayList<Map<String,Type>>(2);
		types.add(0, new HashMap<String, Type>());
		types.add(1, new HashMap<String, Type>());
	}

	public LocationDescriptor locationDescriptor() {
		return new LocationDescriptor(environment, this, null, null);
	}

	public synchronized boolean areProcGroupsLoaded()
	{		
		for (Type type : types.get(0).values()) {
			if(!type.areProcGroupsLoaded())
				return false;
		}
		
		for (Type type : types.get(1).values()) {
			if(!type.areProcGroupsLoaded())
				return false;
		}
		
		return true;
	}
	
	/**
	 * Each group's stage number picks the map (stage 2 gives index 1) and its type name picks the
	 * entry, so the matching Type must already be loaded.
	 */
	public synchronized void loadProcessorGroups(List<ProcessorGroup> prGrpList)
	{		
		for (ProcessorGroup prGrp : prGrpList) {
			Type type = types.get(prGrp.getStage().getSequenceNumber()-1).get(prGrp.getType().getName());
			
			type.addProcGroup(prGrp);
		}
	}
	
	/**
	 * Judges loading by the first type found in each stage: a non-generic one came from a bean.
	 * When stage 2 has types, it decides the result. For example, a bean type in stage 1 and
	 * nothing in stage 2 gives true, while a generic first type in stage 2 gives false whatever
	 * stage 1 holds.
	 */
	public synchronized boolean areTypesLoaded()
	{
		List<Type> stageOneTypes = this.getTypesForStage(1);
		List<Type> stageTwoTypes = this.getTypesForStage(2);
		
		boolean loaded = false;
		
		if(stageOneTypes.size() > 0)
			loaded = !stageOneTypes.get(0).isGeneric();
			
		if(stageTwoTypes.size() > 0)
			loaded = !stageTwoTypes.get(0).isGeneric();

		return loaded;
	}

	public synchronized void loadTypes(List<Type> typeList){
		// An empty list keeps the current types instead of clearing them.
		if(typeList.isEmpty()){
			return;
		}
		
		// addType recreates the stage maps
		this.types = null;
		
		for (Type type : typeList) {
			addType(type);
		}
	}
	
	public synchronized void addType(Type type){
		
		// Stage sequence number 1 or 2 maps to list index 0 or 1; any other number is out of range
		// for the two-entry list.
		int stageNum =type.getStage().getSequenceNumber()-1;
		
		if (types == null || types.size() == 0) {
			types = new ArrayList<Map<String,Type>>(2);
			types.add(0, new HashMap<String, Type>());
			types.add(1, new HashMap<String, Type>());
		}
		
		Map<String, Type> typeMap = types.get(stageNum);
		
		typeMap.put(type.getName(), type); 
	}

	public synchronized List<Type> getAllTypes() {
		List<Type> resultList = new ArrayList<Type>();
		
		resultList.addAll(types.get(0).values());
		resultList.addAll(types.get(1).values());
		
		return resultList;
	}

	public synchronized Type getType(String typeName,int stageNum) {
		return types.get(stageNum-1).get(typeName);
	}
	
	public synchronized List<Type> getTypesForStage(int stageNum) {
		return new ArrayList<Type>(types.get(stageNum-1).values());
	}

	public SubSystem findSubSystem(String subSysName) {
		return subsystemMap.get(subSysName);
	}

	public void updateNextSystem(Connection repo) {
		// Reads the bean, so it applies only to a System built from one or given one by
		// copyEntity.
		nextSystem = repo.findSystem(systemBean.getEnvName(), systemBean.getNextSys());
	}
	
	public void updateEnvironment(Environment env) {
		this.environment = env;
	}
	
	public Connection getRepository() {
		return environment.getRepository();
	}
	
    public Collection<SubSystem> getSubSystemList() {
		return subsystemMap.values();
	}

    public SystemJsonBean getBean() {
		return systemBean;
	}

	public Environment getEnvironment() {
		return environment;
	}


	public System getNextSystem() {
		return nextSystem;
	}

	public void addSubSystem(SubSystem subsys) {
		subsystemMap.put(subsys.getName(), subsys);
	}

	@Override
	public boolean isGeneric()
	{
		if (this.systemBean == null)
			return true;

		return false;
	}
	
	@Override
	public synchronized boolean isSameEndevorEntity(EndevorModelEntity entity)
    {
	    if( entity == null)
	        return false;

	    if( entity instanceof com.ca.endevor.model.entities.System == false)
	        return false;

	    com.ca.endevor.model.entities.System compareSystem =( com.ca.endevor.model.entities.System) entity;

	    if (this.name.equals( compareSystem.getName() ) == false)
	        return false;

	    // With no environment on this side, only the names are compared.
	    if( this.getEnvironment() != null) 
	    {	        
	        if (this.getEnvironment().isSameEndevorEntity(compareSystem.getEnvironment()) == false)
	            return false;
	    }
	    
	    return true;
    }

    @Override
	public void copyEntity(EndevorModelEntity entity) 
    {

        if (entity == null)
            return;

        if( entity instanceof com.ca.endevor.model.entities.System == false)
            return;

        com.ca.endevor.model.entities.System systemToCopy =(com.ca.endevor.model.entities.System) entity;

        this.name = systemToCopy.getName();	                

        this.environment = systemToCopy.getEnvironment();	                
                
        this.nextSystem  = systemToCopy.getNextSystem();	                

        this.systemBean = systemToCopy.getBean();
	}

}
