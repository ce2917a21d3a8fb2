/*
 * Checks mouse control of the camera through synthetic drags on the canvas of the shared window.
 * Every button must move it, switching the view control to the ruler must keep drags from moving
 * it until switched back, and a left-button orbit must keep the eye's distance to the rotation
 * centre.
 */
package lorraNor;

import static lorraNor.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The camera's mouse control in View3DPanel, as the program builds it. */
class CameraMouseTest {

	static BuildingResearchFrame frame;

	@BeforeAll
	static void open() throws Exception {
		frame = Gui.frame();
	}

	static void front() throws Exception {
		edt(() -> frame.view3DPanel.frontCamera());
	}

	@Test
	void eachButtonDragMovesTheCamera() throws Exception {
		for (int button = 1; button <= 3; button++) {
			// Reset to the front view before each drag so every button starts from the same
			// camera.
			front();
			Transform3D before = camera();
			drag(button, 40, 30);
			waitFor(() -> {
				try {
					return !camera().equals(before);
				} catch (Exception e) {
					return false;
				}
			}, "button " + button);
		}
	}

	@Test
	void whileTheRulerHasTheMouseADragLeavesTheCamera() throws Exception {
		edt(() -> frame.pushViewSwitchContorl(true));
		try {
			front();
			Transform3D before = camera();
			for (int button = 1; button <= 3; button++) {
				drag(button, 40, 30);
			}
			// No change is expected, so there is nothing to poll for; the pause gives any delayed
			// camera update time to show.
			Thread.sleep(500);
			assertEquals(before, camera());
		} finally {
			edt(() -> frame.pushViewSwitchContorl(false));
		}
		// Once switched back, the camera must follow the mouse again.
		Transform3D before = camera();
		drag(1, 40, 30);
		waitFor(() -> {
			try {
				return !camera().equals(before);
			} catch (Exception e) {
				return false;
			}
		}, "the camera back on the mouse");
	}

	@Test
	void anOrbitKeepsTheDistanceToTheCentreAndTurnsTheGizmo() throws Exception {
		front();
		Vector3d centre = new Vector3d();
		transform((TransformGroup) field(frame.view3DPanel, "centerOfCameraRotate")).get(centre);
		Vector3d eye = new Vector3d();
		camera().get(eye);
		eye.sub(centre);
		double distance = eye.length();
		TransformGroup gizmo = (TransformGroup) field(frame.view3DPanel, "axisx");
		Transform3D gizmoBefore = transform(gizmo);
		Transform3D before = camera();
		drag(1, 60, 20);
		// Waits on the gizmo, which turns with the orbit, before checking the camera.
		waitFor(() -> !transform(gizmo).equals(gizmoBefore), "the gizmo to turn");
		assertNotEquals(before, camera());
		camera().get(eye);
		eye.sub(centre);
		// An orbit only turns the eye about the centre, so the eye-to-centre length holds within
		// 1e-6.
		assertEquals(distance, eye.length(), 1e-6);
	}
}
