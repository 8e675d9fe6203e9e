package com.ca.endevor.core.utils;

/**
 * Helpers for reading the reports the service returns.
 */
public class WSUtils {

    private static final String VVLL_TAG = "VVLL="; //$NON-NLS-1$
    private static final int VVLL_LENGTH = 4;

    private WSUtils() {
        // Not meant to be instantiated
    }

    /**
     * Finds the version and level an add or update gave the element in the API messages report,
     * e.g. "... ADDED AT LEVEL VVLL=0102" gives "0102". The last "VVLL=" in the text counts.
     * 
     * @param apiMessages the report text
     * @return the four digits, or null when the text holds none
     */
    public static String determineVVLL(String apiMessages) {
        if (apiMessages == null) {
            return null;
        }
        int index = apiMessages.lastIndexOf(VVLL_TAG);
        if (index < 0) {
            return null;
        }
        int start = index + VVLL_TAG.length();
        if (apiMessages.length() < start + VVLL_LENGTH) {
            return null;
        }
        String vvll = apiMessages.substring(start, start + VVLL_LENGTH);
        for (int i = 0; i < vvll.length(); i++) {
            if (!Character.isDigit(vvll.charAt(i))) {
                return null;
            }
        }
        return vvll;
    }
}
