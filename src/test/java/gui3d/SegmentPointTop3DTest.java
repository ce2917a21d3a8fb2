/*
 * Builds a SegmentPointTop3D from the sample once and checks that update(time) poses it from
 * FromTrcToConvert. The root translation must follow the waist position scaled by 0.01, and each
 * segment's joint must carry that segment's rotation for the same time. A negative time must reset
 * every rotation to the identity while leaving joint translations where they were.
 */
package gui3d;

import static org.junit.jupiter.api.Assertions.*;

import core.FromTrcToConvert;

import java.io.File;

import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import melneren.TRCFileFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SegmentPointTop3DTest {

	static FromTrcToConvert convert;
	static SegmentPointTop3D figure;

	@BeforeAll
	static void build() {
		TRCFileFormat trc = new TRCFileFormat();
		assertTrue(trc.ReadFile(new File("data/sample.trc")));
		convert = new FromTrcToConvert(trc);
		figure = new SegmentPointTop3D(convert);
	}

	/** The joint of segment i: each Switch hangs directly on its joint. */
	static Transform3D joint(int i) {
		Transform3D t3d = new Transform3D();
		((TransformGroup) ((Switch) figure.getSwitches().get(i)).getParent()).getTransform(t3d);
		return t3d;
	}

	@Test
	void updatePosesEveryJointAtTheTime() {
		figure.update(0.3);
		Transform3D rootT3d = new Transform3D();
		figure.getTranslationGroup().getTransform(rootT3d);
		Vector3d root = new Vector3d();
		rootT3d.get(root);
		Vector3d waist = convert.GetVector3dWaist(0.3);
		waist.scale(0.01);
		assertTrue(waist.epsilonEquals(root, 1e-9), root + " " + waist);
		// The loop below takes switch i to belong to SEGMENT_NAMES[i].
		assertEquals(14, figure.getSwitches().size());
		for (int i = 0; i < SegmentPointTop3D.SEGMENT_NAMES.length; i++) {
			Matrix3d rot = new Matrix3d();
			joint(i).get(rot);
			Matrix3d expected = convert.GetMatrix3dSegment(SegmentPointTop3D.SEGMENT_NAMES[i], 0.3);
			// The tolerance is looser here than for the root, at 1e-6.
			assertTrue(expected.epsilonEquals(rot, 1e-6), SegmentPointTop3D.SEGMENT_NAMES[i]);
		}
	}

	@Test
	void negativeTimeGivesTheUprightPoseInPlace() {
		// Posing at 0.1 first means the check below shows that -1.0 leaves joint 0's translation
		// where the previous pose put it.
		figure.update(0.1);
		Vector3d before = new Vector3d();
		joint(0).get(before);
		figure.update(-1.0);
		Vector3d after = new Vector3d();
		joint(0).get(after);
		assertTrue(before.epsilonEquals(after, 1e-12));
		Matrix3d identity = new Matrix3d();
		identity.setIdentity();
		for (int i = 0; i < 14; i++) {
			Matrix3d rot = new Matrix3d();
			joint(i).get(rot);
			assertTrue(identity.epsilonEquals(rot, 1e-12), SegmentPointTop3D.SEGMENT_NAMES[i]);
		}
	}
}
