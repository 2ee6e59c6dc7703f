package com.drarerel.aggietag;

/** One of the user's tags, with the place it is on. */
public class TagItem {
	int id = 0;
	String tag = null;
	String placename = null;
	int placeid = 0;
}
