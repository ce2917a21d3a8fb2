/*
 * Drives the program's whole window, opened once through Gui with the sample, and checks that its
 * controls reach the time, the figure and the 3D scene. All tests share that one frame, so the
 * toggle and ruler tests click twice to end as they began, and the playback test stops first so
 * time starts at zero. File and folder choices go through the real JFileChooser, answered by
 * choose, and late results are polled with waitFor.
 */
package lorraNor;

import static lorraNor.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.vecmath.Vector3d;

import gui3d.SegmentPointTop3D;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildingResearchFrameTest {

	static BuildingResearchFrame frame;
	static AnimationSettingPanel panel;

	@TempDir
	Path dir;

	@BeforeAll
	static void open() throws Exception {
		frame = Gui.frame();
		panel = frame.animationSettingPanel;
	}

	static Transform3D figure() {
		return transform(frame.topPoints[0].getTranslationGroup());
	}

	@Test
	void opensTheSampleAndRefusesABadFile() throws Exception {
		assertEquals(1, frame.topPoints.length);
		assertTrue(panel.timeField.isEnabled());
		assertTrue(panel.rangeSlider.isEnabled());
		// The sample's 31 frames, 1/60 s apart, span 0 to 0.5 s, which the slider's end time
		// matches.
		assertEquals(0.5, frame.getSlider().getEndTime(), 1e-9);
		SegmentPointTop3D loaded = frame.topPoints[0];

		String sample = new String(Files.readAllBytes(Paths.get("data/sample.trc")), StandardCharsets.US_ASCII);
		File bad = dir.resolve("bad.trc").toFile();
		// A non-number in place of the header value 31, the sample's frame count, makes the file
		// unreadable.
		Files.write(bad.toPath(), sample.replace("60.00\t60.00\t31\t", "60.00\t60.00\tx\t").getBytes());
		// invokeLater rather than edt, since the click opens a modal chooser and would not return
		// until it closed; the test thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> frame.openItem.doClick());
		choose(bad);
		JOptionPane error = inDialog(JOptionPane.class);
		assertTrue(String.valueOf(error.getMessage()).contains("bad.trc"));
		edt(() -> error.setValue(JOptionPane.OK_OPTION));
		// A failed open must leave the loaded figure and the end time untouched.
		assertSame(loaded, frame.topPoints[0]);
		assertEquals(0.5, frame.getSlider().getEndTime(), 1e-9);
	}

	@Test
	void playStopAndStepMoveTheTimeAndTheFigure() throws Exception {
		edt(() -> panel.stopButton.doClick());
		Transform3D atStart = figure();
		AtomicBoolean offTheEventThread = new AtomicBoolean();
		// compareAndSet from false latches: the first tick seen off the event thread sets true and
		// later ones cannot clear it.
		ChangeListener ticks = e -> offTheEventThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
		panel.rangeSlider.addChangeListener(ticks);
		edt(() -> panel.playButton.doClick());
		waitFor(() -> frame.getCurrentTime() > 0.1 && !figure().equals(atStart), "playback");
		edt(() -> panel.stopButton.doClick());
		panel.rangeSlider.removeChangeListener(ticks);
		assertFalse(offTheEventThread.get(), "playback moved the slider off the event thread");
		// Stop rewinds to time zero and restores the start pose rather than just pausing.
		assertEquals(0.0, frame.getCurrentTime());
		assertEquals(atStart, figure());
		edt(() -> panel.stepNextButton.doClick());
		// One step is one frame, 1/60 s for the sample.
		assertEquals(1.0 / 60.0, frame.getCurrentTime(), 0.001);
		assertNotEquals(atStart, figure());
		edt(() -> panel.stepPrevButton.doClick());
		assertEquals(0.0, frame.getCurrentTime(), 0.001);
	}

	@Test
	void aTypedTimeMovesTheFigureAndABadOneIsPutBack() throws Exception {
		edt(() -> {
			panel.timeField.setText("0.25");
			panel.timeField.postActionEvent();
		});
		assertEquals(0.25, frame.getCurrentTime(), 1e-9);
		Vector3d waist = frame.trcConvert.GetVector3dWaist(0.25);
		waist.scale(0.01);
		Vector3d root = new Vector3d();
		figure().get(root);
		assertTrue(waist.epsilonEquals(root, 1e-9));
		edt(() -> {
			panel.timeField.setText("0.2x");
			panel.timeField.postActionEvent();
		});
		// Text that does not parse is refused: the field is rewritten from the current time, which
		// stays 0.25.
		assertEquals("00.25", panel.timeField.getText());
		assertEquals(0.25, frame.getCurrentTime(), 1e-9);
	}

	@Test
	void aCameraButtonMovesTheCamera() throws Exception {
		edt(() -> panel.topButton.doClick());
		Transform3D top = new Transform3D();
		// The top view looks straight down: turned -90 degrees about X and raised to 5 on Y.
		top.rotX(-Math.PI / 2.0);
		top.setTranslation(new Vector3d(0.0, 5.0, 0.0));
		assertTrue(top.epsilonEquals(camera(), 1e-9));
	}

	@Test
	void planeAndAxisTogglesFlipTheirSwitches() throws Exception {
		edt(() -> panel.XYButton.doClick());
		// Each click flips the switch between child 0 and nothing, so two clicks leave it as
		// found.
		assertEquals(0, frame.view3DPanel.XYSwitch.getWhichChild());
		edt(() -> panel.XYButton.doClick());
		assertEquals(Switch.CHILD_NONE, frame.view3DPanel.XYSwitch.getWhichChild());
		Switch axis = (Switch) field(frame.view3DPanel, "axisSwitch");
		edt(() -> panel.axisButton.doClick());
		assertEquals(Switch.CHILD_ALL, axis.getWhichChild());
		edt(() -> panel.axisButton.doClick());
		assertEquals(Switch.CHILD_NONE, axis.getWhichChild());
	}

	@Test
	void theRulerShowsTheLengthOfItsEndPointInMillimetres() throws Exception {
		edt(() -> panel.reluerButton.doClick());
		try {
			assertTrue(panel.RulerXField.isEnabled());
			edt(() -> {
				panel.RulerXField.setText("300");
				panel.RulerYField.setText("400");
				panel.RulerZField.setText("0");
				panel.RulerZField.postActionEvent();
			});
			// The length is the end point's distance: sqrt(300*300 + 400*400 + 0*0) = 500.
			assertEquals("500mm", panel.rulerVLabel.getText());
		} finally {
			// Switched off even on failure so the shared frame is left as found.
			edt(() -> panel.reluerButton.doClick());
		}
	}

	@Test
	void dxfExportWritesTheThreeViews() throws Exception {
		// invokeLater again, since export opens a modal folder chooser.
		SwingUtilities.invokeLater(() -> panel.dxfButton.doClick());
		choose(dir.toFile());
		File top = dir.resolve("top.dxf").toFile();
		// The files may still be written after the chooser closes, so this polls until top.dxf
		// ends with EOF before reading all three.
		waitFor(() -> {
			try {
				return top.exists() && new String(Files.readAllBytes(top.toPath())).endsWith("EOF");
			} catch (Exception e) {
				return false;
			}
		}, "top.dxf");
		for (String name : new String[] { "front.dxf", "side.dxf", "top.dxf" }) {
			String dxf = new String(Files.readAllBytes(dir.resolve(name)));
			assertTrue(dxf.contains("POLYLINE") && dxf.contains("VERTEX"), name);
		}
	}

	@Test
	void anOutlineRunsOnWhereTwoDarkCornersMeet() throws Exception {
		// three 10-pixel squares down a diagonal, each touching the next at a corner
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 120);
		g.setColor(Color.BLACK);
		for (int i = 0; i < 3; i++) {
			// Squares at (40,40), (50,50) and (60,60) share only corner points, so a single
			// outline means diagonally touching pixels are joined.
			g.fillRect(40 + 10 * i, 40 + 10 * i, 10, 10);
		}
		g.dispose();
		assertEquals(1, frame.view3DPanel.getOutline(img).size());
	}

	@Test
	void aDetailedSilhouetteHasAnOutlineForEachSwitch() throws Exception {
		ArrayList<ArrayList[]> result = new ArrayList<>();
		// getSilouette runs on the event thread and its result is carried out through the list;
		// element 0 is read as the front view.
		edt(() -> result.add(frame.view3DPanel.getSilouette(true, false, 0x1, 170.0)));
		ArrayList front = result.get(0)[0];
		assertEquals(frame.topPoints[0].getSwitches().size(), front.size());
		for (Object outline : front) {
			assertFalse(((ArrayList) outline).isEmpty());
		}
	}
}
