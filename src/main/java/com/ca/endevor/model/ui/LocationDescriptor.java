package com.ca.endevor.model.ui;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;

/**
 * Location made of environment, system, subsystem and stage. Any of these may be null.
 */
public class LocationDescriptor {

	// Any of the entities can be absent
	private Environment environment;
	private com.ca.endevor.model.entities.System system;
	private SubSystem subsystem;
	private Stage stage;

	public LocationDescriptor(Environment environment, com.ca.endevor.model.entities.System system,
			SubSystem subsystem, Stage stage) {

		this.environment = environment;
		this.system = system;
		this.subsystem = subsystem;
		this.stage = stage;
	}

	/**
	 * Returns true if the location is an entry stage, returns false otherwise
	 */
	public boolean isEntry() {

		if (stage == null) {
			return false;
		} else {
			return stage.isEntryStage();
		}
	}

	/**
	 * With no environment there is no repository, so this returns null.
	 */
	public Connection getRepository() {

		if (this.environment == null)
			return null;

		return this.environment.getRepository();
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public com.ca.endevor.model.entities.System getSystem() {
		return system;
	}

	public void setSystem(com.ca.endevor.model.entities.System system) {
		this.system = system;
	}

	public SubSystem getSubsystem() {
		return subsystem;
	}

	public void setSubsystem(SubSystem subsystem) {
		this.subsystem = subsystem;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

    /**
     * Returns true if the location is the same as the given location, false
     * otherwise. If checking a subset of the location properties (e.g. not
     * considering stage), pass the appropriate boolean arguments.
     *  @param compareDescriptor
     *            defined location to compare this element with
     * @param checkEnv
     *            check environment?
     * @param checkSys
     *            check system?
     * @param checkSubsys
     *            check subsystem?
     * @param checkStage
     *            check stage?
     */
	public boolean isSameLocation(LocationDescriptor compareDescriptor, boolean checkEnv,
            boolean checkSys, boolean checkSubsys, boolean checkStage) {

	    if (compareDescriptor == null) {
	        return false;
	    }
	    
        // The same instance matches itself whatever the flags are.
        if (compareDescriptor == this) {
            return true;
        }
		
		// Check everything that's supposed to be similar
		if (checkEnv) {
			if (this.environment != null && compareDescriptor.getEnvironment() != null) {
				if (!this.environment.isSameEndevorEntity(compareDescriptor.getEnvironment())) {
					return false;
				}
			} else {
				if (this.environment != null || compareDescriptor.getEnvironment() != null) {
					return false;
				}
			}
		}
		if (checkSys) {
			if (this.system != null && compareDescriptor.getSystem() != null) {
				if (!this.system.isSameEndevorEntity(compareDescriptor.getSystem())) {
					return false;
				}
			} else {
				if (this.system != null || compareDescriptor.getSystem() != null) {
					return false;
				}
			}
		}
		if (checkSubsys) {
			if (this.subsystem != null && compareDescriptor.getSubsystem() != null) {
				if (!this.subsystem.isSameEndevorEntity(compareDescriptor.getSubsystem())) {
					return false;
				}
			} else {
				if (this.subsystem != null || compareDescriptor.getSubsystem() != null) {
					return false;
				}
			}
		}
		if (checkStage) {
			if (this.stage != null && compareDescriptor.getStage() != null) {
				if (!this.stage.isSameEndevorEntity(compareDescriptor.getStage())) {
					return false;
				}
			} else {
				if (this.stage != null || compareDescriptor.getStage() != null) {
					return false;
				}
			}
		}
		
		// If code gets here, all checked parts match
		return true;
	}
	
	/**
	 * Returns true if the location is the same as the specified location, false otherwise.
	 */
	public boolean isSameLocation (LocationDescriptor compareDescriptor) {
		return this.isSameLocation (compareDescriptor, true, true, true, true);
	}
	
	/**
	 * Return true if this object represents a wildcard location.
	 */
	public boolean isGeneric()
	{
		// Every part is dereferenced here, so all four must be set. One generic part makes the
		// whole location generic.
		if ( environment.isGeneric() ||
			 system.isGeneric() ||
			 subsystem.isGeneric() ||
			 stage.isGeneric())
			return true;
		else
			return false;
	}
}
