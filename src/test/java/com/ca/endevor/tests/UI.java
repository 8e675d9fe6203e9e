package com.ca.endevor.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Drives the workbench from the test thread, as a user would: runs code on the display thread,
 * waits for shells, finds widgets and presses buttons.
 */
public final class UI {

	private static final long TIMEOUT = 30000;

	private UI() {
	}

	public static Display display() {
		return Display.getDefault();
	}

	/** Runs the code on the display thread and returns its value; its exception fails the test. */
	public static <T> T get(Callable<T> code) {
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				value.set(code.call());
			} catch (Throwable e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new AssertionError(error.get());
		}
		return value.get();
	}

	public static void run(Runnable code) {
		get(() -> {
			code.run();
			return null;
		});
	}

	/** Starts the code on the display thread without waiting, for a dialog that blocks until closed. */
	public static void async(Runnable code) {
		display().asyncExec(code);
	}

	/** Waits on the test thread until the condition, checked on the display thread, holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!get(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits for a visible shell with this title. */
	public static Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitUntil("the shell " + title, () -> {
			for (Shell shell : display().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					found.set(shell);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Every control under the parent of the class that the test accepts, in layout order. */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type, Predicate<T> test) {
		return get(() -> {
			List<T> result = new ArrayList<>();
			collect(parent, type, test, result);
			return result;
		});
	}

	private static <T extends Control> void collect(Composite parent, Class<T> type, Predicate<T> test, List<T> result) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, test, result);
			}
		}
	}

	/** The one control of the class that the test accepts. */
	public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		List<T> found = all(parent, type, test);
		if (found.size() != 1) {
			throw new AssertionError(found.size() + " controls match in " + parent);
		}
		return found.get(0);
	}

	/** Presses the button with this label (mnemonics aside), as a click does. */
	public static void press(Composite parent, String label) {
		Button button = find(parent, Button.class, b -> label.equals(b.getText().replace("&", "")));
		run(() -> {
			if ((button.getStyle() & (SWT.CHECK | SWT.RADIO | SWT.TOGGLE)) != 0) {
				button.setSelection(!button.getSelection());
			}
			button.notifyListeners(SWT.Selection, null);
		});
	}

	/** Runs the command on this selection as its menu item does, and waits until it ends. */
	public static void execute(String commandId, ISelection selection) {
		run(command(commandId, selection));
	}

	/** Starts the command on this selection without waiting, for a command that opens a dialog. */
	public static void executeAsync(String commandId, ISelection selection) {
		async(command(commandId, selection));
	}

	private static Runnable command(String commandId, ISelection selection) {
		return () -> {
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			IEvaluationContext context = handlers.createContextSnapshot(true);
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
			try {
				handlers.executeCommandInContext(new ParameterizedCommand(commands.getCommand(commandId), null), null,
						context);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
	}

	/** Runs the command as its menu item does, on the active part and its selection; fails when it is disabled. */
	public static void execute(String commandId) {
		execute(commandId, Map.of());
	}

	/** Runs the command with these parameters, as a menu item that names them does. */
	public static void execute(String commandId, Map<String, String> parameters) {
		run(() -> {
			try {
				Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand(ParameterizedCommand.generateCommand(command, parameters), null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Shows the view and makes it the active part. */
	public static IViewPart show(String viewId) {
		return get(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId));
	}

	/** Selects the nodes in the view, as a click does, with the view active. */
	public static void select(IViewPart view, Object... nodes) {
		run(() -> {
			view.getSite().getPage().activate(view);
			view.getSite().getSelectionProvider().setSelection(new StructuredSelection(nodes));
		});
	}

	/** Expands the node, as a click on its arrow does. */
	public static void expand(TreeViewer viewer, Object node) {
		run(() -> {
			Event event = new Event();
			event.item = viewer.testFindItem(node);
			viewer.getTree().notifyListeners(SWT.Expand, event);
		});
	}

	/** The items of the tree as paths of their texts ("A/B/C"), with the second column after "=" if any. */
	public static List<String> paths(Tree tree) {
		return get(() -> {
			List<String> paths = new ArrayList<>();
			collect(tree.getItems(), "", tree.getColumnCount() > 1, paths);
			return paths;
		});
	}

	private static void collect(TreeItem[] items, String parent, boolean value, List<String> paths) {
		for (TreeItem item : items) {
			if (item.getData() != null) {
				String path = parent + item.getText();
				paths.add(value ? path + "=" + item.getText(1) : path);
				collect(item.getItems(), path + "/", value, paths);
			}
		}
	}
}
