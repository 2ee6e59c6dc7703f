/*
 * Data holder pairing a place id (0 by default) with a name (null by default).
 */
package com.drarerel.aggietag;

public class WatchPlaceItem {
    int id = 0;
    String name = null;

    WatchPlaceItem() {
    }
}
