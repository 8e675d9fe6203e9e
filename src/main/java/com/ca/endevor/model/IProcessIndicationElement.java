package com.ca.endevor.model;

/**
 * Marks an element of a view that can show a "processing" indication while a job works on it.
 */
public interface IProcessIndicationElement {
}
