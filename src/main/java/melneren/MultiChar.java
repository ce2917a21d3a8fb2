package melneren;

/////////////////////////////////////////////////////////////////////////////
// MultiChar

/**
 * One character of the text, one or two bytes long. A Shift-JIS lead byte (0x81-0x9F,
 * 0xE0-0xFC) followed by a non-zero byte makes one two-byte character, so its trail byte is never
 * taken for a tab or a line end. Any other byte is a one-byte character.
 */
public class
	MultiChar

{

	private byte[]
		m_pchChar ;

	private int
		m_iValidCount ;

	public
		MultiChar (
		)
	{
		m_pchChar = new byte[2] ;
		m_pchChar[0] = 0 ;
		m_pchChar[1] = 0 ;

		m_iValidCount = 0 ;
	}

	/**
	 * Takes the character that starts at iOffset. A lead byte at the last index of the buffer has
	 * no trail byte, so it stays a one-byte character.
	 */
	void
		Set (
			byte[] pchText,
			int iOffset
		)
	{
		int
			iLead ;

		iLead = pchText[iOffset] & 0xff ;

		m_pchChar[0] = pchText[iOffset] ;
		m_pchChar[1] = 0 ;
		m_iValidCount = 1 ;

		if( ( ( iLead >= 0x81 && iLead <= 0x9f ) || ( iLead >= 0xe0 && iLead <= 0xfc ) )
			&& iOffset + 1 < pchText.length
			&& pchText[iOffset + 1] != 0 ){
			m_pchChar[1] = pchText[iOffset + 1] ;
			m_iValidCount = 2 ;
		}
	}

	/**
	 * True only for a one-byte character equal to chChar.
	 */
	public boolean
		IsEqual (
			byte chChar
		)
	{
		return m_iValidCount == 1 && m_pchChar[0] == chChar ;
	}

	public int
		GetValidCount (
		)
	{
		return m_iValidCount ;
	}

}
