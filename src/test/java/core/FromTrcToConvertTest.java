/*
 * Checks FromTrcToConvert against the TRCFileFormat it wraps, with both loaded once from the
 * sample and shared by the tests. Converted marker vectors must equal the raw coordinates with
 * their axes remapped, and every named segment's matrix must be a proper rotation.
 */
package core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import melneren.CoordinatesParam;
import melneren.TRCFileFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FromTrcToConvertTest {

	static TRCFileFormat trc;
	static FromTrcToConvert convert;

	@BeforeAll
	static void load() {
		trc = new TRCFileFormat();
		assertTrue(trc.ReadFile(new File("data/sample.trc")));
		convert = new FromTrcToConvert(trc);
	}

	@Test
	void remapsTheAxes() {
		CoordinatesParam p = new CoordinatesParam();
		assertTrue(trc.GetMarkerPosition(p, 3, TRCFileFormat.MARKERID_R_Knee));
		Vector3d v = convert.GetAfterConvertVec3d(TRCFileFormat.MARKERID_R_Knee, 3);
		// The remap sends raw (X, Y, Z) to (X, Z, -Y), so raw Y comes back negated as z.
		assertEquals(new Vector3d(p.m_dXPos, p.m_dZPos, -p.m_dYPos), v);
		// three frames and a half: halfway between frames 3 and 4, remapped the same way
		CoordinatesParam q = new CoordinatesParam();
		trc.GetMarkerPosition(q, 4, TRCFileFormat.MARKERID_R_Knee);
		Vector3d half = convert.GetLinearAssistantInterval(TRCFileFormat.MARKERID_R_Knee, 3.5 / 60.0);
		// Only y and z are checked; each must be the mean of frames 3 and 4 after that same remap.
		assertEquals((p.m_dZPos + q.m_dZPos) / 2, half.y, 1e-9);
		assertEquals(-(p.m_dYPos + q.m_dYPos) / 2, half.z, 1e-9);
	}

	@Test
	void segmentMatricesAreOrthonormal() {
		String[] names = { "Hips", "Neck", "RightUpArm", "RightLowArm", "RightHand", "LeftUpArm", "LeftLowArm",
				"LeftHand", "RightUpLeg", "RightLowLeg", "RightFoot", "LeftUpLeg", "LeftLowLeg", "LeftFoot" };
		for (String name : names) {
			Matrix3d m = convert.GetMatrix3dSegment(name, 0.2);
			Matrix3d product = new Matrix3d();
			// m times its transpose is the identity only when its columns are orthonormal, and a
			// determinant of 1 then rules out a reflection.
			product.mulTransposeRight(m, m);
			Matrix3d identity = new Matrix3d();
			identity.setIdentity();
			assertTrue(identity.epsilonEquals(product, 1e-9), name + " " + m);
			assertEquals(1.0, m.determinant(), 1e-9, name);
		}
	}
}
