package com.pellerel.gui;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base page where navigation is set through backPage, nextPage and finishPage; each button is
 * enabled only when its target is not null.
 */
public abstract class TWizardPage extends JPanel
	implements TWizardWand
{
	/**
	 * These values match the TWizardWand constants of the same names.
	 */
	public static final int	NORMAL_EXIT	 = 1;
	public static final int	CANCEL_EXIT			= 2;
	public static final int	ABNORMAL_EXIT		= 3;
	public static final int	FINISH_EXIT			= 4;

	protected TWizardPage backPage = null;
	protected TWizardPage nextPage = null;
	protected TWizardPage finishPage = null;
	
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	

	public TWizardPage()
	{
		this( WIDTH, HEIGHT);
	}

	/**
	 * Fixing the minimum, maximum and preferred sizes to the same value keeps the page at that
	 * size when the dialog is packed.
	 */
	public TWizardPage( int inWidth, int inHeight)
	{
		Dimension d = new Dimension( inWidth, inHeight);
		super.setMinimumSize( d);
		super.setMaximumSize( d);
		super.setPreferredSize( d);
	}


	
	/**
	 	*	preProcess run before a panel is put on the master frame
		*	Called by master frame
	 */
	public void preProcess()
	{

	}


	/**
	 *	Called by master frame to get the component to show for this page
	 	*	@return JComponent
	 */
	public JComponent current()
	{
		return this;
	}

	
	/**
	 *	Called by master frame to select the previous panel to show
	 	*	@return TWizardWand
	 */
	public TWizardWand back()
	{
		return backPage;
	}

	
	/**
	 *	Controls selection of the Back Button
	 	*	@return boolean
	 */
	public boolean isBack()
	{
		// Takes its answer from back(), so a subclass that overrides back() also changes whether
		// the button is enabled.
		return back() != null;
	}


	/**
	 *	Called by master frame to select the next panel to show
	 	*	@return TWizardWand
	 */
	public TWizardWand next()
	{
		return nextPage;
	}


	/**
	 *	Controls selection of the next Button
	 	*	@return boolean
	 */
	public boolean isNext()
	{
		return next() != null;
	}

	
	/**
	 *	Called by master frame to select the panel shown on finish
	 	*	@return TWizardWand
	 */
	public TWizardWand finish()
	{
		return finishPage;
	}


	/**
	 *	Controls selection of the finish Button
	 	*	@return boolean
 */
	public boolean isFinish()
	{
		return finish() != null;
	}


	/**
	 *	Called by master frame when the cancel Button is pressed
	 	*	@return boolean
	 */
	public boolean cancel()
	{
		// By default, cancelling asks for postProcess to run whenever cancel is allowed.
		return isCancel();
	}


	/**
	 *	Controls selection of the cancel Button
 */
	public boolean isCancel()
	{
		// default always enabled
		return true;
	}
	
	public void postProcess( int inCondition)
	{
	}

	public void update()
	{
		// Calls getGraphics, which returns null when the panel is not showing.
		super.update( super.getGraphics());
	}
	
	public boolean isDone() { return false; }

}
