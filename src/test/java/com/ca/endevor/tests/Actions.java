package com.ca.endevor.tests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.IHandlerService;
import org.json.JSONArray;
import org.json.JSONObject;

import com.ca.endevor.jobs.ElementTableRetrieveJob;
import com.ca.endevor.jobs.ProjectRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.ui.ElementTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.ui.UIPlugin;

/**
 * Element actions as a user runs them: the element view, its rows, the commands on a selection,
 * and the stand-in's state read by a fresh request.
 */
public final class Actions {

	private Actions() {
	}

	/**
	 * Selects the project, shows the element view and waits until it lists the element of this
	 * name and the projects are loaded.
	 */
	public static IViewPart elementView(IProject project, String name) {
		UI.run(() -> ProjectController.getInstance().setSelectedProject(project));
		IViewPart view = UI.get(() -> UIPlugin.getActivePage().showView("com.ca.endevor.ElementView"));
		UI.waitUntil(name + " in the element view", () -> rows(view).stream().anyMatch(e -> e.getName().equals(name)));
		idle();
		return view;
	}

	/** Waits until no project is being loaded. */
	public static void idle() {
		UI.waitUntil("the projects loaded", () -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> job instanceof ProjectRetrieveJob || job instanceof ElementTableRetrieveJob));
	}

	/** The elements the element view lists. */
	public static List<Element> rows(IViewPart view) {
		return UI.get(() -> {
			List<Element> rows = new ArrayList<>();
			for (TableItem item : ((TableViewer) view.getSite().getSelectionProvider()).getTable().getItems()) {
				rows.add((Element) item.getData());
			}
			return rows;
		});
	}

	/** The row of the element of this name (the first along the map route). */
	public static Element row(IViewPart view, String name) {
		return rows(view).stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
	}

	/** The node of the element of this name in the element tree view. */
	public static ElementTreeNode node(IViewPart view, String name) {
		return UI.get(() -> {
			TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
			viewer.expandAll();
			List<TreeItem> items = new ArrayList<>(List.of(viewer.getTree().getItems()));
			for (int i = 0; i < items.size(); i++) {
				Object data = items.get(i).getData();
				if (data instanceof ElementTreeNode && ((ElementTreeNode) data).getElement().getName().equals(name)) {
					return (ElementTreeNode) data;
				}
				items.addAll(List.of(items.get(i).getItems()));
			}
			return null;
		});
	}

	/**
	 * Selects the elements of these names in the view and starts the command on them, without
	 * waiting; the answer tells when the command has ended.
	 */
	public static BooleanSupplier run(IViewPart view, String command, String... names) {
		List<Object> selected = new ArrayList<>();
		for (String name : names) {
			selected.add(view.getSite().getSelectionProvider() instanceof TreeViewer ? node(view, name) : row(view, name));
		}
		UI.run(() -> {
			UIPlugin.getActivePage().activate(view);
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(selected));
		});
		AtomicBoolean done = new AtomicBoolean();
		UI.async(() -> {
			try {
				view.getSite().getService(IHandlerService.class).executeCommand("com.ca.endevor.commands." + command, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				done.set(true);
			}
		});
		return done::get;
	}

	/** A project at the connection's location in that environment, stage, system and subsystem; it becomes the selected project. */
	public static IProject project(String name, Connection conn, String env, String stage, String sys, String sbs) {
		LocationDescriptor location = conn.getMappedLocations().stream()
				.filter(l -> l.getEnvironment().getName().equals(env)
						&& l.getStage().getSequenceNumberAsString().equals(stage)
						&& l.getSystem().getName().equals(sys) && l.getSubsystem().getName().equals(sbs))
				.findFirst().get();
		UI.run(() -> ProjectController.getInstance().createProject(name, conn, "CCID1", name, location, "", "", false));
		IProject project = ProjectController.getInstance().getProject(name);
		UI.run(() -> ProjectController.getInstance().setSelectedProject(project));
		return project;
	}

	/** The element as the stand-in holds it at that location now, or null when it is not there. */
	public static JSONObject inStandIn(String env, String stg, String sys, String sbs, String type, String name) {
		return get("env/" + env + "/stgnum/" + stg + "/sys/" + sys + "/subsys/" + sbs + "/type/" + type + "/ele/"
				+ name + "?search=NOS");
	}

	private static JSONObject get(String path) {
		try {
			JSONArray data = new JSONObject(StandIn.request("GET", path, "application/json", null, null)).getJSONArray("data");
			return data.isEmpty() ? null : data.getJSONObject(0);
		} catch (IOException e) {
			return null;
		}
	}

	/** Sets a preference of the plug-in. */
	public static void pref(String key, boolean value) {
		UIPlugin.getDefault().getPreferenceStore().setValue(key, value);
	}
}
