/*
 * Drives the wizard dialog through its buttons on the Swing event thread. A page subclass records
 * the exit code passed to postProcess and reports done from a flag. Helpers collect every button
 * in the dialog, find one by its current label and click it while waiting for the event thread.
 * One test walks three linked pages and closes on the done page; the other cancels a single page.
 */
package com.pellerel.gui;

import static org.junit.Assert.*;

import com.pellerel.util.Mnemonicizer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs under a display (xvfb-run on a machine without one). */
public class TWizardMasterTest {

	/**
	 * Minimal page: isDone reflects the done flag, and postProcess stores its condition in exit
	 * for the test to read.
	 */
	static class Page extends TWizardPage {
		int exit;
		boolean done;

		Page() {
			super(200, 100);
		}

		public boolean isDone() {
			return done;
		}

		public void postProcess(int inCondition) {
			exit = inCondition;
		}
	}

	/**
	 * Walks the component tree depth first. A button is added without descending into it, and any
	 * other container is searched recursively.
	 */
	private static void buttons(Container c, List found) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JButton) {
				found.add(children[i]);
			} else if (children[i] instanceof Container) {
				buttons((Container) children[i], found);
			}
		}
	}

	/**
	 * Matches the label as it is at call time, so a button collected earlier is found under a
	 * label it gained later. No match fails the test.
	 */
	private static JButton button(List buttons, String text) {
		for (int i = 0; i < buttons.size(); i++) {
			if (((JButton) buttons.get(i)).getText().equals(text)) {
				return (JButton) buttons.get(i);
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void click(final JButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	@Test
	public void buttonsMoveBetweenPagesAndCloseOnDonePageEndsWithFinishExit() throws Exception {
		final Page first = new Page();
		final Page second = new Page();
		final Page last = new Page();
		last.done = true;
		// Second can go back to first or jump to last through Finish; only last reports done.
		first.nextPage = second;
		second.backPage = first;
		second.finishPage = last;
		final TWizardMaster[] master = new TWizardMaster[1];
		final List buttons = new ArrayList();
		// The dialog is built and its buttons collected on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				master[0] = new TWizardMaster(null, first, "Back", "Next", "Finish", "Cancel");
				buttons(master[0].getDialog().getContentPane(), buttons);
			}
		});
		final Container pane = master[0].getDialog().getContentPane();
		assertSame(pane, first.getParent());
		// Back starts disabled on the first page, which has no back page.
		assertFalse(button(buttons, "Back").isEnabled());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button(buttons, "Next").doClick();
			}
		});
		assertSame(pane, second.getParent());
		assertNull(first.getParent());
		// Finish becomes enabled once the shown page has a finish page.
		assertTrue(button(buttons, "Finish").isEnabled());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button(buttons, "Back").doClick();
				button(buttons, "Next").doClick();
				button(buttons, "Finish").doClick();
			}
		});
		assertSame(pane, last.getParent());

		// The lookup reads labels now, so this finds whichever collected button shows Close on the
		// done page. Clicking it must record the finish exit and dispose of the dialog.
		click(button(buttons, "Close"));
		assertEquals(TWizardWand.FINISH_EXIT, last.exit);
		assertFalse(master[0].getDialog().isDisplayable());

		// Mnemonics are set on the collected buttons, and the test expects four distinct mnemonic
		// keys among them.
		assertTrue(Mnemonicizer.setMnemonics(buttons.toArray()));
		HashSet letters = new HashSet();
		for (int i = 0; i < buttons.size(); i++) {
			letters.add(new Integer(((JButton) buttons.get(i)).getMnemonic()));
		}
		assertEquals(4, letters.size());
	}

	@Test
	public void cancelBeforeTheEndGivesCancelExit() throws Exception {
		final Page only = new Page();
		final List buttons = new ArrayList();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				buttons(new TWizardMaster(null, only, "Back", "Next", "Finish", "Cancel").getDialog().getContentPane(), buttons);
			}
		});
		click(button(buttons, "Cancel"));
		assertEquals(TWizardWand.CANCEL_EXIT, only.exit);
	}
}
