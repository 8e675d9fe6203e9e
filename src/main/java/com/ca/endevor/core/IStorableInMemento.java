package com.ca.endevor.core;

import org.eclipse.ui.IMemento;

/**
 * An object that writes its state to a memento and reads it back. Implementers need a public
 * no-argument constructor, because a storable field is created by reflection before it is loaded.
 */
public interface IStorableInMemento {

	/**
	 * Writes the state under the given memento, as a child of its own.
	 */
	void saveToMemento(IMemento memento);

	/**
	 * Reads the state back from the child that saveToMemento wrote.
	 */
	void loadFromMemento(IMemento memento);
}
