package com.ca.endevor.core.utils;

import com.ca.endevor.model.Component;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the component list of an element, one line at a time. Each INPUT or OUTPUT line gives one
 * component: name, type, environment, stage number, system, subsystem and version level, split
 * by blanks. Every other line is skipped. The caller closes the stream.
 */
public class ReadWithScanner {

    private static final String INPUT = "INPUT"; //$NON-NLS-1$
    private static final String OUTPUT = "OUTPUT"; //$NON-NLS-1$

    private final InputStream inputStream;
    private final List<Component> components = new ArrayList<Component>();

    public ReadWithScanner(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Parses the whole stream.
     * 
     * @throws IOException when reading fails
     */
    public final void processLineByLine() throws IOException {
        // The scanner is not closed, so the stream stays open for the caller.
        Scanner scanner = new Scanner(inputStream, StandardCharsets.UTF_8.name());
        while (scanner.hasNextLine()) {
            processLine(scanner.nextLine());
        }
        if (scanner.ioException() != null) {
            throw scanner.ioException();
        }
    }

    /**
     * Example: "INPUT  PROG1 COBOL DEV 1 FINANCE ACCTPAY 0102". The version level may be missing.
     */
    private void processLine(String line) {
        String[] parts = line.trim().split("\\s+"); //$NON-NLS-1$
        if (parts.length < 7 || !(INPUT.equals(parts[0]) || OUTPUT.equals(parts[0]))) {
            return;
        }
        String vvll = parts.length > 7 ? parts[7] : null;
        components.add(new Component(INPUT.equals(parts[0]), parts[1], parts[2], parts[3], parts[4], parts[5], parts[6],
                vvll));
    }

    /**
     * @return the components read so far, in listing order; never null
     */
    public final List<Component> getComponents() {
        return components;
    }
}
