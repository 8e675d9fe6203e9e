package com.ca.endevor.jobs.elements;

import com.ca.endevor.jobs.IListJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EndevorRestManager;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.BaseElement;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.ElementChangeLvl;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.service.EndevorServiceRest;
import com.ca.endevor.service.EndevorStatus;
import com.ca.endevor.service.IServiceConstants;
import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.service.beans.ElementChangeLvlJsonBean;
import com.ca.endevor.service.beans.ElementJsonBean;
import com.ca.endevor.ui.UIPlugin;

import java.util.LinkedList;
import java.util.Objects;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job listing elements: the map elements of a project, the levels of one element or of its
 * components (T is ElementChangeLvl, data ELE or COMP), or one element at a location.
 * 
 * @param <T> Element or ElementChangeLvl
 */
public class ListElementsJob<T extends BaseElement> extends Job implements IListJob {

	private static final String DATA_COMPONENTS = "COMP"; //$NON-NLS-1$
	private static final String DATA_ELEMENT_LEVELS = "ELE"; //$NON-NLS-1$

	private Connection conn;
	private Project prj;
	/** The element whose levels are listed, or null. */
	private Element element;
	private LocationDescriptor location;
	private String typeName;
	private String elementName;
	private String data;
	private String search;
	private String ret;
	private String path;
	private Class<T> cls;

	private EndevorServiceRest.DatasourceEnvEnvironmentStgnumStageSysSystemSubsysSubsystemTypeTypeEle client;

	/** The elements fetched by run; empty, never null, until run succeeds. */
	private LinkedList<T> elemList = new LinkedList<T>();

	/**
	 * Severity for failures: INFO when quiet, ERROR otherwise. canceling() switches it to CANCEL,
	 * which run checks after the request returns.
	 */
	private int status = IStatus.INFO;

	/**
	 * Lists the map elements of the project: every element at the project's location whose type
	 * fits the project's type mask (the project keeps those that fit its masks).
	 * 
	 * @param search SEA or NOS
	 * @param ret ALL or FIR, or null
	 * @param path LOG or PHY, or null
	 */
	public ListElementsJob(Project prj, boolean isQuiet, Class<T> cls, String search, String ret, String path) {
		this(prj, null, cls, isQuiet);
		this.search = search;
		this.ret = ret;
		this.path = path;
		this.typeName = projectTypeMask(prj);
		client = EndevorRestManager.getInstance().eleAPIResource(conn, orAll(prj.getEnvironmentName()),
				orAll(prj.getStageNum()), orAll(prj.getSystemName()), orAll(prj.getSubsystemName()), typeName);
	}

	/**
	 * Lists the levels of the element (data ELE) or of its components (data COMP) at the
	 * element's own location.
	 */
	public ListElementsJob(Element e, boolean isQuiet, String data, Class<T> cls) {
		this(e.getProject(), e.getLocation(), cls, isQuiet);
		this.element = e;
		this.data = data;
		this.search = IServiceConstants.NO_SEARCH;
		this.typeName = e.getTypeName();
		this.elementName = e.getName();
		client = EndevorRestManager.getInstance().eleAPIResource(conn, e.getEnvironment().getName(),
				e.getStage().getSequenceNumberAsString(), e.getSystem().getName(), e.getSubsystem().getName(),
				typeName);
	}

	/**
	 * Lists one element (elementName) of a type at the location; a part of the location left null
	 * is sent as "*".
	 */
	public ListElementsJob(Project prj, LocationDescriptor loc, String typeName, String elementName, String data,
			String search, Class<T> cls, boolean isQuiet) {
		this(prj, loc, cls, isQuiet);
		this.typeName = typeName;
		this.elementName = elementName;
		this.data = data;
		this.search = search;
		String envName = "*"; //$NON-NLS-1$
		String stageNum = "*"; //$NON-NLS-1$
		String sysName = "*"; //$NON-NLS-1$
		String sbsName = "*"; //$NON-NLS-1$
		if (loc != null) {
			if (loc.getEnvironment() != null) {
				envName = loc.getEnvironment().getName();
			}
			if (loc.getStage() != null) {
				stageNum = loc.getStage().getSequenceNumberAsString();
			}
			if (loc.getSystem() != null) {
				sysName = loc.getSystem().getName();
			}
			if (loc.getSubsystem() != null) {
				sbsName = loc.getSubsystem().getName();
			}
		}
		client = EndevorRestManager.getInstance().eleAPIResource(conn, envName, stageNum, sysName, sbsName,
				typeName == null || typeName.isEmpty() ? "*" : typeName); //$NON-NLS-1$
	}

