package display;

import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Right drag pans the camera in its own plane, and moves the centre of the camera rotate (setTrans)
 * by the same amount, so later orbits stay about what is in front. The pan is measured on the
 * canvas (setCanvas3D) at the centre's depth, so the grid under the cursor follows the cursor.
 * While switched off, mouse events are ignored but the wakeup is re-armed.
 */
public class GMouseTranslate extends MouseTranslate {

	private boolean _switchOn = false;

	private TransformGroup centerGrp = null;

	private Canvas3D objCanvas = null;

	public GMouseTranslate(int flags) {
		super(flags);
	}

	public void switchOn() {
		_switchOn = true;
	}

	public void switchOff() {
		_switchOn = false;
	}

	public void setTrans(TransformGroup trans) {
		centerGrp = trans;
	}

	public void setCanvas3D(Canvas3D canvas) {
		objCanvas = canvas;
	}

	public void processStimulus(Enumeration criteria) {
		for (MouseEvent evt : GMouseRotate.GetMouseEvents(criteria)) {
			if (_switchOn && SwingUtilities.isRightMouseButton(evt)) {
				if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
					pan(evt.getX(), evt.getY());
				}
				x_last = evt.getX();
				y_last = evt.getY();
			}
		}
		wakeupOn(mouseCriterion);
	}

	/**
	 * The two cursor positions are taken onto the image plate; in perspective their distance is
	 * scaled from the plate to the centre's depth along the rays from the eye. The camera moves
	 * against the cursor by that distance, turned into the virtual world.
	 */
	private void pan(int xpos, int ypos) {
		Transform3D center = new Transform3D();
		Point3d centerP3d = new Point3d();
		Vector3d centerV3d = new Vector3d();
		centerGrp.getTransform(center);
		center.get(centerV3d);
		centerP3d.set(centerV3d);

		Transform3D worldToPlate = new Transform3D();
		Transform3D plateToWorld = new Transform3D();
		objCanvas.getVworldToImagePlate(worldToPlate);
		objCanvas.getImagePlateToVworld(plateToWorld);
		worldToPlate.transform(centerP3d);

		Point3d eyeP3d = new Point3d();
		Point3d lastP3d = new Point3d();
		Point3d currP3d = new Point3d();
		objCanvas.getCenterEyeInImagePlate(eyeP3d);
		objCanvas.getPixelLocationInImagePlate(x_last, y_last, lastP3d);
		objCanvas.getPixelLocationInImagePlate(xpos, ypos, currP3d);

		Vector3d move = new Vector3d();
		move.sub(lastP3d, currP3d);
		move.z = 0.0;
		if (objCanvas.getView().getProjectionPolicy() == View.PERSPECTIVE_PROJECTION) {
			move.scale((eyeP3d.z - centerP3d.z) / eyeP3d.z);
		}
		plateToWorld.transform(move);

		transformGroup.getTransform(currXform);
		Vector3d camera = new Vector3d();
		currXform.get(camera);
		camera.add(move);
		currXform.setTranslation(camera);
		transformGroup.setTransform(currXform);

		centerV3d.add(move);
		center.setTranslation(centerV3d);
		centerGrp.setTransform(center);
	}
}
