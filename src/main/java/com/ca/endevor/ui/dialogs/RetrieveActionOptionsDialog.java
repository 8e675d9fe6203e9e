/*
 * Builds a modal JFace dialog that collects the options for retrieving an element and writes them
 * into a caller-supplied RetrieveActionOptions object. createDialogArea lays out five stacked
 * groups: element info, the source location read from the Element, the target dataset or USS path,
 * general check boxes, and an optional CCID/comment override. It then seeds the fields from the
 * options through initializeValues. When OK is pressed, validateFields sets the shared valid flag
 * and marks bad fields in red. Only when every check passes does performApply copy the widget
 * values into the options and ask UIPlugin.determineOverride whether the dialog may close.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.actionopts.RetrieveActionOptions;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RetrieveActionOptionsDialog extends Dialog {

    /**
     * These values match the JFace Window OK and CANCEL return codes, so callers can compare
     * open() results against either set.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    /**
     * Used both as a button id and as the return code set in buttonPressed, so one value tells the
     * caller which button ended the dialog.
     */
    public static final int CANCEL_ALL = 6;

    /**
     * Passed unchanged to determineOverride in performApply.
     */
    private boolean multipleElements;
    private Text text_dsnOrPath;

    private Text text_ccid;
    private Text text_comment;

    /**
     * Owned by the caller: initializeValues reads the CCID and comment from it, doCCIDOverride
     * restores them from it, and performApply writes every chosen value back into it.
     */
    private RetrieveActionOptions options;
    private Button btn_OverrideSignout;
    private Button btn_NoSignout;
    private Button btnReplace;

    private Label lblNamepath;

    private Button btnDataset;
    private Button btnUss;
    private Composite composite_generate_options;
    private Button btn_OverrideCCIDCom;

    /**
     * Red foreground used to mark the path, CCID or comment field that failed validation;
     * validateFields and the two validate methods reset it to null first.
     */
    private Color color = new Color(null, 255, 0, 0);

    private Label lbl_Environment;
    private Label lbl_Stage;
    private Label lbl_System;
    private Label lbl_Subsystem;
    private Label lbl_Type;

    private Element element;

    /**
     * Read in validateCCID and validateComment to decide whether a CCID or comment is required.
     */
    private IPreferenceStore store = null;

    private Group grpFromLocation;

    /**
     * Shared result of validateFields, validateCCID and validateComment; okPressed reads it after
     * validateFields returns.
     */
    private boolean valid = false;

    public RetrieveActionOptionsDialog(Shell parentShell) {
        super(parentShell);
    }

    public RetrieveActionOptionsDialog(Shell parentShell,
                                       Element element,
                                       RetrieveActionOptions options,
                                       boolean multipleElements) {
        super(parentShell);
        // Loaded here so the validation methods can read the required-field preferences later.
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.element = element;
        this.options = options;
        this.multipleElements = multipleElements;
    }

    /**
     * Create contents of the dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // Every label text below reads the element passed to the constructor or to setElement, so
        // it must be set before the dialog is opened.
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());

        Group grpElementInfo = new Group(container, org.eclipse.swt.SWT.NONE);
        grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
        grpElementInfo.setLayout(new FormLayout());

        FormData fd_grpElementInfo = new FormData();
        fd_grpElementInfo.left = new FormAttachment(0, 5);
        fd_grpElementInfo.right = new FormAttachment(100, -5);
        fd_grpElementInfo.top = new FormAttachment(0, 12);
        grpElementInfo.setLayoutData(fd_grpElementInfo);

        Label lbl_Element = new Label(grpElementInfo, SWT.NONE);
        FormData fd_lbl_Element = new FormData();
        fd_lbl_Element.top = new FormAttachment(0, 12);
        fd_lbl_Element.left = new FormAttachment(0, 12);
        lbl_Element.setLayoutData(fd_lbl_Element);
        lbl_Element.setText(Messages.Pref_ActOpt_ElementName + " "
                + element.getName());

        lbl_Type = new Label(grpElementInfo, SWT.NONE);
        FormData fd_lbl_Type = new FormData();
        fd_lbl_Type.top = new FormAttachment(lbl_Element, 0, SWT.TOP);
        // Type sits on the same row as the element name, 92 pixels to the right of the name label.
        fd_lbl_Type.left = new FormAttachment(lbl_Element, 92);
        lbl_Type.setLayoutData(fd_lbl_Type);
        lbl_Type.setText(Messages.Pref_ActOpt_Type + " "
                + element.getTypeName());

        Group grpGeneralOptions = new Group(container, org.eclipse.swt.SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        grpGeneralOptions.setLayout(new FormLayout());
        
        FormData fd_grpGeneralOptions = new FormData();
        // The group's top attachment is assigned later, once grpToLocation exists; FormLayout
        // resolves attachments only at layout time, so this order works.
        fd_grpGeneralOptions.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
        fd_grpGeneralOptions.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        grpGeneralOptions.setLayoutData(fd_grpGeneralOptions);

        // Generate Options grp
        composite_generate_options = new Composite(grpGeneralOptions, SWT.NONE);
        composite_generate_options.setLayoutData(new FormData());
        composite_generate_options.setLayout(new FormLayout());

        FormData fd_composite_generate_options = new FormData();
        fd_composite_generate_options.left = new FormAttachment(0, 5);
        fd_composite_generate_options.right = new FormAttachment(100, -5);
        fd_composite_generate_options.top = new FormAttachment(0, 6);
        composite_generate_options.setLayoutData(fd_composite_generate_options);

        btn_OverrideSignout = new Button(grpGeneralOptions, SWT.CHECK);
        FormData fd_btn_OverrideSignout = new FormData();
        fd_btn_OverrideSignout.top = new FormAttachment(0, 10);
        fd_btn_OverrideSignout.left = new FormAttachment(0, 12);
        btn_OverrideSignout.setLayoutData(fd_btn_OverrideSignout);
        btn_OverrideSignout.setText(Messages.GenerateActionOptionsDialog_btn_override_signout_text);
        btn_OverrideSignout.setToolTipText(Messages.UIPlugin_OverrideSignoutWarning);

        Group grp_CCIDCom = new Group(container, org.eclipse.swt.SWT.NONE);
        
        // Placed directly under the override-signout box and stretched to the same width.
        btn_NoSignout = new Button(grpGeneralOptions, SWT.CHECK);
        btn_NoSignout.setToolTipText(Messages.RetrieveActionOptionsDialog_NoSignout_tooltip);
        btn_NoSignout.setText(Messages.RetrieveActionOptionsDialog_btnNoSignout_text);
        FormData fd_btnNoSignout = new FormData();
        fd_btnNoSignout.left = new FormAttachment(btn_OverrideSignout, 0, SWT.LEFT);
        fd_btnNoSignout.top = new FormAttachment(btn_OverrideSignout, 5);
        fd_btnNoSignout.right = new FormAttachment(btn_OverrideSignout, 0, SWT.RIGHT);
        btn_NoSignout.setLayoutData(fd_btnNoSignout);
        
        // CCID and Comment grp
        grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
        grp_CCIDCom.setLayout(new FormLayout());

        FormData fd_grp_CCIDCom = new FormData();
        // The CCID/comment group sits at the bottom, under the general options group.
        fd_grp_CCIDCom.top = new FormAttachment(grpGeneralOptions, 6);
        fd_grp_CCIDCom.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        fd_grp_CCIDCom.right = new FormAttachment(100, -5);
        grp_CCIDCom.setLayoutData(fd_grp_CCIDCom);

        btn_OverrideCCIDCom = new Button(grp_CCIDCom, SWT.CHECK);
        btn_OverrideCCIDCom.setToolTipText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom_ToolTip);
        FormData fd_btn_OverrideCCIDCom = new FormData();
        fd_btn_OverrideCCIDCom.top = new FormAttachment(0, 10);
        fd_btn_OverrideCCIDCom.left = new FormAttachment(0, 12);
        btn_OverrideCCIDCom.setLayoutData(fd_btn_OverrideCCIDCom);
        btn_OverrideCCIDCom.setText(Messages.Move_ActOptDialog_btn_OverrideCCIDCom);

        // onCCIDOverridePressed
        btn_OverrideCCIDCom.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                doCCIDOverride();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                doCCIDOverride();
            }
        });

        // Converts the character count of the Comment label text to pixels in the dialog font, so
        // both text fields start past the longer label. For example, if that comes to 56 pixels,
        // the CCID field starts 98 pixels and the comment field 138 pixels right of their labels'
        // left edges.
        int comment_pixel_size = convertWidthInCharsToPixels(Messages.Move_ActOptDialog_lbl_Comment
                .toCharArray().length);

        Label lbl_CCID = new Label(grp_CCIDCom, SWT.NONE);
        lbl_CCID.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
        FormData fd_lbl_CCID = new FormData();
        fd_lbl_CCID.top = new FormAttachment(btn_OverrideCCIDCom, 8);
        fd_lbl_CCID.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
        lbl_CCID.setLayoutData(fd_lbl_CCID);
        lbl_CCID.setText(Messages.Move_ActOptDialog_lbl_CCID);

        text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
        FormData fd_text_ccid = new FormData();
        fd_text_ccid.left = new FormAttachment(lbl_CCID, 12 + 30 + comment_pixel_size, SWT.LEFT);
        fd_text_ccid.top = new FormAttachment(lbl_CCID, -2, SWT.TOP);
        fd_text_ccid.width = 135;
        text_ccid.setLayoutData(fd_text_ccid);
        // At most 12 characters for a CCID and, below, 40 for a comment.
        text_ccid.setTextLimit(12);

        Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
        lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
        FormData fd_lbl_Comment = new FormData();
        fd_lbl_Comment.left = new FormAttachment(btn_OverrideCCIDCom, 0, SWT.LEFT);
        lbl_Comment.setLayoutData(fd_lbl_Comment);
        lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);

        text_comment = new Text(grp_CCIDCom, SWT.BORDER);
        fd_lbl_Comment.top = new FormAttachment(lbl_CCID, 4);
        FormData fd_text_comment = new FormData();
        fd_text_comment.left = new FormAttachment(lbl_Comment, 42 + 40 + comment_pixel_size, SWT.LEFT);
        fd_text_comment.width = 350;
        fd_text_comment.top = new FormAttachment(lbl_Comment, 1, SWT.TOP);
        fd_text_comment.right = new FormAttachment(100, -10);
        text_comment.setLayoutData(fd_text_comment);
        text_comment.setTextLimit(40);
        
        // Both fields start disabled, so they are read-only until the override box is checked.
        text_ccid.setEnabled(false);
        text_comment.setEnabled(false);
        // Tab order runs from the check box to the CCID field and then to the comment field.
        grp_CCIDCom.setTabList(new Control[] { btn_OverrideCCIDCom, text_ccid,
                text_comment });

        // Dataset or USS Path group
        Group grpToLocation = new Group(container, org.eclipse.swt.SWT.NONE);
        // Places the general options group below the target-location group.
        fd_grpGeneralOptions.top = new FormAttachment(grpToLocation, 6);
        grpToLocation.setText(Messages.RetrieveActionOptionsDialog_grpToLocation_text);
        FormData fd_grpToLocation = new FormData();
        fd_grpToLocation.right = new FormAttachment(grpElementInfo, 0, SWT.RIGHT);
        fd_grpToLocation.left = new FormAttachment(0, 5);
        
        btnReplace = new Button(grpGeneralOptions, SWT.CHECK);
        btnReplace.setToolTipText(Messages.RetrieveActionOptionsDialog_Replace_tooltip);
        btnReplace.setText(Messages.RetrieveActionOptionsDialog_btnReplace_text);
        FormData fd_btnReplace = new FormData();
        fd_btnReplace.top = new FormAttachment(btn_OverrideSignout, 0, SWT.TOP);
        // Replace shares the row of the override-signout box, anchored 97 pixels from the group's
        // right edge.
        fd_btnReplace.right = new FormAttachment(100, -97);
        btnReplace.setLayoutData(fd_btnReplace);
        
        grpToLocation.setLayout(new FormLayout());
        grpToLocation.setLayoutData(fd_grpToLocation);

        // Dataset and USS are radio buttons with the same parent, so SWT makes them mutually
        // exclusive; initializeValues selects Dataset.
        btnDataset = new Button(grpToLocation, SWT.RADIO);
        FormData fd_btnDataset = new FormData();
        fd_btnDataset.top = new FormAttachment(0, 2);
        fd_btnDataset.left = new FormAttachment(0, 7);
        btnDataset.setLayoutData(fd_btnDataset);
        btnDataset.setText(Messages.RetrieveActionOptionsDialog_btnDataset_text);

        btnUss = new Button(grpToLocation, SWT.RADIO);
        FormData fd_btnUss = new FormData();
        fd_btnUss.top = new FormAttachment(0, 2);
        fd_btnUss.left = new FormAttachment(btnDataset, 100);
        btnUss.setLayoutData(fd_btnUss);
        btnUss.setText(Messages.RetrieveActionOptionsDialog_btnUss_text);
        
        lblNamepath = new Label(grpToLocation, SWT.NONE);
        FormData fd_lblNamepath = new FormData();
        fd_lblNamepath.top = new FormAttachment(btnDataset, 4);
        fd_lblNamepath.left = new FormAttachment(0, 7);
        lblNamepath.setLayoutData(fd_lblNamepath);
        lblNamepath.setText(Messages.RetrieveActionOptionsDialog_lblNamepath_text);

        // Holds either a dataset name or a USS directory, depending on the selected radio button;
        // validateFields and performApply read it according to that choice.
        text_dsnOrPath = new Text(grpToLocation, SWT.BORDER);
        FormData fd_text_dsnOrPath = new FormData();
        fd_text_dsnOrPath.right = new FormAttachment(100, -10);
        fd_text_dsnOrPath.top = new FormAttachment(btnDataset, 2);
        fd_text_dsnOrPath.left = new FormAttachment(lblNamepath, 2);
        text_dsnOrPath.setLayoutData(fd_text_dsnOrPath);

        grpFromLocation = new Group(container, org.eclipse.swt.SWT.NONE);
        // Completes the vertical chain: element info, then source location, then target location,
        // then general options, then CCID/comment.
        fd_grpToLocation.top = new FormAttachment(grpFromLocation, 6);
        grpFromLocation.setLayout(new FormLayout());
        grpFromLocation.setText(Messages.RetrieveActionOptionsDialog_grpFromLocation_text);
        FormData fd_grpFromLocation = new FormData();
        fd_grpFromLocation.top = new FormAttachment(grpElementInfo, 6);
        fd_grpFromLocation.left = new FormAttachment(grpElementInfo, 0, SWT.LEFT);
        fd_grpFromLocation.right = new FormAttachment(100, -5);
        grpFromLocation.setLayoutData(fd_grpFromLocation);

        lbl_Environment = new Label(grpFromLocation, SWT.NONE);
        FormData fd_lbl_Environment = new FormData();
        fd_lbl_Environment.top = new FormAttachment(0, 12);
        fd_lbl_Environment.left = new FormAttachment(0, 12);
        lbl_Environment.setLayoutData(fd_lbl_Environment);
        lbl_Environment.setText(Messages.Pref_ActOpt_Environment + " "
                + element.getEnvironment().getName());

        lbl_Stage = new Label(grpFromLocation, SWT.NONE);
        FormData fd_lbl_Stage = new FormData();
        fd_lbl_Stage.top = new FormAttachment(lbl_Environment, 6);
        fd_lbl_Stage.left = new FormAttachment(lbl_Environment, 0, SWT.LEFT);
        lbl_Stage.setLayoutData(fd_lbl_Stage);
        lbl_Stage.setText(Messages.Pref_ActOpt_Stage + " "
                + element.getStage().getName());

        lbl_Subsystem = new Label(grpFromLocation, SWT.NONE);
        FormData fd_lbl_Subsystem = new FormData();
        fd_lbl_Subsystem.top = new FormAttachment(lbl_Stage, 0, SWT.TOP);
        lbl_Subsystem.setLayoutData(fd_lbl_Subsystem);
        lbl_Subsystem.setText(Messages.Pref_ActOpt_Subsystem + " "
                + element.getSubsystem().getName());

        lbl_System = new Label(grpFromLocation, SWT.NONE);
        // Subsystem is left-aligned with System, forming a second column beside Environment and
        // Stage.
        fd_lbl_Subsystem.left = new FormAttachment(lbl_System, 0, SWT.LEFT);
        FormData fd_lbl_System = new FormData();
        fd_lbl_System.left = new FormAttachment(lbl_Environment, 38);
        fd_lbl_System.top = new FormAttachment(lbl_Environment, 0, SWT.TOP);
        lbl_System.setLayoutData(fd_lbl_System);
        lbl_System.setText(Messages.Pref_ActOpt_System + " "
                + element.getSystem().getName());
        
        // Must run after every widget above exists, because it writes into the CCID, comment and
        // radio controls.
        initializeValues();
        
        return container;
    }

    /**
     * Configure the shell.
     */
    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.RetrieveActionOptionsDialog_title);
    }

    @Override
    protected final void buttonPressed(int buttonId) {
        super.buttonPressed(buttonId);
        if (buttonId == CANCEL_ALL) {
            setReturnCode(CANCEL_ALL);
            close();
        } 
    }

    @Override
    protected final void okPressed() {
        validateFields();
        if (valid) {
            int status = performApply();
            if (status == CANCEL) {
                return;
            }
            super.okPressed();
        }
    }

    /**
     * Has an effect on the display only if called before createDialogArea, because the labels are
     * filled once from the element.
     */
    public final void setElement(Element ele) {
        this.element = ele;
    }

    /**
     * A null CCID or comment in the options is shown as an empty field.
     */
    private void initializeValues() {
        String sText = null;

        // text_ccid
        sText = this.options.getCcid();
        if (sText != null) {
            text_ccid.setText(sText);
        } else {
            text_ccid.setText("");
        }

        // text_comment
        sText = this.options.getComment();
        if (sText != null) {
            text_comment.setText(sText);
        } else {
            text_comment.setText("");
        }
 
        btnDataset.setSelection(true);
    }

    /**
     * Trims the CCID and comment before storing them, so "  AB1 " is saved as "AB1". The returned
     * status decides in okPressed whether the dialog closes.
     */
    protected final int performApply() {
        String sText = null;

        options.setOverrideSignout(btn_OverrideSignout.getSelection());
        options.setNoSignout(btn_NoSignout.getSelection());
        sText = text_ccid.getText().trim();
        options.setCcid(sText);

        sText = text_comment.getText().trim();
        options.setComment(sText);

        // For a dataset, the field itself is upper-cased, so the user sees the same value that is
        // saved. USS paths keep their case.
        if (this.btnDataset.getSelection()) {
            this.text_dsnOrPath.setText(this.text_dsnOrPath.getText().toUpperCase());
        }

        // Only the setter matching the selected radio button is called, so the other target value
        // in the options is left as it was.
        if (this.btnUss.getSelection()) {
            this.options.setUssPath(this.text_dsnOrPath.getText());
        }
        
        if (this.btnDataset.getSelection()) {
            this.options.setDsn(this.text_dsnOrPath.getText());
        }
        
        this.options.setReplaceMember(this.btnReplace.getSelection());
        
        // The final true argument and the element's multiple-selection flag are passed through
        // unchanged. A CANCEL result keeps the dialog open.
        return UIPlugin
                .getDefault()
                .determineOverride(this.element,
                                   this.multipleElements,
                                   this.options, true);
    }

    private void validateFields() {
        // Each failing check returns early with valid false. Only the first failing field is
        // reported.
        valid = false;
        this.text_dsnOrPath.setForeground(null);

        // Checks the untrimmed text, so a path of only spaces passes this test.
        if (this.text_dsnOrPath.getText().isEmpty()) {
            String sErrorTitle = Messages.RetrieveActionOptionsDialog_DsnPathEmpty_title;
            String sErrorMsg = Messages.RetrieveActionOptionsDialog_DsnPathEmpty_message;
            this.text_dsnOrPath.setForeground(this.color);
            MessageDialog.openError(this.getShell(), sErrorTitle, sErrorMsg);

            return;
        }
        
        // A USS target must be a directory ending in a slash. For example, "/u/user" is rejected
        // and "/u/user/" is accepted. Dataset names skip this check.
        if (this.btnUss.getSelection() && ! this.text_dsnOrPath.getText().endsWith("/")) {
            String sErrorTitle = Messages.RetrieveActionOptionsDialog_IncorrectPath_title;
            String sErrorMsg = Messages.RetrieveActionOptionsDialog_IncorrectPath_message;
            this.text_dsnOrPath.setForeground(this.color);
            MessageDialog.openError(this.getShell(), sErrorTitle, sErrorMsg);
            
            return;
        }

        // CCID and comment failures show no message dialog; the field only turns red.
        validateCCID();
        if (!valid) {
            return;
        }

        validateComment();
        if (!valid) {
            return;
        }
        valid = true;
    }

    /**
     * Unchecking restores the saved CCID and comment from the options, with null shown as empty,
     * so edits made while the box was checked are dropped.
     */
    private void doCCIDOverride() {
        if (btn_OverrideCCIDCom.getSelection()) {
            text_ccid.setEnabled(true);
            text_comment.setEnabled(true);
        } else {
            text_ccid.setEnabled(false);
            text_ccid.setText(options.getCcid() != null ? options.getCcid() : "");
            text_comment.setEnabled(false);
            text_comment.setText(options.getComment() != null ? options.getComment() : "");
        }
    }

    private void validateComment() {
        valid = false;
        text_comment.setForeground(null);
        // When this preference is true, an empty comment is treated as invalid by TextUtils.
        boolean isDescRequired = this.store
                .getBoolean("pref_always_show_ci_desc_label");

        // validate comment
        valid = TextUtils.validateComment(this.text_comment.getText(),
                isDescRequired, true).isEmpty();

        if (!valid) {
            text_comment.setForeground(this.color);
        }
    }

    private void validateCCID() {
        valid = false;

        this.text_ccid.setForeground(null);

        // we have to validate CCID
        boolean isCCIDRequired = this.store
                .getBoolean("pref_require_ccid");

        // validate CCID
        valid = TextUtils.validateCCID(this.text_ccid.getText(),
                isCCIDRequired, true).isEmpty();

        if (!valid) {
            this.text_ccid.setForeground(this.color);
        }
    }

}
