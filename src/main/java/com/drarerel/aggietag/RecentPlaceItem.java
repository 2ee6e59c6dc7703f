/*
 * Holds one place's id, name, coordinates and creation time; only latitude and longitude have
 * public getters.
 */
package com.drarerel.aggietag;

public class RecentPlaceItem {

	int id = 0;

	String name = null;

	float lat = 0.0f;

	float lon = 0.0f;

	long created = 0;

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	RecentPlaceItem() {
		super();
	}
}
