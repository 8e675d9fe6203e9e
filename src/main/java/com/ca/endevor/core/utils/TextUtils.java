package com.ca.endevor.core.utils;

import com.ca.endevor.ui.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * Text helpers and the checks of the CCID and comment fields of the action options.
 */
public class TextUtils {

    /** Longest CCID the service accepts. */
    public static final int CCID_MAX_LENGTH = 12;
    /** Longest comment the service accepts. */
    public static final int COMMENT_MAX_LENGTH = 40;

    private TextUtils() {
        // Not meant to be instantiated
    }

    /**
     * Removes one trailing suffix when present, e.g. "C:/tmp/" with "/" gives "C:/tmp". A null
     * text or suffix returns the text unchanged.
     */
    public static String stripIfEndsWith(String text, String suffix) {
        if (text == null || suffix == null || suffix.isEmpty() || !text.endsWith(suffix)) {
            return text;
        }
        return text.substring(0, text.length() - suffix.length());
    }

    /**
     * Checks a comment.
     * 
     * @param text the comment as typed
     * @param required whether an empty comment is an error
     * @param checkQuotes whether a comment holding both quote characters is an error (the SCL
     *            quotes the value with the one it does not contain)
     * @return "" when the comment is valid, else the message to show
     */
    public static String validateComment(String text, boolean required, boolean checkQuotes) {
        return validate(text, required, checkQuotes, COMMENT_MAX_LENGTH, Messages.Move_ActOptDialog_msg_comment_required,
                Messages.Move_ActOptDialog_msg_Comm_exceeded, Messages.Move_ActOptDialog_msg_comment_mixedQuotes);
    }

    /**
     * Checks a CCID, with the same rules as validateComment and a shorter maximum length.
     * 
     * @return "" when the CCID is valid, else the message to show
     */
    public static String validateCCID(String text, boolean required, boolean checkQuotes) {
        return validate(text, required, checkQuotes, CCID_MAX_LENGTH, Messages.Move_ActOptDialog_msg_ccid_required,
                Messages.Move_ActOptDialog_mgs_CCID_exceeded, Messages.Move_ActOptDialog_msg_ccid_mixedQuotes);
    }

    private static String validate(String text, boolean required, boolean checkQuotes, int maxLength,
            String requiredMsg, String exceededMsg, String quotesMsg) {
        String value = text == null ? "" : text.trim(); //$NON-NLS-1$
        if (value.isEmpty()) {
            return required ? requiredMsg : ""; //$NON-NLS-1$
        }
        if (value.length() > maxLength) {
            return NLS.bind(exceededMsg, Integer.toString(maxLength));
        }
        if (checkQuotes && value.indexOf('\'') >= 0 && value.indexOf('"') >= 0) {
            return quotesMsg;
        }
        return ""; //$NON-NLS-1$
    }
}
