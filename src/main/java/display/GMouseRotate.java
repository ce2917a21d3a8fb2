package display;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;

import lorraNor.View3DPanel;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.swing.SwingUtilities;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Left drag orbits the camera (the TransformGroup given with setTransformGroup) about the centre
 * held by the TransformGroup given with setTrans. The camera turns round the centre and keeps
 * facing it: a horizontal drag turns about the world Y axis, a vertical drag about the camera's
 * own X axis, both through the centre. While switched off, mouse events are ignored but the
 * wakeup is re-armed.
 */
public class GMouseRotate extends MouseRotate {

	private boolean _switchOn = false;

	private TransformGroup centerGrp = null;

	private View3DPanel v3d = null;

	public GMouseRotate() {
		super();
	}

	public void switchOn() {
		_switchOn = true;
	}

	public void switchOff() {
		_switchOn = false;
	}

	/**
	 * The translation of trans is the centre of the orbit.
	 */
	public void setTrans(TransformGroup trans) {
		centerGrp = trans;
	}

	/**
	 * The panel whose axis gizmo is refreshed after each turn.
	 */
	public void setView3DPanel(View3DPanel panel) {
		v3d = panel;
	}

	/**
	 * The mouse events that woke a behavior, oldest first. MouseBehavior's own handlers are not
	 * used: on Java 9 and later isAltDown and isMetaDown no longer tell the middle and right
	 * buttons, so the buttons are read with SwingUtilities.
	 */
	static ArrayList<MouseEvent> GetMouseEvents(Enumeration criteria) {
		ArrayList<MouseEvent> events = new ArrayList<MouseEvent>();

		while (criteria.hasMoreElements()) {
			WakeupCriterion wakeup = (WakeupCriterion) criteria.nextElement();
			if (wakeup instanceof WakeupOnAWTEvent) {
				AWTEvent[] evt = ((WakeupOnAWTEvent) wakeup).getAWTEvent();
				for (int i = 0; i < evt.length; i++) {
					if (evt[i] instanceof MouseEvent) {
						events.add((MouseEvent) evt[i]);
					}
				}
			}
		}
		return events;
	}

	public void processStimulus(Enumeration criteria) {
		for (MouseEvent evt : GetMouseEvents(criteria)) {
			if (_switchOn && SwingUtilities.isLeftMouseButton(evt)) {
				if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
					orbit(evt.getX() - x_last, evt.getY() - y_last);
				}
				x_last = evt.getX();
				y_last = evt.getY();
			}
		}
		wakeupOn(mouseCriterion);
	}

	/**
	 * New camera = translate(centre) * turn * tilt * translate(-centre) * camera, so the camera's
	 * distance to the centre is kept.
	 */
	private void orbit(int dx, int dy) {
		Transform3D center = new Transform3D();
		Vector3d centerV3d = new Vector3d();
		centerGrp.getTransform(center);
		center.get(centerV3d);

		transformGroup.getTransform(currXform);
		Matrix3d rot = new Matrix3d();
		currXform.get(rot);

		transformX.set(new AxisAngle4d(0.0, 1.0, 0.0, -dx * getXFactor()));
		transformY.set(new AxisAngle4d(rot.m00, rot.m10, rot.m20, -dy * getYFactor()));

		Transform3D orbitT3d = new Transform3D();
		orbitT3d.setTranslation(centerV3d);
		orbitT3d.mul(transformX);
		orbitT3d.mul(transformY);
		centerV3d.negate();
		center.set(centerV3d);
		orbitT3d.mul(center);
		orbitT3d.mul(currXform);

		transformGroup.setTransform(orbitT3d);
		if (v3d != null) {
			v3d.update2DPoints();
		}
	}
}
