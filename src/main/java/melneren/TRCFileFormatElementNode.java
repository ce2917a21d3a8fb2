package melneren;

/////////////////////////////////////////////////////////////////////////////
// TRCFileFormatElementNode

/**
 * One line in a TRCFileFormatElementList.
 */
public class
	TRCFileFormatElementNode

{

	private TRCFileFormatElement
		m_pBody ;

	TRCFileFormatElementNode
		m_pNext ;

	public
		TRCFileFormatElementNode (
			TRCFileFormatElement pBody
		)
	{
		m_pBody = pBody ;
		m_pNext = null ;
	}

	/**
	 * Copies this node's line into pElement.
	 */
	public void
		GetBody (
			TRCFileFormatElement pElement
		)
	{
		pElement.Copy( m_pBody ) ;
	}

	/**
	 * The following node, null at the end of the list.
	 */
	public TRCFileFormatElementNode
		GetNext (
		)
	{
		return m_pNext ;
	}

}
