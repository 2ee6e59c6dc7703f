/*
 * Holds a list of translation strings, filled with two fixed entries when constructed.
 */
package com.drarerel.aggietag;

import java.util.ArrayList;

public class TranslateData {
    ArrayList<String> translations = new ArrayList<String>();

    TranslateData() {
        translations.add("foo");
        translations.add("bar");
    }
}