	private ListElementsJob(Project prj, LocationDescriptor loc, Class<T> cls, boolean isQuiet) {
		super(Messages.ListElementsJob_listElementsIn + prj.getConnection());
		this.prj = prj;
		this.conn = prj.getConnectionObject();
		this.location = loc;
		this.cls = cls;
		this.status = isQuiet ? IStatus.INFO : IStatus.ERROR;
		setPriority(Job.INTERACTIVE);
	}

	/**
	 * @return the name, or "*" for a name that is not set
	 */
	private static String orAll(String name) {
		return name == null || name.isEmpty() ? "*" : name; //$NON-NLS-1$
	}

	/**
	 * The type mask of the project as a path part: "*" when it is empty or uses one-character
	 * wildcards.
	 */
	private static String projectTypeMask(Project prj) {
		String mask = prj.getType();
		if (mask.isEmpty() || mask.indexOf('?') >= 0 || mask.indexOf('%') >= 0) {
			return "*"; //$NON-NLS-1$
		}
		return mask;
	}

	/**
	 * Two jobs match when they list the same thing of the same project on the same connection.
	 */
	@Override
	public final boolean isSameJob(Job job) {
		if (!(job instanceof ListElementsJob)) {
			return false;
		}
		ListElementsJob<?> listJob = (ListElementsJob<?>) job;
		if (listJob.cls != cls || listJob.prj != prj || listJob.element != element) {
			return false;
		}
		if (!conn.getConnectionName().equals(listJob.getConnection().getConnectionName())) {
			return false;
		}
		if (location != null && !location.isSameLocation(listJob.location)) {
			return false;
		}
		if (location == null && listJob.location != null) {
			return false;
		}
		return Objects.equals(typeName, listJob.typeName) && Objects.equals(elementName, listJob.elementName)
				&& Objects.equals(data, listJob.data) && Objects.equals(search, listJob.search)
				&& Objects.equals(ret, listJob.ret) && Objects.equals(path, listJob.path);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ProcessedActionResponse response = null;
		String action = Messages.ListElementsJob_listElements + (elementName == null ? "" : " " + elementName); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + action); //$NON-NLS-1$

			String resultJSON = null;
			try {
				if (client != null) {
					if (elementName != null && !elementName.isEmpty()) {
						resultJSON = client.element(elementName).getAsJson(data, search, ret, path, String.class,
								monitor);
					} else {
						resultJSON = client.getAsJson(data, search, ret, path, String.class, monitor);
					}
				}
			} catch (WebApplicationException e) {
				Response errorResponse = e.getResponse();
				if (errorResponse.hasEntity()) {
					resultJSON = errorResponse.readEntity(String.class);
				}
				response = new ProcessedActionResponse(resultJSON);
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, e);
				return new EndevorStatus(status, Messages.ListElementsJob_listElements,
						action + Messages.Failed, response);
			}

			if (status == IStatus.CANCEL) {
				return new EndevorStatus(status, Messages.ListElementsJob_listElements, action + Messages.Canceled);
			}

			if (resultJSON == null) {
				EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
				return new EndevorStatus(status, Messages.ListElementsJob_listElements,
						UIPlugin.bind("PackageViewController.NoServer")); //$NON-NLS-1$
			}

			response = new ProcessedActionResponse(resultJSON);
			LinkedList<T> list = new LinkedList<T>();
			if (ElementChangeLvl.class.equals(cls)) {
				boolean component = DATA_COMPONENTS.equals(data);
				for (ElementChangeLvlJsonBean bean : response.getProcessedData(ElementChangeLvlJsonBean.class)) {
					ElementChangeLvl level = new ElementChangeLvl(bean, component, prj);
					if (element != null && DATA_ELEMENT_LEVELS.equals(data)) {
						level.setOriginalElement(element);
					}
					list.add(cls.cast(level));
				}
			} else {
				for (ElementJsonBean bean : response.getProcessedData(ElementJsonBean.class)) {
					list.add(cls.cast(new Element(bean, prj)));
				}
			}
			elemList = list;
			EndevorRestManager.logResult(response, conn.getConnectionName(), action, null);
		} catch (Exception e) {
			EndevorRestManager.logResult(conn.getConnectionName(), action, e);
			return new EndevorStatus(status, Messages.ListElementsJob_listElements, action + Messages.Failed, e);
		}
		return new EndevorStatus(IStatus.OK, Messages.ListElementsJob_listElements, action + Messages.Ended,
				response);
	}

	/**
	 * @return the elements the job fetched; never null
	 */
	public final LinkedList<T> getElemList() {
		return elemList;
	}

	@Override
	protected final void canceling() {
		super.canceling();
		status = IStatus.CANCEL;
		UIPlugin.logInfo('[' + conn.getConnectionName() + "] - " + Messages.ListElementsJob_listElements //$NON-NLS-1$
				+ Messages.HasBeenCancelled);
	}

	@Override
	public final Connection getConnection() {
		return conn;
	}
}
