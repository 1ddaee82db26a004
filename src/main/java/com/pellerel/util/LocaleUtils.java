package com.pellerel.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 *  A class to get the locales
 */
public class LocaleUtils {

    /**
     * Captured once when the class loads, so a later Locale.setDefault does not change the
     * fallback or the display names used here.
     */
    private static Locale _defaultLocale = Locale.getDefault();

    private static Hashtable _localeList = null;

    // list of the available languages (used in the selection of language chooser)
    private static ArrayList _sortedLanguageList = null;

    // hashtable of languages (used internally to get the valid locale given the full language name
    private static Hashtable _languageList = null;

    /**
     *  initializes the hash table(s) with the available locales
     */
    private static void initCache() {
        // Builds the cache lazily; the null test is not synchronized, so threads calling this at
        // the same time may each build the tables.
        if ( _localeList == null ) {
            _localeList = new Hashtable();
            // allocate local table
            Hashtable sorterHash = new Hashtable();
            // get the local available from the jre
            Locale[] locales = Locale.getAvailableLocales();
            for (int i=0; i<locales.length; i++) {
               // a script variant has the same key as the plain locale: skip it
               if (!locales[i].getScript().equals("")) {
                  continue;
               }
               // generate a string for an easier hashkey for the hashtable

               // first the language is added
               StringBuffer hashEval = new StringBuffer(locales[i].getLanguage());
               // then the country, if not empty
               if (!locales[i].getCountry().equals("")) {
                  hashEval.append("_"); hashEval.append(locales[i].getCountry());
               }
               // finally the variant, if it exists
               if (!locales[i].getVariant().equals("")) {
                  hashEval.append("_"); hashEval.append(locales[i].getVariant());
               }
               // put the combination of language etc. in the hash together
               // with the appropriate locale object
               _localeList.put(hashEval.toString(),locales[i]);
               // also put the locale into the hash whereby the display name of
               // the local is used as the key -- for the language chooser this
               // display name is used (using the default locale (the local
               // this application is running on to transform the display name)
               sorterHash.put(locales[i].getDisplayName(_defaultLocale),locales[i]);
            }
            sortLocales(sorterHash);
        }
        // Runs on every call, even when the cache is already built.
        Debugger.debug(4, "LocaleUtils:initCache():", "\ninitialized hash table(s): " + _localeList + "\n\n" + _languageList );
    }


    /**
     * Only _localeList is reset, but initCache checks only that field, so the next call rebuilds
     * all three tables.
     */
    public static void clearCache() {
        // clear locale list, so initCache will be re-invoked
        // the next time a method of this class is called
        _localeList = null;
    }

    /**
     * Sort the locales - sorted by displayNames
     * @param langList the locale hashmap
     */
    private static void sortLocales(Hashtable langList) {
        ArrayList asks = new ArrayList();
        Enumeration eee = langList.keys();
        while (eee.hasMoreElements()) {
            asks.add(eee.nextElement());
        }
        _languageList = new Hashtable();
        _sortedLanguageList = new ArrayList();
        // The names are sorted with a bubble sort, which is O(n squared) in the number of locales.
        // compareTo is case-sensitive and ignores locale rules, so "Zulu" sorts before "arabic".
        String[] languageArray = (String[])asks.toArray(new String[asks.size()]);
        for (int i=0; i < languageArray.length; i++) {
            for (int j=0; j < languageArray.length; j++) {
                // j starts at 0 and is skipped by the j != 0 test, so each pass compares the
                // adjacent pairs (j-1, j).
                if ((j != 0) && ((languageArray[j-1]).compareTo(languageArray[j]) > 0)) {
                    String tempo = languageArray[j];
                    languageArray[j] = languageArray[j-1];
                    languageArray[j-1] = tempo;
                }
            }
        }

        for (int i=0; i < languageArray.length; i++) {
            // fill the lookup table and the sorted list of languages
            _languageList.put(languageArray[i],langList.get(languageArray[i]));
            _sortedLanguageList.add(languageArray[i]);
        }
    }


    /**
     * all locales for the chooser are returned (the international displayname
     * of the language is used
     * @return returns an array of the available locales
     */
    public static String[] getAllLocales() {
    	initCache();
        return (String[])(_sortedLanguageList.toArray(new String[_sortedLanguageList.size()]));
    }

    /**
     * returns the local that should belong to a certain property in the xml (i.e. "en-US")
     * @param localestring locale string that should be used
     * @return the found locale, if not found, default
     */
    public static Locale getLocale(String localestring) {
    	initCache();
        Debugger.debug(4, "LocaleUtils:getLocale():", "\nlookup on this string: " + localestring);
        // do the dash to underline replace, as jre speaks underline
        String manipString = TFormatter.stringReplace(localestring,"-","_");
        // A five-character input is taken as "ll_CC" and the country is upper-cased, so "en-us"
        // becomes "en_US". Other lengths are not normalized, and a three-letter language code is
        // not handled.
        if (manipString.length() == 5) {
           String countryString = manipString.substring(3,manipString.length());
           manipString = manipString.substring(0,3) + countryString.toUpperCase();
        }
        // An eight-character input is taken as "ll_CC_VV", and both the country and the variant
        // are upper-cased.
        if (manipString.length() == 8) {
           String countryString = manipString.substring(3,5);
           String variantString = manipString.substring(6,manipString.length());
           manipString = manipString.substring(0,3) + countryString.toUpperCase() + "_" + variantString.toUpperCase();
        }
        // An unknown key or an unnormalized form falls back to the default locale and never
        // returns null. A null localestring is not guarded.
        Locale foundLocale = (Locale)(_localeList.get(manipString));
        if (foundLocale == null) {
           foundLocale = _defaultLocale;
        }
        return foundLocale;
    }


    /**
     * returns the local found for the countryString (which is used in the client-local chooser)
     * @param countryString string of the country for which the locale should be returned
     * @return the found locale, if not found, default
     */
    public static Locale getLocaleByCountry(String countryString) {
    	initCache();
        Debugger.debug(4, "LocaleUtils:getLocaleByCountry():", "\nlookup on this string: " + countryString);
        // The key must be the exact display name as rendered in the default locale, as returned by
        // getAllLocales.
        Locale foundLocale = (Locale)(_languageList.get(countryString));
        if (foundLocale == null) {
           foundLocale = _defaultLocale;
        }
        return foundLocale;
    }

    /**
     * checks if the Locale is en-US
     * @param thisLocale the locale to check
     * @return true if the language is "en" and the country is "US"
     */
    public static boolean isEnUs(Locale thisLocale) {
        boolean enus = false;
        if (thisLocale.getLanguage().equals("en")) {
           if (thisLocale.getCountry().equals("US")) {
              enus = true;
           }
        }
        return enus;
    }


}
