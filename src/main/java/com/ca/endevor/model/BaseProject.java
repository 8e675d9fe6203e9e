/*
 * Base state for a project: a name, element, type and CCID masks with regex patterns compiled from
 * them, a location descriptor, and location filters that the name getters return instead of the
 * descriptor's values when the project is the search project. Fields marked @SaveToMemento carry
 * that annotation; the compiled patterns and search filters do not. Masks become regexes in
 * createPattern. setName reports the change through pcs on the SWT display thread; pcs starts null
 * and is not assigned in this class, so a subclass must set it before any listener method runs or
 * a posted name event executes.
 */
package com.ca.endevor.model;

import com.ca.endevor.annotations.SaveToMemento;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.entities.Stage;
import com.ca.endevor.model.entities.SubSystem;
import com.ca.endevor.model.ui.LocationDescriptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;

public abstract class BaseProject {

	/**
	 * SEARCH_PROJECT is the name that makes isSearchProject true.
	 */
	public static final String STAGE_NUM_1 = "1";
	public static final String STAGE_NUM_2 = "2";
	public static final String SEARCH_PROJECT = "EndevorSearchResults";
	public static final String SEARCH_PROJECT_CCID = "search from GUI";

	protected PropertyChangeSupport pcs = null;

	@SaveToMemento
	protected String name = null;
	@SaveToMemento
	protected String element = null;
	/**
	 * Stays null until setElement runs, so getElePattern returns null before then; typPattern
	 * behaves the same with setType.
	 */
	private Pattern elePattern = null;
	@SaveToMemento
	protected String type = null;
	private Pattern typPattern = null;
	@SaveToMemento
	protected String ccid = null;
	private Pattern ccidPattern = null;
	@SaveToMemento
	protected Boolean projctLocnFilter = true;
	@SaveToMemento
    protected LocationDescriptor locationDescriptor;
    /**
     * Set together by setSearchLocation and read only for the search project; each is null if that
     * method was never called.
     */
    private String environmentFilter;
    private String systemFilter;
    private String subsystemFilter;
    private String stageFilter;

    /**
     * getName never returns null, so this compare cannot throw on an unset name.
     */
    public boolean isSearchProject() {
        return getName().equals(BaseProject.SEARCH_PROJECT);
    }

    public void setSearchLocation(String env, String system, String subsys, String stage) {
        environmentFilter = env;
        systemFilter = system;
        subsystemFilter = subsys;
        stageFilter = stage;
    }

    public void setLocationDescriptor(LocationDescriptor locDesc) {
        this.locationDescriptor = locDesc;
	}

	public LocationDescriptor getLocationDescriptor() {
		return this.locationDescriptor;
	}

	public String getName() {
		if (name == null) {
			name = new String("");
		}
		return this.name;
	}

