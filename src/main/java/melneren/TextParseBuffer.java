package melneren;

/////////////////////////////////////////////////////////////////////////////
// TextParseBuffer

/**
 * A cursor over a byte buffer that moves one character at a time. The buffer is shared, not
 * copied, so bytes the owner overwrites are seen here.
 */
public class
	TextParseBuffer

{

	private byte[]
		m_pchBuffer ;

	private int
		m_iOffset ;

	public
		TextParseBuffer (
			byte[] pchBuffer
		)
	{
		m_pchBuffer = pchBuffer ;
		m_iOffset = 0 ;
	}

	public int
		GetCurrentOffset (
		)
	{
		return m_iOffset ;
	}

	/**
	 * Fills pMultiChar with the character at the cursor.
	 */
	public void
		GetCurrentMultiChar (
			MultiChar pMultiChar
		)
	{
		pMultiChar.Set( m_pchBuffer, m_iOffset ) ;
	}

	/**
	 * Moves past the character at the cursor: one byte, or two for a Shift-JIS character.
	 */
	public void
		IncrementPointer (
		)
	{
		MultiChar
			multiChar ;

		multiChar = new MultiChar() ;
		multiChar.Set( m_pchBuffer, m_iOffset ) ;

		m_iOffset += multiChar.GetValidCount() ;
	}

}
