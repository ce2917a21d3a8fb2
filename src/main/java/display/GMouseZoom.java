package display;

import com.sun.j3d.utils.behaviors.mouse.MouseZoom;

import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

/**
 * Middle drag moves the camera along its view direction, MouseZoom's own work. While switched
 * off, mouse events are ignored but the wakeup is re-armed.
 */
public class GMouseZoom extends MouseZoom {

	private boolean _switchOn = false;

	public GMouseZoom(int flags) {
		super(flags);
	}

	public void switchOn() {
		_switchOn = true;
	}

	public void switchOff() {
		_switchOn = false;
	}

	public void processStimulus(Enumeration criteria) {
		for (MouseEvent evt : GMouseRotate.GetMouseEvents(criteria)) {
			if (_switchOn && SwingUtilities.isMiddleMouseButton(evt)) {
				if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
					zoom(evt.getY() - y_last);
				}
				x_last = evt.getX();
				y_last = evt.getY();
			}
		}
		wakeupOn(mouseCriterion);
	}

	/**
	 * With INVERT_INPUT the move is taken in the camera's own frame, and initialize has already
	 * turned the factor's sign.
	 */
	private void zoom(int dy) {
		transformGroup.getTransform(currXform);
		transformX.set(new Vector3d(0.0, 0.0, dy * getFactor()));
		if (invert) {
			currXform.mul(currXform, transformX);
		} else {
			currXform.mul(transformX, currXform);
		}
		transformGroup.setTransform(currXform);
	}
}
