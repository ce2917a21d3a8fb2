/*
 * Starts the program's window once through main with the sample and gives tests ways to drive it
 * from their own thread. Swing work goes through edt, slow results are polled with waitFor,
 * private fields are read by reflection, and drag sends mouse events straight to the Canvas3D.
 * frame() must run before canvas, camera or drag, which all read the shared frame.
 */
package lorraNor;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** The program's window as main builds it with the sample, opened once, and ways to drive it. */
final class Gui {

	interface Action {
		void run() throws Exception;
	}

	private static BuildingResearchFrame frame;

	/**
	 * Synchronized so test classes running at once still start only one window.
	 */
	static synchronized BuildingResearchFrame frame() throws Exception {
		if (frame == null) {
			BuildingResearchFrame.main(new String[] { "data/sample.trc" });
			// main does not return the window, so it is found among open frames; with several
			// matches the last wins.
			for (Frame f : Frame.getFrames()) {
				if (f instanceof BuildingResearchFrame) {
					frame = (BuildingResearchFrame) f;
				}
			}
			// Drags aim at the canvas centre from its size, so the canvas must be showing with a
			// height first.
			waitFor(() -> canvas().isShowing() && canvas().getHeight() > 0, "the canvas on screen");
		}
		return frame;
	}

	static void edt(Action action) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				// Checked exceptions are wrapped here; invokeAndWait then hands them to the caller
				// inside an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
	}

	static void waitFor(BooleanSupplier condition, String what) throws Exception {
		// Polls every 20 ms for up to 120 seconds; fail throws, so a timeout ends the test as a
		// failure.
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Transform3D transform(TransformGroup group) {
		Transform3D t3d = new Transform3D();
		group.getTransform(t3d);
		return t3d;
	}

	static Canvas3D canvas() {
		return (Canvas3D) frame.view3DPanel.getComponent(0);
	}

	/** The view platform's transform. */
	static Transform3D camera() throws Exception {
		return transform((TransformGroup) field(frame.view3DPanel, "viewTransformGroup"));
	}

	/** A drag on the canvas with one button, its events spread over a few frames. */
	static void drag(int button, int dx, int dy) throws Exception {
		Canvas3D canvas = canvas();
		int mask = InputEvent.getMaskForButton(button);
		int x = canvas.getWidth() / 2;
		int y = canvas.getHeight() / 2;
		edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), mask, x, y, 1, false, button)));
		// Each move goes a quarter further with integer division: for dx 40 and dy 30 the offsets
		// are (10,7), (20,15), (30,22), (40,30).
		for (int i = 1; i <= 4; i++) {
			Thread.sleep(60);
			int step = i;
			edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED,
					System.currentTimeMillis(), mask, x + dx * step / 4, y + dy * step / 4, 0, false,
					MouseEvent.NOBUTTON)));
		}
		// The release carries no button mask, since no button is held once it happens.
		edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, x + dx, y + dy, 1, false, button)));
	}

	/** The first component of that type in a dialog on screen, once one shows. */
	static <T extends Component> T inDialog(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing()) {
					// A dialog without a match sets found to null, and the check below moves on to
					// the next window.
					found.set(find(window, type));
				}
				if (found.get() != null) {
					return true;
				}
			}
			return false;
		}, type.getSimpleName());
		return found.get();
	}

	private static <T extends Component> T find(Container container, Class<T> type) {
		// Depth first in component order, so the first match in that order wins.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Answers the file chooser that shows with that file or folder. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = inDialog(JFileChooser.class);
		edt(() -> {
			// approveSelection closes the chooser as accepted, letting the blocked open or export
			// go on.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
