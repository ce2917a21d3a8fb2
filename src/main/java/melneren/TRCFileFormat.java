/*
 * Loads a marker-trajectory text file into memory, splits it into line records, checks its fixed
 * header layout and returns marker coordinates per frame, including virtual markers derived from
 * measured ones. ReadFile or Read must run first: they fill m_pchText and m_pElement, and every
 * later query goes through GetElement and passes m_pchText back to the element, so the two fields
 * must stay in step. CheckHeader compares rows 0 to 4 with the static keyword tables, requires a
 * blank row 5, and checks that the rows from 6 on are numbered 1 to N. GetMarkerPosition reads a
 * marker's X/Y/Z columns or builds a virtual marker from other markers through the private
 * helpers, and GetNormalizedMarkerPosition interpolates that result across a range of frames.
 */
package melneren;

import java.io.File;
import java.io.FileInputStream;

/////////////////////////////////////////////////////////////////////////////
// TRCFileFormat

public class
	TRCFileFormat
	implements Cloneable

{

	/**
	 * IDs 1 to 33 have their own X/Y/Z columns in each frame row, and 34 to 49 are computed by
	 * GetMarkerPosition. s_aMarkerInfo gives each its name in row 3.
	 */
	public static final int
		MARKERID_NONE = 0 ;

	public static final int
		MARKERID_Top_Head = 1 ;

	public static final int
		MARKERID_Front_Head = 2 ;

	public static final int
		MARKERID_Rear_Head = 3 ;

	public static final int
		MARKERID_R_Shoulder = 4 ;

	public static final int
		MARKERID_R_Offset = 5 ;

	public static final int
		MARKERID_R_UpperArm = 6 ;

	public static final int
		MARKERID_R_Elbow = 7 ;

	public static final int
		MARKERID_R_ForeArm = 8 ;

	public static final int
		MARKERID_R_Wrist = 9 ;

	public static final int
		MARKERID_R_Wris_Medial = 10 ;

	public static final int
		MARKERID_R_Hand = 11 ;

	public static final int
		MARKERID_L_Shoulder = 12 ;

	public static final int
		MARKERID_L_UpperArm = 13 ;

	public static final int
		MARKERID_L_Elbow = 14 ;

	public static final int
		MARKERID_L_ForeArm = 15 ;

	public static final int
		MARKERID_L_Wrist = 16 ;

	public static final int
		MARKERID_L_Wrist_Medial = 17 ;

	public static final int
		MARKERID_L_Hand = 18 ;

	public static final int
		MARKERID_R_ASIS = 19 ;

	public static final int
		MARKERID_L_ASIS = 20 ;

	public static final int
		MARKERID_V_Sacral = 21 ;

	public static final int
		MARKERID_R_Thigh = 22 ;

	public static final int
		MARKERID_R_Knee = 23 ;

	public static final int
		MARKERID_R_Shank = 24 ;

	public static final int
		MARKERID_R_Ankle = 25 ;

	public static final int
		MARKERID_R_Heel = 26 ;

	public static final int
		MARKERID_R_Toe = 27 ;

	public static final int
		MARKERID_L_Thigh = 28 ;

	public static final int
		MARKERID_L_Knee = 29 ;

	public static final int
		MARKERID_L_Shank = 30 ;

	public static final int
		MARKERID_L_Ankle = 31 ;

	public static final int
		MARKERID_L_Heel = 32 ;

	public static final int
		MARKERID_L_Toe = 33 ;

	public static final int
		MARKERID_V_Mid_ASIS = 34 ;

	public static final int
		MARKERID_V_Pelvis_Origin = 35 ;

	public static final int
		MARKERID_V_R_Hip_JC = 36 ;

	public static final int
		MARKERID_V_L_Hip_JC = 37 ;

	public static final int
		MARKERID_V_R_Knee_JC = 38 ;

	public static final int
		MARKERID_V_L_Knee_JC = 39 ;

	public static final int
		MARKERID_V_R_Ankle_JC = 40 ;

	public static final int
		MARKERID_V_L_Ankle_JC = 41 ;

	public static final int
		MARKERID_V_Mid_Hip = 42 ;

	public static final int
		MARKERID_V_Mid_Shoulder = 43 ;

	public static final int
		MARKERID_V_R_Hand = 44 ;

	public static final int
		MARKERID_V_L_Hand = 45 ;

	public static final int
		MARKERID_V_R_Toe_Offset_Static = 46 ;

	public static final int
		MARKERID_V_L_Toe_Offset_Static = 47 ;

	public static final int
		MARKERID_V_R_Toe_Offset = 48 ;

	public static final int
		MARKERID_V_L_Toe_Offset = 49 ;

	/**
	 * Pairs a row-3 marker name with its ID. Only the static lookup table and
	 * GetMarkerIDOfMarkerName use it.
	 */
	private static class
		MarkerInfo
		implements Cloneable
	{
		public String
			m_pchMarkerName ;

		public int
			m_iMarkerID ;

		public
			MarkerInfo (
				String pchMarkerName,
				int iMarkerID
			)
		{
			m_pchMarkerName = new String( pchMarkerName ) ;
			m_iMarkerID = iMarkerID ;
		}

		public
			MarkerInfo (
				final MarkerInfo rSrc
			)
		{
			m_pchMarkerName = new String( rSrc.m_pchMarkerName ) ;
			m_iMarkerID = rSrc.m_iMarkerID ;
		}

		/**
		 * Copies the name into a new String. Because the class implements Cloneable, super.clone
		 * does not throw, so the null branch is not reached in practice.
		 */
		public Object
			clone (
			)
		{
			try {
				MarkerInfo ret = (MarkerInfo)super.clone();
				ret.m_pchMarkerName = new String(this.m_pchMarkerName);
				ret.m_iMarkerID = m_iMarkerID;
				return ret;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

	}

	/**
	 * Expected first three columns of row 0. CheckHeader also requires that row to have exactly
	 * four columns, so the fourth column must exist but is never compared.
	 */
	private static final String[]
		s_apszHeader0Keyword =
		{
			"PathFileType",
			"4",
			"(X/Y/Z)"
		} ;

	/**
	 * Expected column names of row 1. Index 2, "NumFrames", is the column whose value in row 2
	 * GetTotalFrame reads as the frame count.
	 */
	private static final String[]
		s_apszHeader1Keyword =
		{
			"DataRate",
			"CameraRate",
			"NumFrames",
			"NumMarkers",
			"Units",
			"OrigDataRate",
			"OrigDataStartFrame",
			"OrigNumFrames"
		} ;

	/**
	 * Expected values of row 2, compared only where s_aiHeader2KeywordValid is true. The empty
	 * entries at indexes 2 and 7 are never compared, so NumFrames and OrigNumFrames may hold any
	 * value.
	 */
	private static final String[]
		s_apszHeader2Keyword =
		{
			"60.00",
			"60.00",
			"",
			"33",
			"mm",
			"60.00",
			"1",
			""
		} ;

	// columns of header row 2 that are compared against s_apszHeader2Keyword
	private static final boolean[]
		s_aiHeader2KeywordValid =
		{
			true,
			true,
			false,
			true,
			true,
			true,
			true,
			false,
		} ;

	/**
	 * Expected row 3: "Frame#", "Time", then each marker name followed by two empty columns. There
	 * is one group of three for each ID from 1 to 49, in ID order. The array's length is also the
	 * exact column count CheckHeader requires of row 3.
	 */
	private static final String[]
		s_apszHeader3Keyword =
		{
			"Frame#",
			"Time",
			"Top.Head",
			"",
			"",
			"Front.Head",
			"",
			"",
			"Rear.Head",
			"",
			"",
			"R.Shoulder",
			"",
			"",
			"R.Offset",
			"",
			"",
			"R.UpperArm",
			"",
			"",
			"R.Elbow",
			"",
			"",
			"R.ForeArm",
			"",
			"",
			"R.Wrist",
			"",
			"",
			"R.Wris.Medial",
			"",
			"",
			"R.Hand",
			"",
			"",
			"L.Shoulder",
			"",
			"",
			"L.UpperArm",
			"",
			"",
			"L.Elbow",
			"",
			"",
			"L.ForeArm",
			"",
			"",
			"L.Wrist",
			"",
			"",
			"L.Wrist.Medial",
			"",
			"",
			"L.Hand",
			"",
			"",
			"R.ASIS",
			"",
			"",
			"L.ASIS",
			"",
			"",
			"V.Sacral",
			"",
			"",
			"R.Thigh",
			"",
			"",
			"R.Knee",
			"",
			"",
			"R.Shank",
			"",
			"",
			"R.Ankle",
			"",
			"",
			"R.Heel",
			"",
			"",
			"R.Toe",
			"",
			"",
			"L.Thigh",
			"",
			"",
			"L.Knee",
			"",
			"",
			"L.Shank",
			"",
			"",
			"L.Ankle",
			"",
			"",
			"L.Heel",
			"",
			"",
			"L.Toe",
			"",
			"",
			"V_Mid_ASIS",
			"",
			"",
			"V_Pelvis_Origin",
			"",
			"",
			"V_R.Hip_JC",
			"",
			"",
			"V_L.Hip_JC",
			"",
			"",
			"V_R.Knee_JC",
			"",
			"",
			"V_L.Knee_JC",
			"",
			"",
			"V_R.Ankle_JC",
			"",
			"",
			"V_L.Ankle_JC",
			"",
			"",
			"V_Mid_Hip",
			"",
			"",
			"V_Mid_Shoulder",
			"",
			"",
			"V_R.Hand",
			"",
			"",
			"V_L.Hand",
			"",
			"",
			"V_R.Toe_Offset_Static",
			"",
			"",
			"V_L.Toe_Offset_Static",
			"",
			"",
			"V_R.Toe_Offset",
			"",
			"",
			"V_L.Toe_Offset",
			"",
			""
		} ;

	/**
	 * Expected row 4: two empty columns, then X/Y/Z labels numbered 1 to 33. That gives 2 + 3 × 33
	 * = 101 columns, and CheckHeader requires exactly that many.
	 */
	private static final String[]
		s_apszHeader4Keyword =
		{
			"",
			"",
			"X1", "Y1", "Z1", "X2", "Y2", "Z2", "X3", "Y3", "Z3",
			"X4", "Y4", "Z4", "X5", "Y5", "Z5", "X6", "Y6", "Z6",
			"X7", "Y7", "Z7", "X8", "Y8", "Z8", "X9", "Y9", "Z9",
			"X10", "Y10", "Z10", "X11", "Y11", "Z11", "X12", "Y12", "Z12",
			"X13", "Y13", "Z13", "X14", "Y14", "Z14", "X15", "Y15", "Z15",
			"X16", "Y16", "Z16", "X17", "Y17", "Z17", "X18", "Y18", "Z18",
			"X19", "Y19", "Z19", "X20", "Y20", "Z20", "X21", "Y21", "Z21",
			"X22", "Y22", "Z22", "X23", "Y23", "Z23", "X24", "Y24", "Z24",
			"X25", "Y25", "Z25", "X26", "Y26", "Z26", "X27", "Y27", "Z27",
			"X28", "Y28", "Z28", "X29", "Y29", "Z29", "X30", "Y30", "Z30",
			"X31", "Y31", "Z31", "X32", "Y32", "Z32", "X33", "Y33", "Z33"
		} ;

	/**
	 * Name-to-ID table for GetMarkerIDOfMarkerName, with one entry per ID from 1 to 49 in ID
	 * order. The names match the row-3 headings character for character.
	 */
	private static final MarkerInfo[]
		s_aMarkerInfo =
		{
			new MarkerInfo( "Top.Head", MARKERID_Top_Head ),
			new MarkerInfo( "Front.Head", MARKERID_Front_Head ),
			new MarkerInfo( "Rear.Head", MARKERID_Rear_Head ),
			new MarkerInfo( "R.Shoulder", MARKERID_R_Shoulder ),
			new MarkerInfo( "R.Offset", MARKERID_R_Offset ),
			new MarkerInfo( "R.UpperArm", MARKERID_R_UpperArm ),
			new MarkerInfo( "R.Elbow", MARKERID_R_Elbow ),
			new MarkerInfo( "R.ForeArm", MARKERID_R_ForeArm ),
			new MarkerInfo( "R.Wrist", MARKERID_R_Wrist ),
			new MarkerInfo( "R.Wris.Medial", MARKERID_R_Wris_Medial ),
			new MarkerInfo( "R.Hand", MARKERID_R_Hand ),
			new MarkerInfo( "L.Shoulder", MARKERID_L_Shoulder ),
			new MarkerInfo( "L.UpperArm", MARKERID_L_UpperArm ),
			new MarkerInfo( "L.Elbow", MARKERID_L_Elbow ),
			new MarkerInfo( "L.ForeArm", MARKERID_L_ForeArm ),
			new MarkerInfo( "L.Wrist", MARKERID_L_Wrist ),
			new MarkerInfo( "L.Wrist.Medial", MARKERID_L_Wrist_Medial ),
			new MarkerInfo( "L.Hand", MARKERID_L_Hand ),
			new MarkerInfo( "R.ASIS", MARKERID_R_ASIS ),
			new MarkerInfo( "L.ASIS", MARKERID_L_ASIS ),
			new MarkerInfo( "V.Sacral", MARKERID_V_Sacral ),
			new MarkerInfo( "R.Thigh", MARKERID_R_Thigh ),
			new MarkerInfo( "R.Knee", MARKERID_R_Knee ),
			new MarkerInfo( "R.Shank", MARKERID_R_Shank ),
			new MarkerInfo( "R.Ankle", MARKERID_R_Ankle ),
			new MarkerInfo( "R.Heel", MARKERID_R_Heel ),
			new MarkerInfo( "R.Toe", MARKERID_R_Toe ),
			new MarkerInfo( "L.Thigh", MARKERID_L_Thigh ),
			new MarkerInfo( "L.Knee", MARKERID_L_Knee ),
			new MarkerInfo( "L.Shank", MARKERID_L_Shank ),
			new MarkerInfo( "L.Ankle", MARKERID_L_Ankle ),
			new MarkerInfo( "L.Heel", MARKERID_L_Heel ),
			new MarkerInfo( "L.Toe", MARKERID_L_Toe ),
			new MarkerInfo( "V_Mid_ASIS", MARKERID_V_Mid_ASIS ),
			new MarkerInfo( "V_Pelvis_Origin", MARKERID_V_Pelvis_Origin ),
			new MarkerInfo( "V_R.Hip_JC", MARKERID_V_R_Hip_JC ),
			new MarkerInfo( "V_L.Hip_JC", MARKERID_V_L_Hip_JC ),
			new MarkerInfo( "V_R.Knee_JC", MARKERID_V_R_Knee_JC ),
			new MarkerInfo( "V_L.Knee_JC", MARKERID_V_L_Knee_JC ),
			new MarkerInfo( "V_R.Ankle_JC", MARKERID_V_R_Ankle_JC ),
			new MarkerInfo( "V_L.Ankle_JC", MARKERID_V_L_Ankle_JC ),
			new MarkerInfo( "V_Mid_Hip", MARKERID_V_Mid_Hip ),
			new MarkerInfo( "V_Mid_Shoulder", MARKERID_V_Mid_Shoulder ),
			new MarkerInfo( "V_R.Hand", MARKERID_V_R_Hand ),
			new MarkerInfo( "V_L.Hand", MARKERID_V_L_Hand ),
			new MarkerInfo( "V_R.Toe_Offset_Static", MARKERID_V_R_Toe_Offset_Static ),
			new MarkerInfo( "V_L.Toe_Offset_Static", MARKERID_V_L_Toe_Offset_Static ),
			new MarkerInfo( "V_R.Toe_Offset", MARKERID_V_R_Toe_Offset ),
			new MarkerInfo( "V_L.Toe_Offset", MARKERID_V_L_Toe_Offset )
		} ;

	/**
	 * Number of lines parsed into elements. Rows 0 to 5 are header and every row from 6 on is one
	 * frame, so the frame count is m_iCount - 6.
	 */
	private int
		m_iCount ;

	/**
	 * One element per parsed line, in file order. After a read it has length m_iCount, and it is
	 * null when no line was parsed.
	 */
	private TRCFileFormatElement[]
		m_pElement ;

	/**
	 * Length of m_pchText, which is the file size plus one after a successful read.
	 */
	private int
		m_iTextSize ;

	/**
	 * The whole file's bytes, with every CR and LF overwritten by 0. Elements hold positions into
	 * this buffer and are always queried with it passed in.
	 */
	private byte[]
		m_pchText ;

	/**
	 * Starts with no rows, so GetElement returns null and the getters return null or false until a
	 * read succeeds.
	 */
	public TRCFileFormat (
	)
	{
		m_iCount = 0 ;

		m_pElement = null ;

		m_iTextSize = 0 ;

		m_pchText = null ;

	}

	/**
	 * Deep copy. When the source has zero rows or no text, the matching fields keep their Java
	 * defaults of 0 and null.
	 */
	public
		TRCFileFormat (
			final TRCFileFormat rSrc
		)
	{
		int
			i ;

		if( rSrc.m_iCount > 0 ){
			m_pElement = new TRCFileFormatElement[ rSrc.m_iCount ] ;
			if( m_pElement != null ){
				m_iCount = rSrc.m_iCount ;
				for( i = 0 ; i < m_iCount ; i ++ ){
					m_pElement[i] = new TRCFileFormatElement(rSrc.m_pElement[i]) ;
				}
			}
		}

		// The text is copied byte by byte so the copy's elements are read against the copy's own
		// buffer.
		if( rSrc.m_iTextSize > 0 ){
			m_pchText = new byte[ rSrc.m_iTextSize ] ;
			if( m_pchText != null ){
				m_iTextSize = rSrc.m_iTextSize ;
				for( i = 0 ; i < m_iTextSize ; i ++ ){
					m_pchText[i] = rSrc.m_pchText[i] ;
				}
			}
		}
	}

	/**
	 * Deep copy, like the copy constructor, except that it always allocates the element array
	 * (length 0 when empty) and clones the text only when it exists.
	 */
	public Object
		clone (
		)
	{
		try {
			int
				i ;

			TRCFileFormat ret = (TRCFileFormat)super.clone();

			ret.m_iCount = m_iCount ;
			ret.m_pElement = new TRCFileFormatElement[m_iCount] ;
			for( i = 0 ; i < m_iCount ; i ++ ){
				ret.m_pElement[i] = new TRCFileFormatElement(m_pElement[i]) ;
			}

			ret.m_iTextSize = m_iTextSize ;
			ret.m_pchText = ( m_pchText != null ) ? m_pchText.clone() : null ;

			return ret ;

		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Reads the file into m_pchText, splits it into lines, parses each line into an element and
	 * stores the elements in m_pElement. It returns false when opening, sizing or reading the file
	 * fails, or when any line fails Element.Read. In that last case the lines that did parse are
	 * still stored.
	 */
	public boolean
		ReadFile (
			File pchFileName
		)
	{
		FileInputStream
			fileInputStream ;

		int
			iAvailableSize ;

		int
			iReadSize ;

		int
			i ;

		TextParseBuffer
			textParseBuffer ;

		TRCFileFormatElementList
			trcFileFormatElementList ;

		int
			iLines ;

		TRCFileFormatElement
			Element ;

		boolean
			bErrorInReadElement ;

		TRCFileFormatElementNode
			pNode ;

		int
			iWorkOffset ;

		long
			dWorkSize ;

		MultiChar
			ddMultiChar ;

		boolean
			bFoundEOF ;

		boolean
			bTerminated ;

		bErrorInReadElement = false ;

		// The fields are cleared first, so a failed read never leaves rows from an earlier read.
		m_iCount = 0 ;
		m_pElement = null ;
		m_iTextSize = 0 ;
		m_pchText = null ;

		try {
			fileInputStream = new FileInputStream( pchFileName ) ;
			iAvailableSize = 0 ;
		}
		catch (Exception e) {
			return false ;
		}

		try {
			// available() is taken as the file size. The read below must return exactly this count
			// or the method fails.
			iAvailableSize = fileInputStream.available() ;
		}
		catch (Exception e) {
			return false ;
		}

		// One byte more than the file so the buffer always ends in a 0 byte.
		m_pchText = new byte[iAvailableSize+1] ;
		m_iTextSize = m_pchText.length ;

		for( i = 0 ; i < iAvailableSize+1 ; i ++ ){
			m_pchText[i] = 0 ;
		}

		iReadSize = 0 ;

		try {
			// A single read call fills the buffer, and the stream is closed in the same try. An
			// exception in either call returns false.
			iReadSize = fileInputStream.read( m_pchText );
			fileInputStream.close() ;
		} catch (Exception e) {
			return false ;
		}

		if( iReadSize != iAvailableSize ){
			return false ;
		}

		textParseBuffer = new TextParseBuffer( m_pchText ) ;

		trcFileFormatElementList = new TRCFileFormatElementList() ;

		iWorkOffset = 0 ;
		dWorkSize = 0 ;

		bFoundEOF = false ;

		iLines = 0 ;

		bTerminated = false ;

		// Scans character by character through TextParseBuffer until the offset reaches the file
		// size or a 0 byte is met. dWorkSize counts the bytes of the current line since
		// iWorkOffset.
		for( i = 0 ;
			textParseBuffer.GetCurrentOffset() < iAvailableSize
			&& !bFoundEOF ; )
		{

			ddMultiChar = new MultiChar() ;
			textParseBuffer.GetCurrentMultiChar( ddMultiChar ) ;

			bTerminated = false ;

			// A 0 byte inside the file still closes the current line as an element, then stops the
			// scan.
			if( ddMultiChar.IsEqual( (byte)0x00 ) ){
				bTerminated = true ;
				bFoundEOF = true ;
			} else if( ddMultiChar.IsEqual( (byte)0x0d ) ){
				m_pchText[textParseBuffer.GetCurrentOffset()] =
					0x00 ;
				textParseBuffer.IncrementPointer() ;

				textParseBuffer.GetCurrentMultiChar( ddMultiChar ) ;
				if( ddMultiChar.IsEqual( (byte)0x0a ) ){
					m_pchText[textParseBuffer.GetCurrentOffset()] =
						0x00 ;
					textParseBuffer.IncrementPointer() ;
				}
				bTerminated = true ;
			} else if( ddMultiChar.IsEqual( (byte)0x0a ) ){
				m_pchText[textParseBuffer.GetCurrentOffset()] =
					0x00 ;
				textParseBuffer.IncrementPointer() ;
				bTerminated = true ;
			}

			// Builds an element from iWorkOffset and dWorkSize, then starts the next line just
			// past the terminator. For "ab\r\ncd\n" the first line is offset 0 with size 2, and
			// the second is offset 4 with size 2. Two terminators in a row give a size-0 element;
			// CheckHeader expects row 5 to be such a line.
			if( bTerminated ){
				// Line Terminate
				Element = new TRCFileFormatElement() ;
				// A line that fails to parse is not stored, so every later row moves up one index.
				// The error flag makes the result false, but the scan goes on.
				if( Element.Read( m_pchText, iWorkOffset, dWorkSize ) ){
					trcFileFormatElementList.AddTail( Element ) ;
					m_iCount ++ ;
				} else {
					bErrorInReadElement = true ;
				}
				iWorkOffset = textParseBuffer.GetCurrentOffset() ;
				dWorkSize = 0 ;
				iLines ++ ;
			} else {
				// normal character
				dWorkSize = dWorkSize + ddMultiChar.GetValidCount() ;
				// increment pointer
				textParseBuffer.IncrementPointer() ;
			}
		}

		// With no parsed lines m_pElement stays null. An empty file gets here and returns true.
		if( m_iCount <= 0 ){
			return !bErrorInReadElement ;
		}

		m_pElement = new TRCFileFormatElement[m_iCount] ;
		if( m_pElement == null ){
			return false ;
		}

		// Copies the list into the array in file order, filling a fresh element from each node.
		pNode = trcFileFormatElementList.GetHead() ;
		for( i = 0 ; i < m_iCount ; i ++ ){
			if( pNode != null ){
				m_pElement[i] = new TRCFileFormatElement() ;
				pNode.GetBody( m_pElement[i] ) ;
				pNode = pNode.GetNext() ;
			}
		}

		return !bErrorInReadElement ;
	}

	/**
	 * Does exactly what ReadFile does, but opens the file by path string. Any change to the
	 * parsing has to be made in both methods.
	 */
	public boolean
		Read (
			String pchFileName
		)
	{
		FileInputStream
			fileInputStream ;

		int
			iAvailableSize ;

		int
			iReadSize ;

		int
			i ;

		TextParseBuffer
			textParseBuffer ;

		TRCFileFormatElementList
			trcFileFormatElementList ;

		int
			iLines ;

		TRCFileFormatElement
			Element ;

		boolean
			bErrorInReadElement ;

		TRCFileFormatElementNode
			pNode ;

		int
			iWorkOffset ;

		long
			dWorkSize ;

		MultiChar
			ddMultiChar ;

		boolean
			bFoundEOF ;

		boolean
			bTerminated ;

		bErrorInReadElement = false ;

		// The fields are cleared first, so a failed read never leaves rows from an earlier read.
		m_iCount = 0 ;
		m_pElement = null ;
		m_iTextSize = 0 ;
		m_pchText = null ;

		try {
			fileInputStream = new FileInputStream( pchFileName ) ;
			iAvailableSize = 0 ;
		}
		catch (Exception e) {
			return false ;
		}

		try {
			iAvailableSize = fileInputStream.available() ;
		}
		catch (Exception e) {
			return false ;
		}

		// One byte more than the file so the buffer always ends in a 0 byte.
		m_pchText = new byte[iAvailableSize+1] ;
		m_iTextSize = m_pchText.length ;

		for( i = 0 ; i < iAvailableSize+1 ; i ++ ){
			m_pchText[i] = 0 ;
		}

		iReadSize = 0 ;

		try {
			iReadSize = fileInputStream.read( m_pchText );
			fileInputStream.close() ;
		} catch (Exception e) {
			return false ;
		}

		// The read must return exactly the available() count.
		if( iReadSize != iAvailableSize ){
			return false ;
		}

		textParseBuffer = new TextParseBuffer( m_pchText ) ;

		trcFileFormatElementList = new TRCFileFormatElementList() ;

		iWorkOffset = 0 ;
		dWorkSize = 0 ;

		bFoundEOF = false ;

		iLines = 0 ;

		bTerminated = false ;

		for( i = 0 ;
			textParseBuffer.GetCurrentOffset() < iAvailableSize
			&& !bFoundEOF ; )
		{

			ddMultiChar = new MultiChar() ;
			textParseBuffer.GetCurrentMultiChar( ddMultiChar ) ;

			bTerminated = false ;

			if( ddMultiChar.IsEqual( (byte)0x00 ) ){
				bTerminated = true ;
				bFoundEOF = true ;
			} else if( ddMultiChar.IsEqual( (byte)0x0d ) ){
				m_pchText[textParseBuffer.GetCurrentOffset()] =
					0x00 ;
				textParseBuffer.IncrementPointer() ;

				textParseBuffer.GetCurrentMultiChar( ddMultiChar ) ;
				if( ddMultiChar.IsEqual( (byte)0x0a ) ){
					m_pchText[textParseBuffer.GetCurrentOffset()] =
						0x00 ;
					textParseBuffer.IncrementPointer() ;
				}
				bTerminated = true ;
			} else if( ddMultiChar.IsEqual( (byte)0x0a ) ){
				m_pchText[textParseBuffer.GetCurrentOffset()] =
					0x00 ;
				textParseBuffer.IncrementPointer() ;
				bTerminated = true ;
			}

			// Builds an element from the bytes since iWorkOffset. A failed line is skipped and
			// sets the error flag, and later rows move up one index.
			if( bTerminated ){
				// Line Terminate
				Element = new TRCFileFormatElement() ;
				if( Element.Read( m_pchText, iWorkOffset, dWorkSize ) ){
					trcFileFormatElementList.AddTail( Element ) ;
					m_iCount ++ ;
				} else {
					bErrorInReadElement = true ;
				}
				iWorkOffset = textParseBuffer.GetCurrentOffset() ;
				dWorkSize = 0 ;
				iLines ++ ;
			} else {
				// normal character
				dWorkSize = dWorkSize + ddMultiChar.GetValidCount() ;
				// increment pointer
				textParseBuffer.IncrementPointer() ;
			}
		}

		// With no parsed lines m_pElement stays null and the result depends only on the error
		// flag.
		if( m_iCount <= 0 ){
			return !bErrorInReadElement ;
		}

		m_pElement = new TRCFileFormatElement[m_iCount] ;
		if( m_pElement == null ){
			return false ;
		}

		pNode = trcFileFormatElementList.GetHead() ;
		for( i = 0 ; i < m_iCount ; i ++ ){
			if( pNode != null ){
				m_pElement[i] = new TRCFileFormatElement() ;
				pNode.GetBody( m_pElement[i] ) ;
				pNode = pNode.GetNext() ;
			}
		}

		return !bErrorInReadElement ;
	}

	/**
	 * The count includes the six header rows.
	 */
	public int
		GetElementCount (
		)
	{
		return m_iCount ;
	}

	/**
	 * Returns null for any index outside 0 to m_iCount - 1, which covers every index before a
	 * read.
	 */
	public TRCFileFormatElement
		GetElement (
			int iIndex
		)
	{
		if( iIndex < 0 ){
			return null ;
		}
		if( iIndex >= m_iCount ){
			return null ;
		}
		return m_pElement[iIndex] ;
	}

	/**
	 * Call only after a successful read. It checks column counts first, then each keyword column,
	 * then NumFrames against the row count, then the frame numbers. The first mismatch returns
	 * false.
	 */
	public boolean
		CheckHeader (
		)
	{
		int
			iTotalFrame ;

		int
			i ;

		String
			strTotalFrame ;

		String
			strFrame ;

		// Row 0 needs four columns although only three are compared.
		if( GetColumnCountOfRow(0) != 4 ){
			return false ;
		}

		if( GetColumnCountOfRow(1) != s_apszHeader1Keyword.length ){
			return false ;
		}

		if( GetColumnCountOfRow(2) != s_apszHeader2Keyword.length ){
			return false ;
		}

		if( GetColumnCountOfRow(3) != s_apszHeader3Keyword.length ){
			return false ;
		}

		if( GetColumnCountOfRow(4) != s_apszHeader4Keyword.length ){
			return false ;
		}

		// Row 5 must be a blank line with no columns. A missing row also gives 0 here.
		if( GetColumnCountOfRow(5) != 0 ){
			return false ;
		}

		// header
		for( i = 0 ; i < s_apszHeader0Keyword.length ; i ++ ){
			if( !CheckParam( 0, i, s_apszHeader0Keyword[i] ) ){
				return false ;
			}
		}

		// header
		for( i = 0 ; i < s_apszHeader1Keyword.length ; i ++ ){
			if( !CheckParam( 1, i, s_apszHeader1Keyword[i] ) ){
				return false ;
			}
		}

		// Only the columns flagged in s_aiHeader2KeywordValid are compared.
		for( i = 0 ; i < s_apszHeader2Keyword.length ; i ++ ){
			if( s_aiHeader2KeywordValid[i] ){
				if( !CheckParam( 2, i, s_apszHeader2Keyword[i] ) ){
					return false ;
				}
			}
		}

		for( i = 0 ; i < s_apszHeader3Keyword.length ; i ++ ){
			if( !CheckParam( 3, i, s_apszHeader3Keyword[i] ) ){
				return false ;
			}
		}

		for( i = 0 ; i < s_apszHeader4Keyword.length ; i ++ ){
			if( !CheckParam( 4, i, s_apszHeader4Keyword[i] ) ){
				return false ;
			}
		}

		// The NumFrames value is read trimmed. Integer.parseInt throws NumberFormatException on
		// non-integer text rather than this method returning false.
		strTotalFrame = GetTotalFrame() ;
		if( strTotalFrame == null ){
			return false ;
		}
		iTotalFrame = Integer.parseInt( strTotalFrame ) ;

		// Prints the frame count to standard output as a side effect.
		System.out.print( "TotalFrame: " + String.valueOf( iTotalFrame ) + "\n" ) ;

		// For example, NumFrames 100 requires exactly 106 parsed lines.
		if( GetElementCount() - 6 != iTotalFrame ){
			return false ;
		}

		// Frame rows must be numbered 1, 2, 3 and so on in order. Element 6 must say 1 and element
		// 105 must say 100.
		for( i = 0 ; i < iTotalFrame ; i ++ ){
			strFrame = GetFrame(i) ;
			if( strFrame == null ){
				return false ;
			}
			if( Integer.parseInt( strFrame ) != i+1 ){
				return false ;
			}
		}

		return true ;
	}

	/**
	 * Reads row 2, column 2, which is the NumFrames value under the row-1 heading. Returns null
	 * before a read.
	 */
	public String
		GetTotalFrame (
		)
	{
		TRCFileFormatElement
			pElement ;

		pElement = GetElement( 2 ) ;
		if( pElement == null ){
			return null ;
		}

		if( m_pchText == null ){
			return null ;
		}

		return pElement.GetTrimedParam( m_pchText, 2 ) ;
	}

	/**
	 * iIndex is a zero-based frame number, mapped to element iIndex + 6. Column 0 is returned
	 * trimmed, so GetFrame(0) reads element 6.
	 */
	public String
		GetFrame (
			int iIndex
		)
	{
		TRCFileFormatElement
			pElement ;

		pElement = GetElement( iIndex + 6 ) ;
		if( pElement == null ){
			return null ;
		}

		if( m_pchText == null ){
			return null ;
		}

		return pElement.GetTrimedParam( m_pchText, 0 ) ;
	}

	/**
	 * Same mapping as GetFrame, but returns column 1, the Time value.
	 */
	public String
		GetTime (
			int iIndex
		)
	{
		TRCFileFormatElement
			pElement ;

		pElement = GetElement( iIndex + 6 ) ;
		if( pElement == null ){
			return null ;
		}

		if( m_pchText == null ){
			return null ;
		}

		return pElement.GetTrimedParam( m_pchText, 1 ) ;
	}

	/**
	 * Fills coordinatesParam for frame iIndex. IDs 1 to 33 are parsed from their columns, and IDs
	 * 34 to 49 are computed from other markers by recursive calls. For an unknown ID, or when the
	 * frame row is missing, it returns false and leaves coordinatesParam unchanged.
	 */
	public boolean
		GetMarkerPosition (
			CoordinatesParam coordinatesParam,
			int iIndex,
			int iMarker
		)
	{
		TRCFileFormatElement
			pElement ;

		int
			iBaseIndex ;

		String
			pchXPos ;
		String
			pchYPos ;
		String
			pchZPos ;

		boolean
			bRet ;

		pElement = GetElement( iIndex + 6 ) ;
		if( pElement == null ){
			return false ;
		}

		if( m_pchText == null ){
			return false ;
		}

		switch( iMarker ){
			case MARKERID_Top_Head:
			case MARKERID_Front_Head:
			case MARKERID_Rear_Head:
			case MARKERID_R_Shoulder:
			case MARKERID_R_Offset:
			case MARKERID_R_UpperArm:
			case MARKERID_R_Elbow:
			case MARKERID_R_ForeArm:
			case MARKERID_R_Wrist:
			case MARKERID_R_Wris_Medial:
			case MARKERID_R_Hand:

			case MARKERID_L_Shoulder:
			case MARKERID_L_UpperArm:
			case MARKERID_L_Elbow:
			case MARKERID_L_ForeArm:
			case MARKERID_L_Wrist:
			case MARKERID_L_Wrist_Medial:
			case MARKERID_L_Hand:

			case MARKERID_R_ASIS:
			case MARKERID_L_ASIS:

			case MARKERID_V_Sacral:

			case MARKERID_R_Thigh:
			case MARKERID_R_Knee:
			case MARKERID_R_Shank:
			case MARKERID_R_Ankle:
			case MARKERID_R_Heel:
			case MARKERID_R_Toe:

			case MARKERID_L_Thigh:
			case MARKERID_L_Knee:
			case MARKERID_L_Shank:
			case MARKERID_L_Ankle:
			case MARKERID_L_Heel:
			case MARKERID_L_Toe:

				// columns: Frame#, Time, then X/Y/Z per marker
				iBaseIndex = iMarker * 3 - 1 ;

				// For example, ID 1 reads columns 2, 3 and 4, and ID 33 reads columns 98, 99 and
				// 100, the last of row 4's 101 columns.
				pchXPos = pElement.GetTrimedParam( m_pchText, iBaseIndex + 0 ) ;
				pchYPos = pElement.GetTrimedParam( m_pchText, iBaseIndex + 1 ) ;
				pchZPos = pElement.GetTrimedParam( m_pchText, iBaseIndex + 2 ) ;

				bRet = true ;

				// An empty or missing column sets that axis to 0.0 and makes the result false, but
				// the other axes are still parsed. Non-numeric text makes Double.parseDouble throw
				// NumberFormatException.
				if( pchXPos != null && !pchXPos.equals("") ){
					coordinatesParam.m_dXPos = Double.parseDouble( pchXPos ) ;
				} else {
					bRet = false ;
					coordinatesParam.m_dXPos = 0.0 ;
				}

				if( pchYPos != null && !pchYPos.equals("") ){
					coordinatesParam.m_dYPos = Double.parseDouble( pchYPos ) ;
				} else {
					bRet = false ;
					coordinatesParam.m_dYPos = 0.0 ;
				}

				if( pchZPos != null && !pchZPos.equals("") ){
					coordinatesParam.m_dZPos = Double.parseDouble( pchZPos ) ;
				} else {
					bRet = false ;
					coordinatesParam.m_dZPos = 0.0 ;
				}


				return bRet ;

			// Each virtual case passes on its helper's result. The helper writes coordinatesParam
			// whether or not its inputs were found.
			case MARKERID_V_Mid_ASIS:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_R_ASIS, MARKERID_L_ASIS, 0.5 ) ){
					return false ;
				}
				return true ;

			// Uses V_Mid_ASIS, so computing this marker first recurses into the mid-ASIS case. A
			// ratio of 0.44 places it 44% of the way from mid-ASIS toward V.Sacral.
			case MARKERID_V_Pelvis_Origin:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_V_Mid_ASIS, MARKERID_V_Sacral, 0.44 ) ){
					return false ;
				}
				return true ;

			// Builds a frame at V_Mid_ASIS with Y toward the ASIS and V.Sacral fixing the plane.
			// The ratios are scaled by the mid-ASIS-to-ASIS distance. The left case differs only
			// in its Z ratio's sign.
			case MARKERID_V_R_Hip_JC:
				if( !GetVirtualMarkerPositionBy3PointsRatio( coordinatesParam, iIndex,
					MARKERID_V_Mid_ASIS, MARKERID_R_ASIS, MARKERID_V_Sacral, 0.44, 0.64, -0.68 ) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Hip_JC:
				if( !GetVirtualMarkerPositionBy3PointsRatio( coordinatesParam, iIndex,
					MARKERID_V_Mid_ASIS, MARKERID_L_ASIS, MARKERID_V_Sacral, 0.44, 0.64, 0.68 ) ){
					return false ;
				}
				return true ;

			// Fixed offsets in a frame at the knee, with Y toward the ankle and the shank fixing
			// the plane. The offsets are not scaled, and each side has its own constants.
			case MARKERID_V_R_Knee_JC:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_R_Knee, MARKERID_R_Ankle, MARKERID_R_Shank,
					24.725071, 12.809747, 56.838638) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Knee_JC:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_L_Knee, MARKERID_L_Ankle, MARKERID_L_Shank,
					16.232697, 15.167331, -61.551464) ){
					return false ;
				}
				return true ;

			case MARKERID_V_R_Ankle_JC:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_R_Ankle, MARKERID_R_Heel, MARKERID_R_Toe,
					34.705116, 16.29669, 28.072737) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Ankle_JC:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_L_Ankle, MARKERID_L_Heel, MARKERID_L_Toe,
					35.647823, 10.95258, -29.659163) ){
					return false ;
				}
				return true ;

			// Midpoint of the two hip joint centres, each built from V_Mid_ASIS, so one call
			// reaches three levels of recursion.
			case MARKERID_V_Mid_Hip:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_V_L_Hip_JC, MARKERID_V_R_Hip_JC, 0.5 ) ){
					return false ;
				}
				return true ;

			case MARKERID_V_Mid_Shoulder:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_R_Shoulder, MARKERID_L_Shoulder, 0.5 ) ){
					return false ;
				}
				return true ;

			// A ratio of 1.4 extends past the wrist by 40% of the elbow-to-wrist length. With the
			// elbow at x 0 and the wrist at x 100, the result is at x 140.
			case MARKERID_V_R_Hand:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_R_Elbow, MARKERID_R_Wrist, 1.4 ) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Hand:
				if( !GetVirtualMarkerPositionBy2PointsRatio( coordinatesParam, iIndex,
					MARKERID_L_Elbow, MARKERID_L_Wrist, 1.4 ) ){
					return false ;
				}
				return true ;

			// A fixed global offset that moves the toe marker −20 along Z, whatever the foot's
			// orientation.
			case MARKERID_V_R_Toe_Offset_Static:
				if( !GetVirtualMarkerPositionBy1PointMeasurementValue(coordinatesParam, iIndex,
					MARKERID_R_Toe, 0.0, 0.0, -20.0) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Toe_Offset_Static:
				if( !GetVirtualMarkerPositionBy1PointMeasurementValue(coordinatesParam, iIndex,
					MARKERID_L_Toe, 0.0, 0.0, -20.0) ){
					return false ;
				}
				return true ;

			// Unlike the static variant, this offset turns with the toe–heel–ankle frame.
			case MARKERID_V_R_Toe_Offset:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_R_Toe, MARKERID_R_Heel, MARKERID_R_Ankle,
					-10.988297, 0.231181, 16.709396) ){
					return false ;
				}
				return true ;

			case MARKERID_V_L_Toe_Offset:
				if( !GetVirtualMarkerPositionBy3PointsMeasurementValue(coordinatesParam, iIndex,
					MARKERID_L_Toe, MARKERID_L_Heel, MARKERID_L_Ankle,
					-10.492036, 0.004724, -17.026955) ){
					return false ;
				}
				return true ;

			// MARKERID_NONE, IDs above 49 and negative IDs all fall through to false.
			default:
				break ;
		}

		return false ;
	}

	/**
	 * Returns the marker's position at the fraction iNumerator/iDenominator of the way through
	 * frames iStartFrame up to but not including iEndFrame. It interpolates linearly between the
	 * two frames around that point. iDenominator must be positive, since integer division by zero
	 * throws ArithmeticException.
	 */
	public boolean
		GetNormalizedMarkerPosition (
			CoordinatesParam coordinatesParam,
			int iStartFrame,
			int iEndFrame,
			int iNumerator,
			int iDenominator,
			int iMarker
		)
	{
		int
			iIndex ;

		CoordinatesParam
			coordinatesParam1 ;

		CoordinatesParam
			coordinatesParam2 ;

		int
			iCount ;

		int
			iTmp ;

		int
			iRemainder ;

		if( iStartFrame < 0 ){
			iStartFrame = 0 ;
		}

		// The six rows before the frames are not frames, so the last frame is element m_iCount - 1
		// and frame m_iCount - 7.
		if( iEndFrame > m_iCount - 6 ){
			iEndFrame = m_iCount - 6 ;
		}

		// The number of frames in the clamped range. At least one frame is required.
		iCount = iEndFrame - iStartFrame ;

		if( iCount < 1 ){
			return false ;
		}

		// The fraction is applied to the iCount - 1 gaps between frames. Clamping iTmp pins a
		// fraction below 0 to the first frame and one above 1 to the last.
		iTmp = iNumerator * ( iCount - 1 ) ;
		if( iTmp < 0 ){
			iTmp = 0 ;
		}
		if( iTmp > iDenominator * ( iCount - 1 ) ){
			iTmp = iDenominator * ( iCount - 1 ) ;
		}

		// For example, frames 0 to 11 give iCount 11 and a fraction of 1/4 gives iTmp 10. That
		// yields iIndex 2 and remainder 2, the midpoint between frames 2 and 3, so the position is
		// 2.5.
		iIndex = iStartFrame + ( iTmp / iDenominator ) ;
		iRemainder = iTmp % iDenominator ;

		coordinatesParam1 = new CoordinatesParam() ;
		coordinatesParam1.m_dXPos = 0.0 ;
		coordinatesParam1.m_dYPos = 0.0 ;
		coordinatesParam1.m_dZPos = 0.0 ;

		// The success flag is ignored, so missing values contribute zeros and the method still
		// returns true.
		GetMarkerPosition( coordinatesParam1, iIndex + 0, iMarker ) ;

		// The second point starts as a copy of the first. When the second lookup is skipped, the
		// interpolation returns the first frame's position.
		coordinatesParam2 = new CoordinatesParam( coordinatesParam1 ) ;

		if( iIndex < m_iCount - 1 ){
			GetMarkerPosition( coordinatesParam2, iIndex + 1, iMarker ) ;
		}

		// The difference is a double, so the multiplication and division by the int values happen
		// in floating point, not integer arithmetic.
		coordinatesParam.m_dXPos =
			  coordinatesParam1.m_dXPos
			+ (
				  ( coordinatesParam2.m_dXPos - coordinatesParam1.m_dXPos )
				* iRemainder / iDenominator ) ;

		coordinatesParam.m_dYPos =
			  coordinatesParam1.m_dYPos
			+ (
				  ( coordinatesParam2.m_dYPos - coordinatesParam1.m_dYPos )
				* iRemainder / iDenominator ) ;

		coordinatesParam.m_dZPos =
			  coordinatesParam1.m_dZPos
			+ (
				  ( coordinatesParam2.m_dZPos - coordinatesParam1.m_dZPos )
				* iRemainder / iDenominator ) ;

		return true ;
	}

	/**
	 * Linear, case-sensitive exact search over the 49 table entries. Returns MARKERID_NONE, which
	 * is 0, when no name matches. A null name throws NullPointerException.
	 */
	public static int
		GetMarkerIDOfMarkerName (
			String pchMarkerName
		)
	{
		int
			i ;

		for( i = 0 ; i < s_aMarkerInfo.length ; i ++ ){
			if( pchMarkerName.equals( s_aMarkerInfo[i].m_pchMarkerName ) ){
				return s_aMarkerInfo[i].m_iMarkerID ;
			}
		}

		return MARKERID_NONE ;
	}

	/**
	 * Adds a fixed offset along the global axes to one marker's position. The offset is added even
	 * when the lookup fails, so the result is then built on zeroed or stale coordinates.
	 */
	private boolean
		GetVirtualMarkerPositionBy1PointMeasurementValue (
			CoordinatesParam coordinatesParam,
			int iIndex,
			int iMarker,
			double dValueX,
			double dValueY,
			double dValueZ
		)
	{
		boolean
			bRet ;

		bRet = true ;

		if( !GetMarkerPosition( coordinatesParam, iIndex, iMarker ) ){
			bRet = false ;
		}

		coordinatesParam.m_dXPos += dValueX ;
		coordinatesParam.m_dYPos += dValueY ;
		coordinatesParam.m_dZPos += dValueZ ;

		return bRet ;
	}

	/**
	 * Returns p1 + (p2 − p1) × dRatio on each axis. A ratio of 0 gives p1, 0.5 the midpoint, 1
	 * gives p2, and values above 1 extrapolate beyond p2. Both lookups always run, and either
	 * failing makes the result false.
	 */
	private boolean
		GetVirtualMarkerPositionBy2PointsRatio (
			CoordinatesParam coordinatesParam,
			int iIndex,
			int iMarker1,
			int iMarker2,
			double dRatio
		)
	{
		CoordinatesParam
			coordinatesParam1 ;

		CoordinatesParam
			coordinatesParam2 ;

		boolean
			bRet ;

		coordinatesParam1 = new CoordinatesParam() ;
		coordinatesParam1.m_dXPos = 0.0 ;
		coordinatesParam1.m_dYPos = 0.0 ;
		coordinatesParam1.m_dZPos = 0.0 ;

		coordinatesParam2 = new CoordinatesParam() ;
		coordinatesParam2.m_dXPos = 0.0 ;
		coordinatesParam2.m_dYPos = 0.0 ;
		coordinatesParam2.m_dZPos = 0.0 ;

		bRet = true ;
		if( !GetMarkerPosition( coordinatesParam1, iIndex, iMarker1 ) ){
			bRet = false ;
		}

		if( !GetMarkerPosition( coordinatesParam2, iIndex, iMarker2 ) ){
			bRet = false ;
		}

		coordinatesParam.m_dXPos =
			  coordinatesParam1.m_dXPos
			+ (
				  ( coordinatesParam2.m_dXPos - coordinatesParam1.m_dXPos )
				* dRatio );

		coordinatesParam.m_dYPos =
			  coordinatesParam1.m_dYPos
			+ (
				  ( coordinatesParam2.m_dYPos - coordinatesParam1.m_dYPos )
				* dRatio );

		coordinatesParam.m_dZPos =
			  coordinatesParam1.m_dZPos
			+ (
				  ( coordinatesParam2.m_dZPos - coordinatesParam1.m_dZPos )
				* dRatio );

		return bRet ;
	}


	/**
	 * Builds a right-handed orthonormal frame at p1 and returns p1 + |p2 − p1| × (rX·X + rY·Y +
	 * rZ·Z). For example, p1 (0,0,0), p2 (0,10,0) and p3 (0,0,−5) give Y (0,1,0), Z (1,0,0) and X
	 * (0,0,−1). Ratios (0.44, 0.64, −0.68) then give (−6.8, 6.4, −4.4).
	 */
	private boolean
		GetVirtualMarkerPositionBy3PointsRatio (
			CoordinatesParam coordinatesParam,
			int iIndex,
			int iMarker1,
			int iMarker2,
			int iMarker3,
			double dRatioX,
			double dRatioY,
			double dRatioZ
		)
	{
		CoordinatesParam
			coordinatesParam1 ;

		CoordinatesParam
			coordinatesParam2 ;

		CoordinatesParam
			coordinatesParam3 ;

		double
			dYAxisX, dYAxisY, dYAxisZ ;

		double
			dZAxisX, dZAxisY, dZAxisZ ;

		double
			dXAxisX, dXAxisY, dXAxisZ ;

		double
			dWorkX, dWorkY, dWorkZ ;

		double
			dNorm_Of_YAxis ;

		double
			dNorm_Of_ZAxis ;

		boolean
			bRet ;

		coordinatesParam1 = new CoordinatesParam() ;
		coordinatesParam1.m_dXPos = 0.0 ;
		coordinatesParam1.m_dYPos = 0.0 ;
		coordinatesParam1.m_dZPos = 0.0 ;

		coordinatesParam2 = new CoordinatesParam() ;
		coordinatesParam2.m_dXPos = 0.0 ;
		coordinatesParam2.m_dYPos = 0.0 ;
		coordinatesParam2.m_dZPos = 0.0 ;

		coordinatesParam3 = new CoordinatesParam() ;
		coordinatesParam3.m_dXPos = 0.0 ;
		coordinatesParam3.m_dYPos = 0.0 ;
		coordinatesParam3.m_dZPos = 0.0 ;

		bRet = true ;

		if( !GetMarkerPosition( coordinatesParam1, iIndex, iMarker1 ) ){
			bRet = false ;
		}

		if( !GetMarkerPosition( coordinatesParam2, iIndex, iMarker2 ) ){
			bRet = false ;
		}

		if( !GetMarkerPosition( coordinatesParam3, iIndex, iMarker3 ) ){
			bRet = false ;
		}

		dYAxisX = coordinatesParam2.m_dXPos - coordinatesParam1.m_dXPos ;
		dYAxisY = coordinatesParam2.m_dYPos - coordinatesParam1.m_dYPos ;
		dYAxisZ = coordinatesParam2.m_dZPos - coordinatesParam1.m_dZPos ;

		// The length of p1→p2 is kept and reused below as the scale for the ratios.
		dNorm_Of_YAxis = Math.sqrt( dYAxisX * dYAxisX + dYAxisY * dYAxisY + dYAxisZ * dYAxisZ ) ;

		// Coincident p1 and p2 give a zero norm, and the double division then yields NaN rather
		// than an exception.
		dYAxisX /= dNorm_Of_YAxis ;
		dYAxisY /= dNorm_Of_YAxis ;
		dYAxisZ /= dNorm_Of_YAxis ;

		dWorkX = coordinatesParam3.m_dXPos - coordinatesParam1.m_dXPos ;
		dWorkY = coordinatesParam3.m_dYPos - coordinatesParam1.m_dYPos ;
		dWorkZ = coordinatesParam3.m_dZPos - coordinatesParam1.m_dZPos ;

		// Z is the cross product of W (p1→p3) with Y, so it is perpendicular to the plane of the
		// three points. If p3 lies on the p1–p2 line, Z has zero length and becomes NaN.
		dZAxisX = dWorkY * dYAxisZ - dYAxisY * dWorkZ ;
		dZAxisY = dWorkZ * dYAxisX - dYAxisZ * dWorkX ;
		dZAxisZ = dWorkX * dYAxisY - dYAxisX * dWorkY ;

		dNorm_Of_ZAxis = Math.sqrt( dZAxisX * dZAxisX + dZAxisY * dZAxisY + dZAxisZ * dZAxisZ ) ;

		dZAxisX /= dNorm_Of_ZAxis ;
		dZAxisY /= dNorm_Of_ZAxis ;
		dZAxisZ /= dNorm_Of_ZAxis ;

		// X = Y × Z, which is already unit length because Y and Z are unit vectors at right
		// angles.
		dXAxisX = dYAxisY * dZAxisZ - dZAxisY * dYAxisZ ;
		dXAxisY = dYAxisZ * dZAxisX - dZAxisZ * dYAxisX ;
		dXAxisZ = dYAxisX * dZAxisY - dZAxisX * dYAxisY ;

		coordinatesParam.m_dXPos =
			coordinatesParam1.m_dXPos
			+ dNorm_Of_YAxis * (
				dRatioX * dXAxisX + dRatioY * dYAxisX + dRatioZ * dZAxisX ) ;

		coordinatesParam.m_dYPos =
			coordinatesParam1.m_dYPos
			+ dNorm_Of_YAxis * (
				dRatioX * dXAxisY + dRatioY * dYAxisY + dRatioZ * dZAxisY ) ;

		coordinatesParam.m_dZPos =
			coordinatesParam1.m_dZPos
			+ dNorm_Of_YAxis * (
				dRatioX * dXAxisZ + dRatioY * dYAxisZ + dRatioZ * dZAxisZ ) ;

		return bRet ;
	}


	/**
	 * Uses the same frame construction as GetVirtualMarkerPositionBy3PointsRatio, but adds
	 * dValueX/Y/Z as fixed lengths instead of fractions of |p2 − p1|. The lengths are in the
	 * file's units, which CheckHeader requires to be "mm".
	 */
	private boolean
		GetVirtualMarkerPositionBy3PointsMeasurementValue (
			CoordinatesParam coordinatesParam,
			int iIndex,
			int iMarker1,
			int iMarker2,
			int iMarker3,
			double dValueX,
			double dValueY,
			double dValueZ
		)
	{
		CoordinatesParam
			coordinatesParam1 ;

		CoordinatesParam
			coordinatesParam2 ;

		CoordinatesParam
			coordinatesParam3 ;

		double
			dYAxisX, dYAxisY, dYAxisZ ;

		double
			dZAxisX, dZAxisY, dZAxisZ ;

		double
			dXAxisX, dXAxisY, dXAxisZ ;

		double
			dWorkX, dWorkY, dWorkZ ;

		double
			dNorm_Of_YAxis ;

		double
			dNorm_Of_ZAxis ;

		boolean
			bRet ;

		coordinatesParam1 = new CoordinatesParam() ;
		coordinatesParam1.m_dXPos = 0.0 ;
		coordinatesParam1.m_dYPos = 0.0 ;
		coordinatesParam1.m_dZPos = 0.0 ;

		coordinatesParam2 = new CoordinatesParam() ;
		coordinatesParam2.m_dXPos = 0.0 ;
		coordinatesParam2.m_dYPos = 0.0 ;
		coordinatesParam2.m_dZPos = 0.0 ;

		coordinatesParam3 = new CoordinatesParam() ;
		coordinatesParam3.m_dXPos = 0.0 ;
		coordinatesParam3.m_dYPos = 0.0 ;
		coordinatesParam3.m_dZPos = 0.0 ;

		bRet = true ;

		if( !GetMarkerPosition( coordinatesParam1, iIndex, iMarker1 ) ){
			bRet = false ;
		}

		if( !GetMarkerPosition( coordinatesParam2, iIndex, iMarker2 ) ){
			bRet = false ;
		}

		if( !GetMarkerPosition( coordinatesParam3, iIndex, iMarker3 ) ){
			bRet = false ;
		}

		dYAxisX = coordinatesParam2.m_dXPos - coordinatesParam1.m_dXPos ;
		dYAxisY = coordinatesParam2.m_dYPos - coordinatesParam1.m_dYPos ;
		dYAxisZ = coordinatesParam2.m_dZPos - coordinatesParam1.m_dZPos ;

		dNorm_Of_YAxis = Math.sqrt( dYAxisX * dYAxisX + dYAxisY * dYAxisY + dYAxisZ * dYAxisZ ) ;

		dYAxisX /= dNorm_Of_YAxis ;
		dYAxisY /= dNorm_Of_YAxis ;
		dYAxisZ /= dNorm_Of_YAxis ;

		dWorkX = coordinatesParam3.m_dXPos - coordinatesParam1.m_dXPos ;
		dWorkY = coordinatesParam3.m_dYPos - coordinatesParam1.m_dYPos ;
		dWorkZ = coordinatesParam3.m_dZPos - coordinatesParam1.m_dZPos ;

		dZAxisX = dWorkY * dYAxisZ - dYAxisY * dWorkZ ;
		dZAxisY = dWorkZ * dYAxisX - dYAxisZ * dWorkX ;
		dZAxisZ = dWorkX * dYAxisY - dYAxisX * dWorkY ;

		dNorm_Of_ZAxis = Math.sqrt( dZAxisX * dZAxisX + dZAxisY * dZAxisY + dZAxisZ * dZAxisZ ) ;

		dZAxisX /= dNorm_Of_ZAxis ;
		dZAxisY /= dNorm_Of_ZAxis ;
		dZAxisZ /= dNorm_Of_ZAxis ;

		dXAxisX = dYAxisY * dZAxisZ - dZAxisY * dYAxisZ ;
		dXAxisY = dYAxisZ * dZAxisX - dZAxisZ * dYAxisX ;
		dXAxisZ = dYAxisX * dZAxisY - dZAxisX * dYAxisY ;

		// The offsets are not multiplied by dNorm_Of_YAxis, so the result does not change with the
		// distance between the markers.
		coordinatesParam.m_dXPos =
			coordinatesParam1.m_dXPos
			+
			(
				dValueX * dXAxisX + dValueY * dYAxisX + dValueZ * dZAxisX
			) ;

		coordinatesParam.m_dYPos =
			coordinatesParam1.m_dYPos
			+
			(
				dValueX * dXAxisY + dValueY * dYAxisY + dValueZ * dZAxisY
			) ;

		coordinatesParam.m_dZPos =
			coordinatesParam1.m_dZPos
			+
			(
				dValueX * dXAxisZ + dValueY * dYAxisZ + dValueZ * dZAxisZ
			) ;

		return bRet ;
	}


	/**
	 * Compares the untrimmed column text for exact equality, so any surrounding spaces cause a
	 * mismatch. A missing row or column returns false.
	 */
	private boolean
		CheckParam (
			int iRow,
			int iColumn,
			String pchText
		)
	{
		TRCFileFormatElement
			pTRCFileFormatElement ;

		String
			strParam ;

		pTRCFileFormatElement = GetElement( iRow ) ;
		if( pTRCFileFormatElement == null ){
			return false ;
		}

		strParam = new String();

		strParam = pTRCFileFormatElement.GetParam( m_pchText, iColumn ) ;
		if( strParam == null ){
			return false ;
		}

		if( !strParam.equals( pchText ) ){
			return false ;
		}

		return true ;
	}

	/**
	 * Returns 0 for a missing row, so a file with no row 5 passes CheckHeader's blank-row check.
	 */
	private int
		GetColumnCountOfRow (
			int iRow
		)
	{
		TRCFileFormatElement
			pTRCFileFormatElement ;

		pTRCFileFormatElement = GetElement( iRow ) ;
		if( pTRCFileFormatElement == null ){
			return 0 ;
		}

		return pTRCFileFormatElement.GetElementCount() ;
	}


}
