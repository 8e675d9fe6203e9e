/*
 * File helpers that move content between java.io files and Eclipse workspace resources. Files
 * reach the workspace by being copied, linked or looked up inside a project; prepareProject first
 * creates and opens the project if needed, and getResourceFromDir picks the target inside it.
 * checkFile rewrites a resource's lines through a temporary file built by createTempFile, places
 * problem markers and returns a content hash from getFileHashCode. Stream copying for saves and
 * copies runs through copyStream, which uses 64000-byte chunks.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.model.BaseProject;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * This class provides various file handling operations
 *
 */
public class FileUtils {

    private FileUtils() {
        // Not meant to be instantiated
    }

    /**
     * Maps the absolute OS path to the workspace file at that location, then empties it.
     */
    public static void clearFile(File file, IProgressMonitor monitor) throws CoreException {
        IFile resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(Path.fromOSString(file.getAbsolutePath()));
        clearResource(resource, monitor);
    }

    public static void clearResource(IFile resource, IProgressMonitor monitor) throws CoreException {
        InputStream newContents = new ByteArrayInputStream(new byte[0]);
        // KEEP_HISTORY saves the old contents to local history before they are replaced with zero
        // bytes.
        resource.setContents(newContents, IResource.KEEP_HISTORY, monitor);
    }
    
    public static void replaceResource(IFile resource, File replaceFile, IProgressMonitor monitor) throws FileNotFoundException, CoreException {
        InputStream newContents = new FileInputStream(replaceFile);
        resource.setContents(newContents, IResource.KEEP_HISTORY, monitor);
    }
    
    /**
     * The old file is deleted before the rename, because the rename target must not exist; neither
     * result is checked.
     */
    public static void replaceFile(File oldFile, File newFile) {
        oldFile.delete();
        newFile.renameTo(oldFile);
    }
    
    public static int getFileHashCode(File file) throws IOException, FileNotFoundException { 
        try (FileInputStream instream = new FileInputStream(file)) {
            return getFileHashCode(instream);
        }
    }
    
    /**
     * Each chunk's ByteBuffer hash covers only position to limit, so limit(read) keeps bytes from
     * the previous chunk out of the hash. The per-chunk hashes are combined in order, so the same
     * bytes read in different chunk sizes can give a different result.
     */
    public static int getFileHashCode(InputStream instream) throws IOException {
        HashCodeBuilder builder = new HashCodeBuilder();
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        int read = 0;
        while (read != -1) {
            buffer.clear();
            read = instream.read(buffer.array(), 0, buffer.array().length);
            if (read != -1) {
                buffer.limit(read);
              
                builder.append(buffer.hashCode());
            }
        }
        if (instream != null) {
        instream.close(); }
        return builder.toHashCode();
    }
    
