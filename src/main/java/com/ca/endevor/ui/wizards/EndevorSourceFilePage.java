/*
 * Lets the user pick where a new element's source comes from and which project receives it, with
 * sourceSelection as the single choice that radio clicks and field focus both set. After each
 * change, processRadioButtons makes the radios, enabled inputs and open-for-edit check match that
 * choice. validateFields then sets sourceLocationValid and the page messages, and
 * updatePageComplete combines that flag with a non-empty project name. createControl builds the
 * widgets and seeds them from the wizard's existing add options, so every other method assumes it
 * has run. getNextPage copies the chosen source into the options and nulls the other sources.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that chooses where a new element's source comes from (empty, data set, USS file or
 * local file) and its destination project, then writes the source into the wizard's
 * AddActionOptions and the project into the wizard.
 */
public class EndevorSourceFilePage extends WizardPage {

    /**
     * Destination shown, read-only, in the project combo when the wizard was not opened from RSE.
     * From RSE the combo lists all projects instead, and getNextPage resolves the chosen one.
     */
    private Project project;

    protected enum FileSource {
        DSN, USS, LOCAL, EMPTY;

        /**
         * Maps an ordinal back to its constant through values(), so 0 gives DSN and 3 gives EMPTY.
         * Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException, and reordering the
         * constants changes the mapping.
         */
        public static FileSource getValue(int i) {
            return values()[i];
        }
    };

    /**
     * Single source of truth for the chosen source; radio buttons and field enablement are derived
     * from it by processRadioButtons.
     */
    private FileSource sourceSelection = FileSource.EMPTY;

    private Text textSourceFile;
    private Button btnBrowse;
    private Button btnOpenForEdit;
    private Text textDSN;
    private Text textMember;
    private Button btnFromLocal;
    private Button btnFromDSN;
    private Button btnEmptyElement;
    /**
     * Outcome of the last validateFields run, read by updatePageComplete; it starts true because
     * the initial EMPTY source needs no input.
     */
    private boolean sourceLocationValid = true;
    /**
     * Remembers whether open-for-edit was checked before a DSN or USS source forced it off, so
     * switching back to LOCAL or EMPTY under the CREATE add style can restore it.
     */
    private boolean wasOpenForEdit = true;
    private Text textUSSPath;
    private Text textUSSFile;
    private Button btnFromUSS;
    private Combo comboProject;

    public EndevorSourceFilePage(Project project) {
        super("wizardPage"); //$NON-NLS-1$
        setTitle(Messages.EndevorSourceFilePage_title);
        setDescription(Messages.EndevorSourceFilePage_description);
        this.project = project;
    }

