/*
 * Empty marker interface, implemented by ProjectTreeNode.
 */
package com.ca.endevor.model.ui;

public interface IProjectTreeNode {
}
