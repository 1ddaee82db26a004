package com.pellerel.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Shows one wizard page at a time in a modal dialog, with a fixed row of Back, Finish, Cancel and
 * Next buttons under it.
 */
public class TWizardMaster{

	// member variables
	private JDialog dialog;
	/**
	 * The page shown now; it must not be null, because switchScreens removes its component before
	 * adding the new one.
	 */
	private TWizardWand page;
	private JButton bBack, bNext, bFinish, bCancel;
	protected TGridBagLayoutHelper grid; 


	/*
	 *	Member functions
	 */
	
	public TWizardMaster( JFrame inFrame, 
							TWizardWand inPage, 
							String inNameBack, 
							String inNameNext,
							String inNameFinish, String inNameCancel)
	{
		super();
		page = inPage;
		initDialog(inFrame, inNameBack, inNameNext, inNameFinish, inNameCancel);
	}

	private void initDialog( JFrame inFrame, String inNameBack, String inNameNext, 
								String inNameFinish, String inNameCancel)
	{
		// create the dialog and initialize it
		dialog = new JDialog(inFrame, true);
		// Grid cell for the next item in the button panel; the separator takes row 0 and the
		// buttons share row 1.
		int x=0,y=0;

		// initialize the first page
		switchScreens( page);			


		// bottom portion is consistent and can be ignored by page
		JPanel panel = new JPanel(); 

		initLayoutManager( panel);

		JSeparator s = new JSeparator();
		// Spans all four button columns so the separator runs across the whole row.
		grid.layout( x, y, 4 , 1, 0.0, 0.0, 	s);
		panel.add(s);


		// now initialize the button panel
		// initialize action listener for button panel     
		ActionListener listen = new FlowController();
		// add buttons

		y++;
		bBack	= configureButton( inNameBack, listen, panel, x, y); 
		x++;
		bFinish	= configureButton( inNameFinish, listen, panel, x, y);
		x++;
		bCancel	= configureButton( inNameCancel, listen, panel, x, y);
		x++;
		bNext	= configureButton( inNameNext, listen, panel, x, y);

		dialog.getContentPane().add(panel, BorderLayout.SOUTH);

		// Runs again now that the buttons exist, so their enabled state matches the first page.
		initControls();
	}

	private void initLayoutManager( JPanel panel)
	{
		grid = new TGridBagLayoutHelper();
		grid.setAnchor( GridBagConstraints.CENTER);
		// These settings stay in the shared constraints and apply to the separator and to every
		// button.
		grid.setFill( GridBagConstraints.BOTH);
		grid.setInsets( new Insets( 5,5,5,5));
		panel.setLayout( grid);		
	}

	private JButton configureButton( String inName, 
										ActionListener inListener, 
										JPanel panel,
										int inX, int inY)
	{
		JButton button = new JButton( inName);
		button.addActionListener( inListener);
		grid.layout( inX,inY, 1,1, 0.0,0.0,	button);
		panel.add( button);
		return button;
	}

	 

	private void switchScreens( TWizardWand inPage)
	{
		// A null page means there is nowhere to move to, so the current page stays up.
		if (inPage != null)
		{
			// Takes off the old page's component before the new one goes into the NORTH area.
			dialog.remove( page.current());
			dialog.getContentPane().add( inPage.current(), BorderLayout.NORTH);
			page = inPage;
			page.current().updateUI();
			page.preProcess();
			initControls();			
		}

	} // switchScreens() 

	public void initControls()
	{
		if (bBack != null)		bBack.setEnabled(page.isBack());
		if (bNext != null)		bNext.setEnabled(page.isNext());
		if (bFinish != null)	bFinish.setEnabled(page.isFinish());
		if (bCancel != null)
		{
			// Once the page says it is done the button reads Close; the text is fixed here and not
			// taken from the constructor's names.
			bCancel.setText(page.isDone() ? "Close"           : "Cancel");
			bCancel.setEnabled(page.isCancel());
		}
	}
	
	public JDialog getDialog()		{ return dialog; }

	public void show()
	{

		// resize the screen, find the center  
		dialog.pack();
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = dialog.getBounds();
		// Centres the dialog after pack so the packed size is used; an oversized dialog gets a
		// negative offset.
		dialog.setLocation( (dimension.width - r.width) / 2, (dimension.height - r.height)/2) ;
		dialog.show();	
					
	} // show
	
	public void next()
	{
		if (page.isNext())		switchScreens( page.next());
	} // next

	public void back()
	{
		if (page.isBack())		switchScreens( page.back());
	} // back

	public void finish()
	{
		if (page.isFinish())
		{
			switchScreens( page.finish());
		}
	}

	public void cancel()
	{
		if (page.isCancel())
		{
			// Runs postProcess when the page's cancel returns true, with FINISH_EXIT once the last
			// page is done (its button reads "Close") and CANCEL_EXIT otherwise; the dialog is
			// disposed either way.
			shouldExitNow( page.cancel(), page.isDone() ? TWizardWand.FINISH_EXIT : TWizardWand.CANCEL_EXIT); 
			dialog.dispose();
		}
	}

	private void shouldExitNow(boolean exit, int condition)
	{
		if (exit == true)	page.postProcess( condition);
		
	} // shouldExitNow

	/* ----------------------------------------------------------------------------------
	 *	FlowController class
	 *
	 *	Class to handle navigation around screens
	 *	----------------------------------------------------------------------------------*/
	class FlowController implements ActionListener
	{

		public void actionPerformed(ActionEvent track)
		{
			// ascertain which button has been pressed
			// and direct its handling
			JButton which = (JButton)track.getSource();
			// Compares by identity against the four buttons; any other source is ignored.
			if 	   (which == bBack)		back();
			else if(which == bNext)		next();
			else if(which == bFinish)	finish();
			else if(which == bCancel)	cancel();	
		}
	} 

} // class
