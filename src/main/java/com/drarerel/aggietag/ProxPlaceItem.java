/*
 * Holds a place's id, name and float coordinates, defaulting to zero and null.
 */
package com.drarerel.aggietag;

public class ProxPlaceItem {
	int id;
	String name;
	float lat;
	float lon;
	
	ProxPlaceItem(){
		id = 0;
		name = null;
		lat = 0.0f;
		lon = 0.0f;
	}

}
