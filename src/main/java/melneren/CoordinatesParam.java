package melneren;

/////////////////////////////////////////////////////////////////////////////
// CoordinatesParam

/**
 * One marker position, in the file's own axes and units.
 */
public class
	CoordinatesParam

{

	public double
		m_dXPos ;

	public double
		m_dYPos ;

	public double
		m_dZPos ;

	public
		CoordinatesParam (
		)
	{
		m_dXPos = 0.0 ;
		m_dYPos = 0.0 ;
		m_dZPos = 0.0 ;
	}

	public
		CoordinatesParam (
			final CoordinatesParam rSrc
		)
	{
		m_dXPos = rSrc.m_dXPos ;
		m_dYPos = rSrc.m_dYPos ;
		m_dZPos = rSrc.m_dZPos ;
	}

}