    /**
     * @wbp.parser.entryPoint
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        // The cast throws ClassCastException if the page belongs to any other wizard type; the
        // reference is kept for initializePage at the end.
        final AddElementWizard wizard = (AddElementWizard) getWizard();
        container.setLayout(new FormLayout());

        Group grpElementSource = new Group(container, SWT.NONE);
        FormData fd_grpElementSource = new FormData();
        fd_grpElementSource.right = new FormAttachment(100, -10);
        fd_grpElementSource.top = new FormAttachment(0, 10);
        fd_grpElementSource.left = new FormAttachment(0, 10);
        grpElementSource.setLayoutData(fd_grpElementSource);
        grpElementSource.setText(Messages.EndevorSourceFilePage_ElementSource_grp);
        grpElementSource.setLayout(new FormLayout());

        btnEmptyElement = new Button(grpElementSource, SWT.RADIO);
        FormData fd_btnEmptyElement = new FormData();
        fd_btnEmptyElement.top = new FormAttachment(0, 8);
        fd_btnEmptyElement.left = new FormAttachment(0, 7);
        btnEmptyElement.setLayoutData(fd_btnEmptyElement);
        btnEmptyElement.setText(Messages.EndevorSourceFilePage_FromEmpty_radio);
        // Starts selected to match the EMPTY default of sourceSelection; processRadioButtons later
        // corrects it if the options name a DSN or USS source.
        btnEmptyElement.setSelection(true);

        btnEmptyElement.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sourceSelection = FileSource.EMPTY;
                // Widgets are synced before validation. For EMPTY, validateFields(true) clears any
                // message and leaves the source valid, so only the project name can keep the page
                // incomplete.
                processRadioButtons();
                validateFields(true);
                updatePageComplete();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        // Parented to the container rather than the group; its top is attached later to the
        // destination label, so it sits below the project row.
        btnOpenForEdit = new Button(container, SWT.CHECK);
        FormData fd_btnOpenForEdit = new FormData();
        fd_btnOpenForEdit.left = new FormAttachment(grpElementSource, 0,
                SWT.LEFT);
        btnOpenForEdit.setLayoutData(fd_btnOpenForEdit);
        btnOpenForEdit.setText(Messages.EndevorSourceFilePage_OpenForEdit_check);

        btnFromDSN = new Button(grpElementSource, SWT.RADIO);
        FormData fd_btnFromDSN = new FormData();
        fd_btnFromDSN.top = new FormAttachment(btnEmptyElement, 10);
        fd_btnFromDSN.left = new FormAttachment(0, 7);
        btnFromDSN.setLayoutData(fd_btnFromDSN);
        btnFromDSN.setText(Messages.EndevorSourceFilePage_FromDSN_radio);

        btnFromDSN.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sourceSelection = FileSource.DSN;
                // Validates silently and then clears the error, so picking DSN with a blank data
                // set field shows no error yet still leaves the page incomplete until a name is
                // typed.
                validateFields(false);
                updatePageComplete();
                setErrorMessage(null);
                processRadioButtons();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        textDSN = new Text(grpElementSource, SWT.BORDER);
        FormData fd_textDSN = new FormData();
        // The -3 offset lifts the text so it lines up with the radio label beside it.
        fd_textDSN.top = new FormAttachment(btnFromDSN, -3, SWT.TOP);
        fd_textDSN.width = 400;
        fd_textDSN.left = new FormAttachment(btnFromDSN);
        textDSN.setLayoutData(fd_textDSN);
        textDSN.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateFields(true);
                updatePageComplete();
            }
        });
        textDSN.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Sets the DSN source and resyncs widgets without revalidating; validation runs
                // only on text modification.
                sourceSelection = FileSource.DSN;
                processRadioButtons();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Upper-cases on leaving the field; setText raises the modify listener above, so
                // this also revalidates.
                textDSN.setText(textDSN.getText().toUpperCase());
            }
        });

        // No modify listener is attached, so member edits alone do not refresh validation. Its
        // emptiness is checked when the DSN text or a radio triggers validateFields, and then it
        // only warns.
        textMember = new Text(grpElementSource, SWT.BORDER);
        FormData fd_textMember = new FormData();
        fd_textMember.top = new FormAttachment(btnFromDSN, -3, SWT.TOP);
        fd_textMember.width = 100;
        fd_textMember.right = new FormAttachment(100, -10);
        textMember.setLayoutData(fd_textMember);
        textMember.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                sourceSelection = FileSource.DSN;
                processRadioButtons();
            }

            @Override
            public void focusLost(FocusEvent e) {
                textMember.setText(textMember.getText().toUpperCase());
            }
        });

        Label lblMember = new Label(grpElementSource, SWT.NONE);
        // Attached here because the member label must exist first; the DSN text then stretches
        // from the radio to 5 pixels before the label.
        fd_textDSN.right = new FormAttachment(lblMember, -5);
        FormData fd_label_Member = new FormData();
        fd_label_Member.top = new FormAttachment(btnFromDSN, 0, SWT.TOP);
        fd_label_Member.right = new FormAttachment(textMember, -5);
        lblMember.setLayoutData(fd_label_Member);
        lblMember.setText(Messages.EndevorSourceFilePage_Member_text);

        btnFromLocal = new Button(grpElementSource, SWT.RADIO);
        FormData fd_btnFromLocal = new FormData();
        fd_btnFromLocal.top = new FormAttachment(btnFromDSN, 10);
        fd_btnFromLocal.left = new FormAttachment(0, 7);
        btnFromLocal.setLayoutData(fd_btnFromLocal);
        btnFromLocal.setText(Messages.EndevorSourceFilePage_FromLocalFile_radio);

        btnFromLocal.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sourceSelection = FileSource.LOCAL;
                validateFields(false);
                updatePageComplete();
                setErrorMessage(null);
                processRadioButtons();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        btnBrowse = new Button(grpElementSource, SWT.NONE);
        FormData fd_btnBrowse = new FormData();
        fd_btnBrowse.top = new FormAttachment(btnFromLocal, -5, SWT.TOP);
        fd_btnBrowse.right = new FormAttachment(100, -10);
        btnBrowse.setLayoutData(fd_btnBrowse);
        btnBrowse.setText(Messages.EndevorSourceFilePage_Browse_btn);
        btnBrowse.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                EndevorSourceFilePage.this.doBrowse();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                EndevorSourceFilePage.this.doBrowse();
            }
        });

        textSourceFile = new Text(grpElementSource, SWT.BORDER);
        FormData fd_textSourceFile = new FormData();
        fd_textSourceFile.right = new FormAttachment(btnBrowse, -5);
        fd_textSourceFile.top = new FormAttachment(btnFromLocal, -3, SWT.TOP);
        fd_textSourceFile.left = new FormAttachment(btnFromLocal);
        textSourceFile.setLayoutData(fd_textSourceFile);
        textSourceFile.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateFields(true);
                updatePageComplete();
            }
        });
        textSourceFile.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                sourceSelection = FileSource.LOCAL;
                processRadioButtons();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });

        btnFromUSS = new Button(grpElementSource, SWT.RADIO);
        FormData fd_btnFromUSS = new FormData();
        fd_btnFromUSS.top = new FormAttachment(btnFromLocal, 10);
        fd_btnFromUSS.left = new FormAttachment(0, 7);
        btnFromUSS.setLayoutData(fd_btnFromUSS);
        btnFromUSS.setText(Messages.EndevorSourceFilePage_FromUSS_radio);

        btnFromUSS.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                sourceSelection = FileSource.USS;
                validateFields(false);
                updatePageComplete();
                setErrorMessage(null);
                processRadioButtons();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        textUSSPath = new Text(grpElementSource, SWT.BORDER);
        FormData fd_textUSSPath = new FormData();
        fd_textUSSPath.top = new FormAttachment(btnFromUSS, -3, SWT.TOP);
        fd_textUSSPath.left = new FormAttachment(btnFromUSS);
        textUSSPath.setLayoutData(fd_textUSSPath);
        textUSSPath.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateFields(true);
                updatePageComplete();
            }
        });

        textUSSPath.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                sourceSelection = FileSource.USS;
                processRadioButtons();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });

        textUSSFile = new Text(grpElementSource, SWT.BORDER);
        FormData fd_textUSSFile = new FormData();
        fd_textUSSFile.top = new FormAttachment(btnFromUSS, -3, SWT.TOP);
        fd_textUSSFile.width = 100;
        fd_textUSSFile.right = new FormAttachment(100, -10);
        textUSSFile.setLayoutData(fd_textUSSFile);
        textUSSFile.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateFields(true);
                updatePageComplete();
            }
        });
        textUSSFile.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                sourceSelection = FileSource.USS;
                processRadioButtons();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });

        Label lblFile = new Label(grpElementSource, SWT.NONE);
        // The USS path text stretches to 3 pixels before the File label, set here once the label
        // exists.
        fd_textUSSPath.right = new FormAttachment(lblFile, -3);
        FormData fd_lblFile = new FormData();
        fd_lblFile.top = new FormAttachment(btnFromUSS, 0, SWT.TOP);
        fd_lblFile.right = new FormAttachment(textUSSFile, -5);
        lblFile.setLayoutData(fd_lblFile);
        lblFile.setText(Messages.EndevorSourceFilePage_File_text);

        // SWT.NONE leaves the combo editable, so any typed name counts toward completion and
        // getNextPage looks that name up.
        comboProject = new Combo(container, SWT.NONE);
        FormData fd_comboProject = new FormData();
        fd_comboProject.right = new FormAttachment(100, -275);
        fd_comboProject.top = new FormAttachment(grpElementSource, 6);
        comboProject.setLayoutData(fd_comboProject);
        comboProject.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Only rechecks completion, reusing sourceLocationValid from the last validation
                // instead of revalidating the source.
                updatePageComplete();
            }
        });

        Label lblDestinationProject = new Label(container, SWT.NONE);
        fd_comboProject.left = new FormAttachment(lblDestinationProject, 6);
        // Open-for-edit sits 20 pixels under the destination label, so the check follows the
        // project row.
        fd_btnOpenForEdit.top = new FormAttachment(lblDestinationProject, 20);
        FormData fd_lblDestinationProject = new FormData();
        fd_lblDestinationProject.top = new FormAttachment(comboProject, 3,
                SWT.TOP);
        fd_lblDestinationProject.left = new FormAttachment(grpElementSource, 0, SWT.LEFT);
        lblDestinationProject.setLayoutData(fd_lblDestinationProject);
        lblDestinationProject.setText(Messages.EndevorSourceFilePage_DestinationProject_lbl);

        // Order matters: initializePage fills fields and sets sourceSelection, processRadioButtons
        // then matches radios and enablement to it, and updatePageComplete sets the initial
        // completion state.
        initializePage(wizard);
        processRadioButtons();
        updatePageComplete();
    }

    private void initializePage(AddElementWizard wizard) {
        AddActionOptions elemParms = wizard.getAddOptions();

        // Reset first so that non-CREATE styles leave the check disabled and cleared.
        btnOpenForEdit.setEnabled(false);
        btnOpenForEdit.setSelection(false);
        // Only the CREATE add style offers open-for-edit, and it then starts checked.
        if (wizard.getAddOptions().getAddStyle() == AddActionOptions.CREATE) {
            btnOpenForEdit.setEnabled(true);
            btnOpenForEdit.setSelection(true);
        }

        sourceSelection = FileSource.EMPTY;

        if (elemParms.getFromDSN() != null && !elemParms.getFromDSN().isEmpty()) {
            // sourceSelection is set before setText because setText fires the modify listener, and
            // validateFields must then check the DSN fields rather than the EMPTY default.
            sourceSelection = FileSource.DSN;
            textDSN.setText(elemParms.getFromDSN());
            if (elemParms.getFromMember() != null) {
                textMember.setText(elemParms.getFromMember());
            }
        }

        // Checked after the DSN, so when the options hold both a DSN and a USS path the USS source
        // wins; its setText likewise revalidates against USS.
        if (elemParms.getFromUSSPath() != null && !elemParms.getFromUSSPath().isEmpty()) {
            sourceSelection = FileSource.USS;
            textUSSPath.setText(elemParms.getFromUSSPath());
            if (elemParms.getFromUSSFile() != null) {
                textUSSFile.setText(elemParms.getFromUSSFile());
            }
        }

        // Outside RSE the destination is fixed to the constructor's project and the combo is
        // locked; setText here fires updatePageComplete.
        if (!wizard.isFromRSE()) {
            comboProject.setText(project.getName());
            comboProject.setEnabled(false);
        } else {
            // From RSE every name from getProjectList(true) is offered and the first is
            // preselected; with an empty list the combo stays blank and the page cannot complete.
            final String[] projectList = ProjectController.getInstance().getProjectList(true);
            if (projectList.length > 0) {
                comboProject.setItems(projectList);
                comboProject.setText(projectList[0]);
            }
        }
    }

    @Override
    public IWizardPage getNextPage() {
        AddElementWizard wizard = (AddElementWizard) getWizard();
        AddActionOptions elemParams = wizard.getAddOptions();
        // Stored for every source; DSN and USS force the check off in processRadioButtons, so they
        // store false.
        elemParams.setOpenForEdit(btnOpenForEdit.getSelection());
        // From RSE the destination is the project chosen in the combo.
        if (wizard.isFromRSE()) {
            // The name comes from the editable combo and is resolved through ProjectController;
            // the result is cast to Project.
            wizard.setProject((Project) ProjectController.getInstance().getProject(comboProject.getText()));
        }

        // Only the chosen source is written, and the primary field of each other source is nulled.
        // Member or USS file values may remain, since initializePage reads them only beside a
        // non-empty DSN or USS path.
        switch (sourceSelection) {
        case DSN:
            elemParams.setFromDSN(textDSN.getText());
            elemParams.setFromMember(textMember.getText());
            // clear selections that are overriden by the DSN selection
            elemParams.setFromUSSPath(null);
            elemParams.setFilePath(null);
            break;
        case USS:
            elemParams.setFromUSSPath(textUSSPath.getText());
            elemParams.setFromUSSFile(textUSSFile.getText());
            // clear selections that are overriden by the USS selection
            elemParams.setFromDSN(null);
            elemParams.setFilePath(null);
            break;
        case LOCAL:
            elemParams.setFilePath(textSourceFile.getText());
            // clear selections that are overriden by the file selection
            elemParams.setFromUSSPath(null);
            elemParams.setFromDSN(null);
            break;
        // EMPTY nulls all three primary fields so no earlier source carries over.
        default:
            elemParams.setFilePath(null);
            elemParams.setFromDSN(null);
            elemParams.setFromUSSPath(null);
            break;
        }

        return super.getNextPage();
    }

    /**
     * Makes the widgets mirror sourceSelection: the chosen source's inputs are enabled, all others
     * disabled, and one radio selected. DSN and USS also disable and clear open-for-edit, while
     * LOCAL and EMPTY may restore it.
     */
    private void processRadioButtons() {
        switch (sourceSelection) {
        case DSN:
            // Saves the check state only when arriving from another source with the check enabled;
            // a repeat call finds it already cleared and would overwrite the remembered value with
            // false. For example, under CREATE with options naming a data set, the call from
            // createControl finds btnFromDSN unselected and the check enabled and checked, so
            // wasOpenForEdit becomes true.
            if (!btnFromDSN.getSelection() && btnOpenForEdit.getEnabled()) {
                wasOpenForEdit = btnOpenForEdit.getSelection();
            }
            textDSN.setEnabled(true);
            textMember.setEnabled(true);
            textUSSPath.setEnabled(false);
            textUSSFile.setEnabled(false);
            textSourceFile.setEnabled(false);
            btnBrowse.setEnabled(false);
            btnFromDSN.setSelection(true);
            btnEmptyElement.setSelection(false);
            btnFromLocal.setSelection(false);
            btnFromUSS.setSelection(false);
            btnOpenForEdit.setEnabled(false);
            btnOpenForEdit.setSelection(false);
            break;
        case USS:
            // Same save rule as for DSN.
            if (!btnFromUSS.getSelection() && btnOpenForEdit.getEnabled()) {
                wasOpenForEdit = btnOpenForEdit.getSelection();
            }
            textDSN.setEnabled(false);
            textMember.setEnabled(false);
            textUSSPath.setEnabled(true);
            textUSSFile.setEnabled(true);
            textSourceFile.setEnabled(false);
            btnBrowse.setEnabled(false);
            btnFromDSN.setSelection(false);
            btnEmptyElement.setSelection(false);
            btnFromLocal.setSelection(false);
            btnFromUSS.setSelection(true);
            btnOpenForEdit.setEnabled(false);
            btnOpenForEdit.setSelection(false);
            break;
        case LOCAL:
            // Restores the saved check only when coming from a source that disabled it, and only
            // the CREATE add style offers it.
            if (!btnFromLocal.getSelection() && !btnOpenForEdit.getEnabled()
                    && ((AddElementWizard) getWizard()).getAddOptions().getAddStyle() == AddActionOptions.CREATE) {
                btnOpenForEdit.setEnabled(true);
                btnOpenForEdit.setSelection(wasOpenForEdit);
            }
            textDSN.setEnabled(false);
            textMember.setEnabled(false);
            textUSSPath.setEnabled(false);
            textUSSFile.setEnabled(false);
            textSourceFile.setEnabled(true);
            btnBrowse.setEnabled(true);
            btnFromLocal.setSelection(true);
            btnEmptyElement.setSelection(false);
            btnFromDSN.setSelection(false);
            btnFromUSS.setSelection(false);
            break;
        default:
            // Same restore rule as for LOCAL.
            if (!btnEmptyElement.getSelection() && !btnOpenForEdit.getEnabled()
                    && ((AddElementWizard) getWizard()).getAddOptions().getAddStyle() == AddActionOptions.CREATE) {
                btnOpenForEdit.setEnabled(true);
                btnOpenForEdit.setSelection(wasOpenForEdit);
            }
            textDSN.setEnabled(false);
            textMember.setEnabled(false);
            textUSSPath.setEnabled(false);
            textUSSFile.setEnabled(false);
            textSourceFile.setEnabled(false);
            btnBrowse.setEnabled(false);
            btnFromLocal.setSelection(false);
            btnEmptyElement.setSelection(true);
            btnFromDSN.setSelection(false);
            btnFromUSS.setSelection(false);
            break;
        }
    }

