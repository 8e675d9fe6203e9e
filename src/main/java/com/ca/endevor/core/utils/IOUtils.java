package com.ca.endevor.core.utils;

import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Input/output utility methods.
 */
public class IOUtils {

    private IOUtils() {
        // Not meant to be instantiated
    }

    /**
     * Read the entire Input stream to string.
     * 
     * @param inputStream
     *  InputStream object to read.
     * 
     * @return
     *  Output string.
     */
    public static String readInputStreamToString(InputStream inputStream) {
        // Every line gets "\n", so CRLF becomes LF and a final newline is added even if the input
        // had none. Decoding uses the default charset. On an IOException, whatever was read so far
        // is returned.
        StringBuffer sb = new StringBuffer();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            UIPlugin.logError("E00005: Error while processing the Attachments", e);
        }
        String output = sb.toString();
        return (output == null ? "" : output);
    }
    
    /**
     * Write input stream into temporary file.
     * 
     * @param instream
     *  InputStream object to write.
     * @param projectName
     *  name of the project.
     * 
     * @return
     *  temp file with a contents of instream.
     */
    public static File writeToTempFile(InputStream instream, String projectName) {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();  
        IWorkspaceRoot root = workspace.getRoot(); 
        IProject eclipseProject = root.getProject(projectName);
        // The Temp folder is placed in the project's folder, wherever the project is stored. mkdir
        // creates only the last level.
        File path = eclipseProject.getLocation().toFile();
        File tempPath = new File(path.toString() + File.separator + "Temp");
        if (!tempPath.exists() && !tempPath.isDirectory()) {
            tempPath.mkdir();
        }
        File tempFile = null;
        try (instream) {
            // createTempFile gives a unique "temp...cmp" name. The method returns null if creation
            // or the copy fails, and the stream is closed either way.
            tempFile = File.createTempFile("temp", ".cmp", tempPath);
            Files.copy(instream, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
            if (tempFile != null) {
                tempFile.delete();
            }
            tempFile = null;
        }
        return tempFile;
    }

    /**
     * Read file contents to string value
     *
     * @param file
     *  File object to read.
     *
     * @return
     *  file content.
     */
    public static String readFileToString(File file) throws Exception {
        // Bytes are decoded with the platform default charset.
        return new String(Files.readAllBytes(Paths.get(file.getAbsolutePath())));
    }

}
