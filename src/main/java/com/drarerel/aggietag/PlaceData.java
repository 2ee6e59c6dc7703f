/*
 * Carries one place's position, id, link, name, image link, expiry, description, creator, two
 * permission values and tags as public mutable fields, with no checks on any value.
 */
package com.drarerel.aggietag;

public class PlaceData
{
	public float latitude;
	public float longitude;
	public float altitude;
	public int placeid;
	public String url;
	public String name;
	public String imgurl;
	public long expires;
	public String text;
	public int creator;
	public int placePermissions;
	public int tagPermissions;
	public String tags;
	
	/**
	 * Each argument is stored unchanged in the matching field, in the order the parameters are
	 * listed.
	 */
	public PlaceData(float lat, float lon, float alt, int pid,
			String LocURL, String placeName, String placeImg,
			long placeExp, String placeDesc, int creatorID,
			int placePerms, int tagPerms, String placeTags)
	{
		latitude = lat;
		longitude = lon;
		altitude = alt;
		placeid = pid;
		url = LocURL;
		name = placeName;
		imgurl = placeImg;
		expires = placeExp;
		text = placeDesc;
		creator = creatorID;
		placePermissions = placePerms;
		tagPermissions = tagPerms;
		tags = placeTags;	
	}

	// Default constructor
	public PlaceData()
	{
		// Every number starts at zero and every string at null.
		latitude = 0;
		longitude = 0;
		altitude = 0;
		placeid = 0;
		url = null;
		name = null;
		imgurl = null;
		expires = 0;
		text = null;
		creator = 0;
		placePermissions = 0;
		tagPermissions = 0;
		tags = null;	
	}
}
