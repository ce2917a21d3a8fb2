/*
 * Checks TRCFileFormat reading against the sample and against edited copies written in MS932 to a
 * temporary folder. Tests change single lines or cells of the sample's text, write it back with a
 * chosen line end, read it through ReadFile or Read(path), then check the header check, element
 * count, frame and time text, and measured and derived marker positions.
 */
package melneren;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TRCFileFormatTest {

	static final Charset SJIS = Charset.forName("MS932");

	@TempDir
	Path dir;

	/** The sample's lines, without their line ends. */
	static List<String> sampleLines() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("data/sample.trc")), SJIS);
		// The sample's lines end in CR LF, so splitting on it gives the bare lines.
		return new ArrayList<>(Arrays.asList(text.split("\r\n")));
	}

	File write(List<String> lines, String eol) throws Exception {
		File file = dir.resolve("motion.trc").toFile();
		// Every line, the last included, is followed by eol.
		Files.write(file.toPath(), (String.join(eol, lines) + eol).getBytes(SJIS));
		return file;
	}

	TRCFileFormat read(List<String> lines) throws Exception {
		TRCFileFormat trc = new TRCFileFormat();
		assertTrue(trc.ReadFile(write(lines, "\r\n")));
		return trc;
	}

	/** Frame 1 of the sample with marker m at (m, 2m, 3m), but for the pelvis markers. */
	static List<String> linesWithHandFrame() throws Exception {
		List<String> lines = sampleLines();
		// Index 6 is the first data row, frame 1.
		String[] cells = lines.get(6).split("\t");
		for (int m = 1; m <= 33; m++) {
			for (int axis = 0; axis < 3; axis++) {
				// Marker m's X, Y and Z sit in cells 3m-1 to 3m+1 after the two leading cells,
				// which are kept: marker 1 uses cells 2, 3 and 4.
				cells[m * 3 - 1 + axis] = String.valueOf(m * (axis + 1));
			}
		}
		// R.ASIS (-100,0,0), L.ASIS (100,0,0), V.Sacral (0,100,0)
		String[][] pelvis = { { "-100", "0", "0" }, { "100", "0", "0" }, { "0", "100", "0" } };
		for (int m = 19; m <= 21; m++) {
			System.arraycopy(pelvis[m - 19], 0, cells, m * 3 - 1, 3);
		}
		lines.set(6, String.join("\t", cells));
		return lines;
	}

	static void assertPosition(double x, double y, double z, TRCFileFormat trc, int marker) {
		CoordinatesParam p = new CoordinatesParam();
		assertTrue(trc.GetMarkerPosition(p, 0, marker), "marker " + marker);
		assertArrayEquals(new double[] { x, y, z }, new double[] { p.m_dXPos, p.m_dYPos, p.m_dZPos }, 1e-9,
				"marker " + marker);
	}

	@Test
	void readsTheSampleAndAcceptsItsHeader() throws Exception {
		TRCFileFormat trc = new TRCFileFormat();
		assertTrue(trc.ReadFile(new File("data/sample.trc")));
		// One element per line: 6 header lines and 31 data rows.
		assertEquals(6 + 31, trc.GetElementCount());
		assertTrue(trc.CheckHeader());
		assertEquals("31", trc.GetTotalFrame());
		assertEquals("31", trc.GetFrame(30));
		// Index 30 is the 31st row, frame 31, at time 0.500.
		assertEquals("0.500", trc.GetTime(30));
	}

	@Test
	void refusesAnOffHeader() throws Exception {
		List<String> keyword = sampleLines();
		keyword.set(1, keyword.get(1).replace("CameraRate", "CamRate"));
		assertFalse(read(keyword).CheckHeader(), "wrong keyword");

		List<String> count = sampleLines();
		count.remove(count.size() - 1);
		// Dropping the last line leaves 30 rows against a header count of 31.
		assertFalse(read(count).CheckHeader(), "NumFrames does not match the rows");

		List<String> gap = sampleLines();
		gap.set(10, gap.get(10).replaceFirst("^5\t", "6\t"));
		assertFalse(read(gap).CheckHeader(), "frame numbers with a gap");
	}

	@Test
	void readsEachKindOfLineEnd() throws Exception {
		for (String eol : new String[] { "\r", "\n", "\r\n" }) {
			File file = write(sampleLines(), eol);
			TRCFileFormat byFile = new TRCFileFormat();
			TRCFileFormat byName = new TRCFileFormat();
			assertTrue(byFile.ReadFile(file));
			assertTrue(byName.Read(file.getPath()));
			for (TRCFileFormat trc : new TRCFileFormat[] { byFile, byName }) {
				// The same 37 elements each way: a lone CR, a lone LF or CR LF each ends a line.
				assertEquals(37, trc.GetElementCount(), "line end " + eol.length());
				assertTrue(trc.CheckHeader());
			}
		}
	}

	@Test
	void aCopyOfAReadFileKeepsItsText() throws Exception {
		TRCFileFormat byFile = new TRCFileFormat();
		TRCFileFormat byName = new TRCFileFormat();
		assertTrue(byFile.ReadFile(new File("data/sample.trc")));
		assertTrue(byName.Read("data/sample.trc"));
		int knee = TRCFileFormat.GetMarkerIDOfMarkerName("R.Knee");
		for (TRCFileFormat trc : new TRCFileFormat[] { byFile, byName }) {
			// The copy is made from a reader built either way and must answer the same R.Knee
			// position.
			TRCFileFormat copy = new TRCFileFormat(trc);
			assertTrue(copy.CheckHeader());
			CoordinatesParam p = new CoordinatesParam();
			assertTrue(trc.GetMarkerPosition(p, 0, knee));
			assertPosition(p.m_dXPos, p.m_dYPos, p.m_dZPos, copy, knee);
		}
	}

	@Test
	void anEndPastTheLastFrameMeansTheWholeRecording() throws Exception {
		TRCFileFormat trc = new TRCFileFormat();
		assertTrue(trc.ReadFile(new File("data/sample.trc")));
		int knee = TRCFileFormat.GetMarkerIDOfMarkerName("R.Knee");
		// all of it is the last of the 31 frames, half of it frame 15
		int[][] fractionAndFrame = { { 1, 1, 30 }, { 1, 2, 15 } };
		for (int[] f : fractionAndFrame) {
			CoordinatesParam p = new CoordinatesParam();
			// Start 0 and end 1000 act as frames 0 to 30: fraction 1/1 gives frame 30 and 1/2
			// gives 30 / 2 = 15.
			assertTrue(trc.GetNormalizedMarkerPosition(p, 0, 1000, f[0], f[1], knee));
			CoordinatesParam frame = new CoordinatesParam();
			assertTrue(trc.GetMarkerPosition(frame, f[2], knee));
			assertArrayEquals(new double[] { frame.m_dXPos, frame.m_dYPos, frame.m_dZPos },
					new double[] { p.m_dXPos, p.m_dYPos, p.m_dZPos }, 1e-9, f[0] + "/" + f[1]);
		}
	}

	@Test
	void keepsShiftJisCharactersWhole() throws Exception {
		List<String> lines = sampleLines();
		lines.set(0, "PathFileType\t4\t(X/Y/Z)\t表示の歩行.trc");
		// A header line holding double-byte characters still passes the check.
		assertTrue(read(lines).CheckHeader());

		byte[] name = "表示の歩行\tx".getBytes(SJIS);
		TRCFileFormatElement element = new TRCFileFormatElement();
		// Read takes a start and a length; the tab splits the name from x into 2 elements.
		assertTrue(element.Read(name, 0, name.length));
		assertEquals(2, element.GetElementCount());
		assertEquals("表示の歩行", element.GetParam(name, 0));

		// a lead byte takes the next byte as its trail, even when that byte is a tab
		byte[] trail = { 'a', 0x09, (byte) 0x82, 0x09, 'b' };
		// 0x82 takes the tab after it, so only the first tab splits: 'a' and the rest make 2.
		assertTrue(element.Read(trail, 0, trail.length));
		assertEquals(2, element.GetElementCount());
		// Start 2 with length 4 ends at 6, past the 5 bytes.
		assertFalse(element.Read(trail, 2, 4), "span past the buffer");
	}

	@Test
	void answersMeasuredAndVirtualMarkers() throws Exception {
		TRCFileFormat trc = read(linesWithHandFrame());
		assertPosition(4, 8, 12, trc, TRCFileFormat.MARKERID_R_Shoulder);
		// The expected values follow from the (m, 2m, 3m) layout and the pelvis triangle; the two
		// ASIS markers average to the origin.
		assertPosition(0, 0, 0, trc, TRCFileFormat.MARKERID_V_Mid_ASIS);
		assertPosition(0, 44, 0, trc, TRCFileFormat.MARKERID_V_Pelvis_Origin);
		// Y towards this side's ASIS, Z up on the right and down on the left, X backwards
		assertPosition(-64, 44, -68, trc, TRCFileFormat.MARKERID_V_R_Hip_JC);
		assertPosition(64, 44, -68, trc, TRCFileFormat.MARKERID_V_L_Hip_JC);
		assertPosition(7 + 1.4 * 2, 14 + 1.4 * 4, 21 + 1.4 * 6, trc, TRCFileFormat.MARKERID_V_R_Hand);
		// Marker 27's position with 20 taken off Z.
		assertPosition(27, 54, 81 - 20, trc, TRCFileFormat.MARKERID_V_R_Toe_Offset_Static);
	}

	@Test
	void anEmptyCellGivesFalseAndZero() throws Exception {
		List<String> lines = linesWithHandFrame();
		String[] cells = lines.get(6).split("\t");
		cells[TRCFileFormat.MARKERID_R_Shoulder * 3] = "";
		lines.set(6, String.join("\t", cells));
		CoordinatesParam p = new CoordinatesParam();
		p.m_dYPos = 99;
		// Only R.Shoulder's Y cell, at 3m, is blank; the read fails, yet X and Z are still filled
		// and Y is set to zero over the 99.
		assertFalse(read(lines).GetMarkerPosition(p, 0, TRCFileFormat.MARKERID_R_Shoulder));
		assertArrayEquals(new double[] { 4, 0, 12 }, new double[] { p.m_dXPos, p.m_dYPos, p.m_dZPos });
	}
}