    /**
     * A missing source or unopenable target is printed and thrown to the caller. Both streams are
     * closed in finally.
     */
    public static void copyFile(File from, File to) throws IOException  {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            copyStream(fis, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
    
    /**
     * Reads until read returns -1 and writes exactly the number of bytes read each time. The
     * output is flushed but neither stream is closed, so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(64000);
        int read = 0;
        while (read != -1) {
            buffer.clear();
            read = inputStream.read(buffer.array(), 0, buffer.array().length);
            if (read != -1) {
                buffer.limit(read);
                outputStream.write(buffer.array(), 0, read);
                
            }
        }
        outputStream.flush();
    }
    
    /**
     * Errors are printed and not thrown, so the caller cannot tell whether the file was fully
     * written; inputStream is left open.
     */
    public static void saveFile(InputStream inputStream, File file) {
        try (OutputStream outputStream = new FileOutputStream(file)) {
            copyStream(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static File getFile(IFile resource) {
        return new File(resource.getLocationURI());
    }

    /**
     * A missing project is created and opened first, and the search project is hidden. The file is
     * looked up by name only at the project root. refreshLocal syncs that one resource with the
     * disk, so exists() reflects the real file before the read-only flag is set.
     */
    public static IFile getFileResource(File file, IProject project, boolean readOnly) {
        if ((file == null) || (project == null)) {
            return null;
        }
        if (!project.exists()) {
            try {
                project.create(null);
                project.open(null);
                if (project.getName().equals(BaseProject.SEARCH_PROJECT)) {
                    project.setHidden(true);
                }
            } catch (CoreException e) {
                UIPlugin.logError(e);
            }
        }
        IFile fileResource = project.getFile(file.getName());
        try {
            fileResource.refreshLocal(IResource.DEPTH_ZERO, null);
            ResourceAttributes attributes = new ResourceAttributes();
            attributes.setReadOnly(readOnly);
            if (fileResource.exists()) {
                fileResource.setResourceAttributes(attributes);
            }
        } catch (CoreException e) {
            // CoreExceptions for the search project are not logged.
            if (!project.getName().equals(BaseProject.SEARCH_PROJECT)) {
                UIPlugin.logError(e);
            }
        }
        return fileResource;
    }
    
     /**
      * Creates a workspace file at dir/name that points to the external file instead of copying
      * it; REPLACE lets an existing resource there be re-linked.
      */
     public static IFile getFileResourceLink(File file, String name, String dir, IProject project, boolean readOnly) {
        if ((file == null) || (project == null)) {
            return null;
        }
        prepareProject(project);
        IFile fileResource = getResourceFromDir(name, dir, project);
        try {
            fileResource.createLink(file.toURI(), IResource.REPLACE, null);
            ResourceAttributes attributes = new ResourceAttributes();
            attributes.setReadOnly(readOnly);
            fileResource.setResourceAttributes(attributes);
        } catch (CoreException e) {
            if (!project.getName().equals(BaseProject.SEARCH_PROJECT)) {
                UIPlugin.logError(e);
            }
        }
        return fileResource;
    }
     
     /**
      * Does nothing when the project already exists. Otherwise it creates and opens it, and hides
      * it when it is the search project.
      */
     public static void prepareProject(IProject project) {
        if (project == null) {
            return;
        }
        if (!project.exists()) {
            try {
                project.create(null);
                project.open(null);
                if (project.getName().equals(BaseProject.SEARCH_PROJECT)) {
                    project.setHidden(true);
                }
            } catch (CoreException e) {
                UIPlugin.logError(e);
            }
        }
     }

    /**
     * A null dir means the project root. Otherwise the folder is created, and the exception thrown
     * when it already exists is ignored so the file can still be returned.
     */
    public static IFile getResourceFromDir(String name, String dir, IProject project) {
        if (dir != null) {
            IFolder folder = project.getFolder(dir);
            try {
                folder.create(true, false, null); 
            } catch (CoreException e) {
                // ignore
            }
            return folder.getFile(name);
        } else {
            return project.getFile(name);
        }
    }
     
     /**
      * Copies the bytes into the workspace: an existing resource gets new contents with history
      * kept, and a missing one is created with force set to true.
      */
     public static IFile copyToResource(File file, String name, String dir, IProject project, boolean readOnly) {
         if ((file == null) || (project == null)) {
             return null;
         }
         prepareProject(project);
         IFile fileResource = getResourceFromDir(name, dir, project);
        try {
            if (fileResource.exists()) {
                replaceResource(fileResource, file, null);
            } else {
                fileResource.create(new FileInputStream(file), true, null);
            }
            ResourceAttributes attributes = new ResourceAttributes();
            attributes.setReadOnly(readOnly);
            fileResource.setResourceAttributes(attributes);
        } catch (CoreException | FileNotFoundException e) {
            if (!project.getName().equals(BaseProject.SEARCH_PROJECT)) {
                UIPlugin.logError(e);
            }        
        }
        return fileResource;
    }

    /**
     * Only builds a File object and does not create anything on disk. The name is the path of f
     * plus "_" plus a day-month-year-hour-minute-second stamp plus ".tmp", so two calls within the
     * same second give the same name. A null f gives "tempFile_<stamp>.tmp" relative to the
     * working directory.
     */
    public static File createTempFile(File f) {
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date date = new Date();
        String ts = dateFormat.format(date);
        String fileName = "tempFile";
        if (f != null) {
            fileName = f.getPath();
        }
        return new File(fileName + "_" + ts + ".tmp");
    }

    /**
     * Checks every line against sourceLength and places problem markers. With truncateLines 2 the
     * file is only read and marked, no temp file is written, and null is returned. With 1, every
     * line over the limit is cut to sourceLength. With any other value, a line is cut only when
     * its excess is all blank, and a non-blank excess gets an error marker. Example: sourceLength
     * 80 and an 85-character line ending in five spaces is cut to 80 in update mode, but gets a
     * warning marker in mode 2.
     */
    public static Integer checkFile(IFile resource, int sourceLength, int truncateLines) {
        if (!resource.exists()) {
            return null;
        }
        File f = getFile(resource);
        File tmpFile = createTempFile(f);
        Integer hashCode = null;
        boolean update = true;
        if (truncateLines == 2) {
            update = false;
        }
        FileInputStream fiStream = null;
        DataInputStream in = null;
        BufferedReader br = null;
        FileOutputStream foStream = null;
        DataOutputStream out = null;
        BufferedWriter bw = null;
        try {
            if (update) {
                foStream = new FileOutputStream(tmpFile); 
                out = new DataOutputStream(foStream);
                bw = new BufferedWriter(new OutputStreamWriter(out));
            }
            fiStream = new FileInputStream(f);
            in = new DataInputStream(fiStream);
            br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            int lineNumber=0;
            boolean wasTrimmed=false;
            // Removes earlier PROBLEM markers on this file only, so the markers show the result of
            // this run alone.
            resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
            while ((strLine = br.readLine()) != null) {
                lineNumber += 1;
                if (strLine.length() > sourceLength) {                    
                    String lineExtent = strLine.substring(sourceLength);
                    if ((lineExtent.trim().isEmpty() || truncateLines == 1) && update) {
                        strLine = strLine.substring(0, sourceLength);
                        wasTrimmed = true;
                    } else {
                        IMarker marker = resource.createMarker(IMarker.PROBLEM);
                        marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
                        // A blank excess reaches this branch only when update is false, so
                        // warnings appear only in mode 2.
                        if (lineExtent.trim().isEmpty()) {
                            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
                        } else {
                            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                        }
                        marker.setAttribute(IMarker.MESSAGE, "Line exceeds Type Source Length (" + sourceLength + ")");
                    }                    
                }
                if (update) {
                    // Every line is written back with "\n", whatever line ending it had in the
                    // original.
                    bw.write(strLine + "\n"); 
                }
            }
            br.close();
            in.close();
            fiStream.close();
            if (update) {
                bw.flush();
                bw.close();
                out.close();
                foStream.close();
                if (wasTrimmed) {
                    // The original is overwritten only when at least one line was cut; otherwise
                    // the temp copy is just discarded.
                    FileUtils.copyFile(tmpFile, f);
                }
                // The hash is taken from the original file after any copy-back, so it matches what
                // is now on disk.
                hashCode = FileUtils.getFileHashCode(f);
                if (!tmpFile.delete()) {
                    // If the temp file cannot be removed now, it is scheduled for removal when the
                    // JVM exits.
                    tmpFile.deleteOnExit();
                }
            }    
        } catch (IOException e) {
            UIPlugin.logError(e);
            return null;
        } catch (CoreException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes again on the error paths, where the close calls in the try block were
            // skipped.
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ex) {
                // ignore
            }
        }
        return hashCode;
    }

    /**
     * Falls back to "/Temp" when java.io.tmpdir is not an existing directory, creating it if
     * needed and turning it into a canonical path. One trailing backslash and then one trailing
     * slash are stripped, so "/tmp/" comes back as "/tmp".
     */
    public static String getTempDir() {
        String dir = System.getProperty("java.io.tmpdir");
        if (!FileUtils.dirExists(dir)) {
            dir = "/Temp";
            File fdir = new File(dir);
            if (!fdir.isDirectory()) {
                fdir.mkdirs();
            }
            dir = convertToCanonical(dir);
        }
        dir = TextUtils.stripIfEndsWith(dir, "\\");
        dir = TextUtils.stripIfEndsWith(dir, "/");
        return dir;
    }

    /**
     * If canonicalization throws, the input path is returned unchanged.
     */
    public static String convertToCanonical(String fileName) {
        if (fileName == null) {
            return null;
        }
        File ftemp = new File(fileName);
        try {
            fileName = ftemp.getCanonicalPath();
        } catch (Exception e) {
            // Use default if failed to convert, already set
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Null and empty strings count as not existing; otherwise the path must name a directory.
     */
    public static boolean dirExists(String dir) {
        if (dir != null && !dir.equals("")) {
            File d = new File(dir);
            return d.isDirectory();
        }
        return false;
    }

    /**
     * writeEntireFile('C:\foo.txt', 'This is the text written to foo.txt')
     */

    public static boolean writeEntireFile(String strOutputFileName, String strText) {
        // FileWriter replaces any existing file. The method returns true only when both the write
        // and the flush succeed.
        boolean success = false;
        try (BufferedWriter out = new BufferedWriter(new FileWriter(strOutputFileName))) {

            out.write(strText); // Write the String to the file

            out.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Normalize path by removing trailing separator, if needed.
     * 
     * For e.g. normalize(C:\Temp\) => C:\Temp
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        int len = path.length();
        // Only one trailing File.separatorChar is removed, so "/" becomes "" and "a//" becomes
        // "a/".
        if ((len > 0) && (path.charAt(len - 1) == File.separatorChar)) {
            return path.substring(0, len - 1);
        }
        return path;
    }
}
