/*
 * Keeps one shared set of workspace files that are marked during a session and deleted together
 * later. getInstance lazily creates the single instance, markAsDeletable adds a file, and
 * deleteAll walks the set and deletes each file that still exists. Each method holds its own lock,
 * so marking and deleting from different threads do not interleave.
 */
package com.ca.endevor.core.utils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class DeletableFiles {

    private static final Logger LOGGER = Logger.getLogger(DeletableFiles.class);

    /**
     * Guards the lazy creation in getInstance so that concurrent first calls get the same
     * instance.
     */
    private static Object instLk = new Object();
    private static DeletableFiles instance = null;
    /**
     * Guards fileSet in both markAsDeletable and deleteAll; the HashSet drops a file that is
     * marked twice.
     */
    private Object fileSetLk = new Object();
    private HashSet<IFile> fileSet = new HashSet<>();

    private DeletableFiles() {
    }

    public static DeletableFiles getInstance() {
        synchronized (instLk) {
            if (instance == null) {
                instance = new DeletableFiles();
            }
            return instance;
        }
    }

    public void markAsDeletable(IFile file) {
        synchronized (fileSetLk) {
            this.fileSet.add(file);
        }
    }

    /**
     * The set is not emptied, so a later call walks the same entries again; files deleted earlier
     * fail the exists check and are skipped.
     */
    public void deleteAll() {
        synchronized (fileSetLk) {
            Iterator<IFile> i = this.fileSet.iterator();
            while (i.hasNext()) {
                Object item = i.next();
                if (item instanceof IFile) {
                    IFile file = (IFile) item;
                    if (file.exists()) {
                        try {
                            LOGGER.debug("Deleting IFile work file: " + file.getName());
                            // With force set to false, a file that is out of sync with the file
                            // system throws a CoreException; it is logged and the loop moves on to
                            // the next file.
                            file.delete(false, false, null);
                        } catch (CoreException e) {
                            LOGGER.error("delete filed: " + file.getFullPath(), e);
                        }
                    }
                }
                if (item instanceof File) {
                    File file = (File) item;
                    if (file.exists()) {
                        try {
                            LOGGER.debug("Deleting File: " + file.getName());
                            file.delete();
                        } catch (Exception e) {
                            LOGGER.error("delete filed: " + file.getAbsolutePath(), e);
                        }
                    }
                }
            }
        }
    }
}
