package com.pellerel.gui;

import javax.swing.JComponent;

/**
 	*	A WizardWand is the interface for all Wizard like graphical interfaces. The interface
	*	allows the developer to create modular Panels that can be dynamically selected at
	*	run time within a display frame.
 */
public interface TWizardWand
{
	/**
	 * Exit codes passed to postProcess to tell it what ended the page.
	 */
	int	NORMAL_EXIT				= 1;
	int	CANCEL_EXIT				= 2;
	int	ABNORMAL_EXIT			= 3;
	int	FINISH_EXIT			= 4;


	/**
	 	*	preProcess run before a panel is put on the master frame
		*	Called by master frame
	 */
	void preProcess();
	
	
	/**
	 *	Called by master frame to get the component to show for this panel
	 	*	@return JComponent
	 */
	JComponent current();

	
	/**
	 *	Called by master frame to select the previous panel to show
	 	*	@return TWizardWand
	 */
	TWizardWand back();


	/**
	 *	Controls selection of the Back Button
	 	*	@return boolean
	 */
	boolean isBack();


	/**
	 *	Called by master frame to select the next panel to show
	 	*	@return TWizardWand
	 */
	TWizardWand next();

	
	/**
	 *	Controls selection of the next Button
	 	*	@return boolean
	 */
	boolean isNext();


	/**
	 *	Called by master frame to select the panel shown on finish
	 	*	@return TWizardWand
	 */
	TWizardWand finish();

	
	/**
	 *	Controls selection of the finish Button
	 	*	@return boolean
 */
	boolean isFinish();


	/**
	 *	Called by master frame when the cancel Button is pressed
	 	*	@return boolean	true if postProcess should be run
	 */
	boolean cancel();


	/**
	 *	Controls selection of the cancel Button
 */
	boolean isCancel();


	/**
	 *	postProcess run when the panel exits the master frame
	 	*	@param      inCondition		Flag specifying what caused exit
	 */
	void  postProcess( int inCondition);
	

	/*
 *	isDone used to determine that Wizard has completed, used for Text
	display on Cancel Button
 */
	boolean isDone();

}
