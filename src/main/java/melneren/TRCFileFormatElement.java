package melneren;

import java.io.UnsupportedEncodingException;

/////////////////////////////////////////////////////////////////////////////
// TRCFileFormatElement

/**
 * One line of a TRC file, split at tabs into columns. It keeps only where each column lies in
 * the text; the text itself is passed to GetParam.
 */
public class
	TRCFileFormatElement

{

	/**
	 * The text is Shift-JIS (Windows code page 932).
	 */
	private static final String
		s_pszEncoding = "MS932" ;

	private int
		m_iCount ;

	/**
	 * Offset in the text of the first byte of each column.
	 */
	private int[]
		m_piOffset ;

	/**
	 * Length in bytes of each column.
	 */
	private int[]
		m_piSize ;

	public
		TRCFileFormatElement (
		)
	{
		m_iCount = 0 ;
		m_piOffset = new int[0] ;
		m_piSize = new int[0] ;
	}

	/**
	 * Deep copy.
	 */
	public
		TRCFileFormatElement (
			final TRCFileFormatElement rSrc
		)
	{
		Copy( rSrc ) ;
	}

	void
		Copy (
			final TRCFileFormatElement rSrc
		)
	{
		m_iCount = rSrc.m_iCount ;
		m_piOffset = rSrc.m_piOffset.clone() ;
		m_piSize = rSrc.m_piSize.clone() ;
	}

	/**
	 * Takes the line of dSize bytes that starts at iOffset and splits it at tabs. An empty line
	 * has no column; otherwise there is one column more than there are tabs, so a line that ends
	 * in a tab has an empty last column. Returns false, keeping no column, when the span does not
	 * lie inside pchText.
	 */
	public boolean
		Read (
			byte[] pchText,
			int iOffset,
			long dSize
		)
	{
		int
			i ;

		int
			iEnd ;

		int
			iTabs ;

		int
			iColumn ;

		int
			iStart ;

		MultiChar
			multiChar ;

		m_iCount = 0 ;
		m_piOffset = new int[0] ;
		m_piSize = new int[0] ;

		if( pchText == null || iOffset < 0 || dSize < 0 || iOffset + dSize > pchText.length ){
			return false ;
		}

		if( dSize == 0 ){
			return true ;
		}

		iEnd = iOffset + (int)dSize ;
		multiChar = new MultiChar() ;

		// first pass counts the tabs, second pass records the columns
		iTabs = 0 ;
		for( i = iOffset ; i < iEnd ; i += multiChar.GetValidCount() ){
			multiChar.Set( pchText, i ) ;
			if( multiChar.IsEqual( (byte)0x09 ) ){
				iTabs ++ ;
			}
		}

		m_iCount = iTabs + 1 ;
		m_piOffset = new int[ m_iCount ] ;
		m_piSize = new int[ m_iCount ] ;

		iColumn = 0 ;
		iStart = iOffset ;
		for( i = iOffset ; i < iEnd ; i += multiChar.GetValidCount() ){
			multiChar.Set( pchText, i ) ;
			if( multiChar.IsEqual( (byte)0x09 ) ){
				m_piOffset[iColumn] = iStart ;
				m_piSize[iColumn] = i - iStart ;
				iColumn ++ ;
				iStart = i + 1 ;
			}
		}
		m_piOffset[iColumn] = iStart ;
		m_piSize[iColumn] = iEnd - iStart ;

		return true ;
	}

	public int
		GetElementCount (
		)
	{
		return m_iCount ;
	}

	/**
	 * The column's text exactly as written, or null for a column that is not there.
	 */
	public String
		GetParam (
			byte[] pchText,
			int iColumn
		)
	{
		if( iColumn < 0 || iColumn >= m_iCount ){
			return null ;
		}

		try {
			return new String( pchText, m_piOffset[iColumn], m_piSize[iColumn], s_pszEncoding ) ;
		} catch (UnsupportedEncodingException e) {
			return null ;
		}
	}

	/**
	 * GetParam without the blanks around the text.
	 */
	public String
		GetTrimedParam (
			byte[] pchText,
			int iColumn
		)
	{
		String
			strParam ;

		strParam = GetParam( pchText, iColumn ) ;
		if( strParam == null ){
			return null ;
		}

		return strParam.trim() ;
	}

}