    /**
     * Invokes file dialog.
     */
    protected final void doBrowse() {
        // Opens a native open-file dialog. A null result means cancel and leaves the path
        // unchanged, while a chosen path goes through setText and so revalidates.
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);

        String result = dialog.open();
        if (result != null) {
            textSourceFile.setText(result);
        }
    }

    /**
     * Sets sourceLocationValid for the current source and, when showMessage is true, replaces the
     * page messages; it stops at the first problem. DSN needs a data set name, and a blank member
     * only warns while staying valid. USS needs both path and file, LOCAL needs a path, and EMPTY
     * is always valid. For example, DSN A.B with no member gives valid plus the member warning.
     */
    private void validateFields(boolean showMessage) {
        if (showMessage) {
            setMessage(null);
            setErrorMessage(null);
        }

        // Reset so that a previous failure does not persist after the fields are fixed or the
        // source changes.
        sourceLocationValid = true;
        switch (sourceSelection) {
        case DSN:
            if (textDSN.getText() == null || textDSN.getText().isEmpty()) {
                sourceLocationValid = false;
                if (showMessage) {
                    // The message is cleared before the error so a leftover warning is not shown
                    // beside it.
                    setMessage(null);
                    setErrorMessage("DSN is missing");  //$NON-NLS-1$
                }
                return;
            }

            if (textMember.getText() == null || textMember.getText().isEmpty()) {
                if (showMessage) {
                    setErrorMessage(null);
                    setMessage(Messages.EndevorSourceFilePage_ElemNameAsMember_warn, 
                            WizardPage.WARNING);
                }
                return;
            }
            break;
        case USS:
            if (textUSSPath.getText() == null || textUSSPath.getText().isEmpty()) {
                sourceLocationValid = false;
                if (showMessage) {
                    setMessage(null);
                    setErrorMessage("USS Path is missing");  //$NON-NLS-1$
                }
                return;
            }

            if (textUSSFile.getText() == null || textUSSFile.getText().isEmpty()) {
                sourceLocationValid = false;
                if (showMessage) {
                    setMessage(null);
                    setErrorMessage("USS File name is missing");  //$NON-NLS-1$
                }
                return;
            }
            break;
        case LOCAL:
            if (textSourceFile.getText() == null || textSourceFile.getText().isEmpty()) {
                sourceLocationValid = false;
                if (showMessage) {
                    setMessage(null);
                    setErrorMessage("Local file path is missing");   //$NON-NLS-1$
                }
                return;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Marks the page incomplete first and completes it only when the source is valid and a project
     * name is present; on success both message and error are cleared.
     */
    private void updatePageComplete() {
        setPageComplete(false);

        if (sourceLocationValid && comboProject.getText() != null && !comboProject.getText().isEmpty()) {
            setMessage(null);
            setErrorMessage(null);
            setPageComplete(true);
        }
    }
}
