package melneren;

/////////////////////////////////////////////////////////////////////////////
// TRCFileFormatElementList

/**
 * The lines of a file in reading order.
 */
public class
	TRCFileFormatElementList

{

	private TRCFileFormatElementNode
		m_pHead ;

	private TRCFileFormatElementNode
		m_pTail ;

	public
		TRCFileFormatElementList (
		)
	{
		m_pHead = null ;
		m_pTail = null ;
	}

	public void
		AddTail (
			TRCFileFormatElement pElement
		)
	{
		TRCFileFormatElementNode
			pNode ;

		pNode = new TRCFileFormatElementNode( pElement ) ;

		if( m_pTail == null ){
			m_pHead = pNode ;
		} else {
			m_pTail.m_pNext = pNode ;
		}
		m_pTail = pNode ;
	}

	/**
	 * The first node, null when the list is empty.
	 */
	public TRCFileFormatElementNode
		GetHead (
		)
	{
		return m_pHead ;
	}

}
