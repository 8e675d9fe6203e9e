/*
 * Editor input for a workspace file that acts like FileEditorInput but offers no persistable
 * element, so the workbench does not save or restore editors using it.
 */
package com.ca.endevor.element;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

@SuppressWarnings("restriction")
public class EndevorFileEditorInput extends FileEditorInput {

    static final String CACOPYRIGHT = "Copyright \\u00A9 2018 CA";

    public EndevorFileEditorInput(IFile file) {
        super(file);
    }

    /**
     * Returns null so that this editor input is not persisted.
     */
    @Override
    public final IPersistableElement getPersistable() {

        return null;
    }
}
