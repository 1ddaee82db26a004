package com.pellerel.util;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class Mnemonicizer {
    
    /*****************************************************************************
     * Call mnemonicize with the array of button labels, an array of characters
     * to hold the keys already chosen, and 0 for the last argument. The function
     * returns False if no possible set of unique keys can be chosen.  If it
     * returns true, mnemonics holds unique keys taken from the labels.
     ****************************************************************************/
    
    public static boolean mnemonicize(String[] labels, char[] mnemonics, int i) {
        Vector keysUsed = new Vector();
        
        //Base case: every button has an associated unique mnemonic key
        if(i == labels.length)
            return true;
        
        char[] chars = labels[i].toCharArray();
        
        // The whole array is scanned, including slots not yet assigned, which hold 0 and never
        // clash with a letter.
        for(int j = 0; j < mnemonics.length; j++)
            keysUsed.addElement(new Character(Character.toUpperCase(mnemonics[j])));
        
        //If any unused character in the label is a letter, attempt to recursively find a unique key path.
        for(int j = 0; j < chars.length; j++)
        {
            Character nextChar = new Character(Character.toUpperCase(chars[j]));
            // Only letters qualify. Checking both case types after the uppercase conversion also
            // covers characters with no uppercase form.
            if(!keysUsed.contains(nextChar)
            && (Character.getType(nextChar.charValue()) == Character.LOWERCASE_LETTER
            || Character.getType(nextChar.charValue()) == Character.UPPERCASE_LETTER))
            {
                mnemonics[i] = chars[j];
                if(mnemonicize(labels, mnemonics, i + 1))
                    return true;
                // The slot is reset to 0 so that later levels of the recursion do not see this
                // letter as taken.
                mnemonics[i] = 0;
            }
        }
        
        //The button label has no unused acceptable characters.  Backup, and try another step in the path.
        if(i != 0)
            i--;
        return false;
    }
    
    /*****************************************************************************
     * Call setMnemonics with an array of Java button objects.  Returns false if no
     * set of unique mnemonics can be chosen, else true and the mnemonics have
     * been set.
     ****************************************************************************/
    public static boolean setMnemonics(Object[] list) {
        String[] labels = new String[list.length];
        char[] mnemonics = new char[list.length];
        
        for(int i = 0; i < list.length; i++) {
            try {
                // A non-button element or a null text gives false before any mnemonic is set. A
                // null label would throw inside mnemonicize, and the catch here does not cover
                // that.
                labels[i] = ((AbstractButton)list[i]).getText();
            }
            catch(Exception e) {
                return false;
            }
        }
        // Do the work to figure out what the mnemonics should be
        if(!mnemonicize(labels, mnemonics, 0))
            return false;
        // ...do something with the mnemonics.
        for(int i = 0;  i < list.length;  i++) {
            try {
                ((AbstractButton)list[i]).setMnemonic(mnemonics[i]);
            }
            catch(Exception e) {
                return false;
            }
        }
        return true;
    }
    public static void main(String[] args) {
        Object[] list = new Object[3];
        // The three labels "Ok", "Oka" and "Ok" share the letters O, K and A, so the search finds
        // a unique letter for each one.
        list[0] = new JButton("Ok");
        list[1] = new JButton("Oka");
        list[2] = new JButton("Ok");
        if (!Mnemonicizer.setMnemonics(list)) {
            System.out.println("No Solution Found");
        }
        System.exit(0);
    }
}
