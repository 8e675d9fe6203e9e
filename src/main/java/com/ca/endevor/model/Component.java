package com.ca.endevor.model;

import java.util.Objects;

/**
 * One input or output component of an element, as the component list of the element gives it.
 */
public class Component {

	private boolean input;
	private String name;
	private String type;
	private String environment;
	private String stage;
	private String system;
	private String subsystem;
	private String vvll;

	/**
	 * @param input true for an input component, false for an output one
	 * @param stage the stage number as text
	 * @param vvll the version and level; may be null
	 */
	public Component(boolean input, String name, String type, String environment, String stage, String system,
			String subsystem, String vvll) {
		this.input = input;
		this.name = name;
		this.type = type;
		this.environment = environment;
		this.stage = stage;
		this.system = system;
		this.subsystem = subsystem;
		this.vvll = vvll;
	}

	public boolean isInput() {
		return input;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getStage() {
		return stage;
	}

	public String getSystem() {
		return system;
	}

	public String getSubsystem() {
		return subsystem;
	}

	public String getVvll() {
		return vvll;
	}

	/**
	 * Two components are the same when name, type, location and version level all match. Input
	 * or output does not count.
	 */
	public boolean equalsComponent(Component other) {
		if (other == null) {
			return false;
		}
		return Objects.equals(name, other.getName()) && Objects.equals(type, other.getType())
				&& Objects.equals(environment, other.getEnvironment()) && Objects.equals(stage, other.getStage())
				&& Objects.equals(system, other.getSystem()) && Objects.equals(subsystem, other.getSubsystem())
				&& Objects.equals(vvll, other.getVvll());
	}
}
