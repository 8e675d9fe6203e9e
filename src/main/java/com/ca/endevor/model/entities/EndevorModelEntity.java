package com.ca.endevor.model.entities;

/**
 * Base of every inventory and element entity: a name, and how the entity compares with and copies
 * from another one.
 */
public abstract class EndevorModelEntity {

	protected String name;

	public String getName() {
		return name;
	}

	/**
	 * @return true for a placeholder built from a name alone, not from the service's data
	 */
	public abstract boolean isGeneric();

	/**
	 * @return true when the entity stands for the same thing on the service as this one
	 */
	public abstract boolean isSameEndevorEntity(EndevorModelEntity entity);

	/**
	 * Takes over the state of the given entity.
	 */
	public abstract void copyEntity(EndevorModelEntity entity);
}
