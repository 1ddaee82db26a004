/*
 * A GridBagLayout that carries one reusable GridBagConstraints object, so callers can set anchor,
 * fill and insets once and then place each component with a short call. Each layout overload first
 * writes the given grid fields into that shared object through the matching buildConstraints
 * overload. It then registers the object for the component through setConstraints. Fields an
 * overload does not take keep whatever earlier calls left in them, so the order of calls decides
 * each component's final constraints.
 */
package com.pellerel.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class TGridBagLayoutHelper extends GridBagLayout
{

// ------------
// Constructors
// ------------

/**
  Default GridBagLayoutHelper constructor
*/
public TGridBagLayoutHelper()
{
	super();
}

/**
  GridBagLayoutHelper constructor
  @param	inGidX			x location of component
  @param	inGridY			y location of component
  @param	inGridWidth		Width of component
  @param	inGridHeight	Height of component
  @param	inWeightX		Relative horizontal space
  @param	inWeightY		Relative vertical space
  @param	inIPadX			Internal horizontal padding
  @param	inIPadY			Internal vertical padding
*/
public TGridBagLayoutHelper( 	int 	inGidX, 
							int 	inGridY, 
							int 	inGridWidth, 
							int 	inGridHeight,
							double 	inWeightX, 
							double 	inWeightY, int 	inIPadX, int 	inIPadY)
{
	super();
	// Fills the shared constraints at once, but no component is registered until layout or
	// setConstraints is called.
	buildConstraints( inGidX, inGridY, inGridWidth, inGridHeight, inWeightX, inWeightY, inIPadX, inIPadY);
}	

// -------------
//	Class methods
//	-------------

public void buildConstraints( int inGidX, int inGridY, 
									int inGridWidth, int inGridHeight,
									double inWeightX, double inWeightY,
									int inIPadX, int inIPadY)
{
	constraints.gridx		= inGidX;
	constraints.gridy		= inGridY;
	constraints.gridwidth	= inGridWidth;
	constraints.gridheight	= inGridHeight;
	constraints.weightx 	= inWeightX;
	constraints.weighty 	= inWeightY;
	constraints.ipadx 		= inIPadX;
	constraints.ipady 		= inIPadY;	
}

/**
 * Leaves ipadx and ipady as earlier calls set them; for example, after an eight-argument call with
 * padding 2, this overload still places the next component with padding 2.
 */
public void buildConstraints( int inGidX, int inGridY, 
									int inGridWidth, int inGridHeight,
									double inWeightX, double inWeightY)
{
	constraints.gridx		= inGidX;
	constraints.gridy		= inGridY;
	constraints.gridwidth	= inGridWidth;
	constraints.gridheight	= inGridHeight;
	constraints.weightx 	= inWeightX;
	constraints.weighty 	= inWeightY;
}
public void buildConstraints( int inGidX, int inGridY, 
									int inGridWidth, int inGridHeight)
{
	constraints.gridx		= inGidX;
	constraints.gridy		= inGridY;
	constraints.gridwidth	= inGridWidth;
	constraints.gridheight	= inGridHeight;
}
/**
 * Only the position changes: after layout(0, 0, 4, 1, ...), a following layout(1, 0, c) still
 * gives c a gridwidth of 4.
 */
public void buildConstraints( int inGidX, int inGridY)
{
	constraints.gridx		= inGidX;
	constraints.gridy		= inGridY;
}


public void buildConstraints( int inGidX)
{
	constraints.gridx		= inGidX;
}



/**
 * Each layout overload pairs the buildConstraints of the same arity with setConstraints, so the
 * values are written before they are handed to the layout.
 */
public void
layout(int inGidX, int inGridY, int inGridWidth, int inGridHeight,
	    double inWeightX, double inWeightY, int inIPadX, int inIPadY, Component inComponent)
{
	buildConstraints( inGidX, inGridY, inGridWidth, inGridHeight, inWeightX, inWeightY, inIPadX, inIPadY);
	setConstraints( inComponent);
	
}

public void layout( int inGidX, int inGridY,
									int inGridWidth, int inGridHeight,
									double inWeightX, double inWeightY,
									Component inComponent)
{
	buildConstraints( inGidX, inGridY, inGridWidth, inGridHeight, inWeightX, inWeightY);
	setConstraints( inComponent);
}

public void layout( int inGidX, int inGridY, int inGridWidth, int inGridHeight,
									Component inComponent)
{
	buildConstraints( inGidX, inGridY, inGridWidth, inGridHeight);
	setConstraints( inComponent);
}

public void layout( int inGidX, int inGridY,
									Component inComponent)
{
	buildConstraints( inGidX, inGridY);
	setConstraints( inComponent);
}



public void layout(int inGidX, Component inComponent)
{
	buildConstraints( inGidX);
	setConstraints( inComponent);
}


public void setConstraints(Component inComponent)
{
	// GridBagLayout stores a copy of the constraints for each component, which is why one shared
	// object can be changed and reused for the next component.
	super.setConstraints( inComponent, constraints);
}

/**
 * Returns the live shared object, not a copy; changes made through it apply to every later
 * registration.
 */
public GridBagConstraints getConstraints()
{
	return constraints;
}

public void setAnchor(int inAnchor)
{
	constraints.anchor = inAnchor;
}
public void setFill(int inFill)
{
	constraints.fill = inFill;
}
public void setInsets(Insets inInsets)
{
	// A null argument becomes zero insets on all four sides, so null is never stored in the
	// constraints.
	if (inInsets == null)	constraints.insets = new Insets(0,0,0,0);
	else	constraints.insets = inInsets;
}
public void setGridx(int inGridX)
{
	constraints.gridx = inGridX;
}
public void setGridy(int inGridY)
{
	constraints.gridy = inGridY;
}
public void setGridwidth(int inGridWidth)
{
	constraints.gridwidth = inGridWidth;
}
public void setGridheigh(int inGridHeight)
{
	constraints.gridheight = inGridHeight;
}
public void setWeightx(double inWeightX)
{
	constraints.weightx = inWeightX;
}
public void setWeighty(double inWeightY)
{
	constraints.weighty 	= inWeightY;
}
public void setIpadx(int inIPadX)
{
	constraints.ipadx = inIPadX;
}
public void setIpady(int inIPadY)
{
	constraints.ipady = inIPadY;	
}
// ------------------
//	Member variables
// ------------------
private GridBagConstraints constraints = new GridBagConstraints();

}