	/**
	 * The field changes at once, but the event is posted to run later on the display thread; old
	 * value null means PropertyChangeSupport fires it even when the name did not change.
	 */
	public void setName(String name) {
		this.name = name;
		final String prjName = name;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				pcs.firePropertyChange("projectName", null, prjName);
			}
		});
	}

	/**
	 * An unset element reads as the match-all mask "*".
	 */
	public String getElement() {
		if (element == null) {
			element = new String("*");
		}
		return this.element;
	}

	/**
	 * A null element makes createPattern throw NullPointerException.
	 */
	public void setElement(String element) {
		this.element = element;
		setElePattern();
	}

	/**
	 * These four delegate directly, so the location descriptor must be set first.
	 */
	public Environment getEnvironment() {
		return this.locationDescriptor.getEnvironment();
	}

	public Stage getStage() {
		return this.locationDescriptor.getStage();
	}

	public SubSystem getSubsystem() {
		return this.locationDescriptor.getSubsystem();
	}

	public com.ca.endevor.model.entities.System getSystem() {
		return this.locationDescriptor.getSystem();
	}

	/**
	 * A search project returns its filter as stored; otherwise "*" stands for no environment
	 * chosen.
	 */
	public String getEnvironmentName() {
        if (this.isSearchProject()) {
            return this.environmentFilter;
        } else if (this.locationDescriptor.getEnvironment() == null) {
			return "*";
        }
		return this.locationDescriptor.getEnvironment().getName();
	}

	/**
	 * The stage's sequence number as text, e.g. sequence 2 gives "2".
	 */
	public String getStageNum() {
        if (this.isSearchProject()) {
            return this.stageFilter;
        } else if (this.locationDescriptor.getStage() == null) {
			return "*";
        }
		return Integer.toString(this.locationDescriptor.getStage().getSequenceNumber());
	}

	public String getSubsystemName() {
        if (this.isSearchProject()) {
            return this.subsystemFilter;
        } else if (this.locationDescriptor.getSubsystem() == null) {
			return "*";
        }
		return this.locationDescriptor.getSubsystem().getName();
	}

	public String getSystemName() {
        if (this.isSearchProject()) {
            return this.systemFilter;
        } else if (this.locationDescriptor.getSystem() == null) {
			return "*";
        }
		return this.locationDescriptor.getSystem().getName();
	}

	public Pattern getElePattern() {
		return this.elePattern;
	}

	private void setElePattern() {
		this.elePattern = createPattern(element);
	}

	/**
	 * Defaults to an empty string, unlike element's "*".
	 */
	public String getType() {
		if (type == null) {
			type = new String();
		}
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
		setTypPattern();
	}

	public Pattern getTypPattern() {
		return this.typPattern;
	}

	private void setTypPattern() {
		this.typPattern = createPattern(type);
	}

	// turns a wildcard mask ('?' / '%' one char, '*' any run) into a regex
	private Pattern createPattern(String pattern) {
		// Trace: mask "AB*C?" becomes "AB\fC." then "AB.*C."; '%' acts like '?'. Other regex
		// characters in the mask keep their regex meaning, and a mask that is not a valid regex
		// throws PatternSyntaxException.
		String temp = new String(pattern);
		temp = temp.replace('?', '.');
		temp = temp.replace('%', '.');
		temp = temp.replace('*', '\f');
		temp = temp.replaceAll("\f", ".*");
		return Pattern.compile(temp);
	}

	public String getCCID() {
		if (ccid == null) {
			ccid = new String("");
		}
		return this.ccid;
	}

	public void setCCID(String parCcid) {
		this.ccid = parCcid;
		// Clearing the cached pattern makes the next getCCIDPattern compile the new mask.
		this.ccidPattern = null;
	}

	public Pattern getCCIDPattern() {
		// Built from the CCID mask when first asked for after it was set or restored, so that a
		// CCID that is no valid mask does not stop the project from being made.
		if (this.ccidPattern == null) {
			this.ccidPattern = createPattern(getCCID());
		}
		return this.ccidPattern;
	}
	
	/**
	 * The field is never null here because it is only assigned a new Boolean, so unboxing cannot
	 * fail.
	 */
	public final boolean isProjctLocnFilter() {
		return projctLocnFilter;
	}

	public final String getProjctLocnFilter() {
		return projctLocnFilter.toString();
	}
		
	public final void setProjctLocnFilter(String projctLocnFilter) {
		// Only "true", in any case, gives true; every other string, including null, gives false.
		this.projctLocnFilter = new Boolean(projctLocnFilter);
	}

	public void addPropertyChangeListener(PropertyChangeListener provider) {
		pcs.addPropertyChangeListener(provider);
	}

	/**
	 * this method is to prevent double-adding of listeners
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener provider) {
		// The guard looks at the property name, not the listener, so a second, different listener
		// for the same name is also ignored.
		if (pcs.getPropertyChangeListeners(propertyName).length == 0) {
			pcs.addPropertyChangeListener(propertyName, provider);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(provider);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener provider) {
		pcs.removePropertyChangeListener(propertyName, provider);
	}
}
