package com.drarerel.aggietag;

/**
 * This class is used in NewTagRequest, a request
 * to add a new tag to the server database.
 *
 */
public class NewTag 
{
    int userNumber;  // user number of the user adding the new tag
    String tag;      // the tag name
    int placeid;     // id of place that the tag will be added
    
    /**
     * @param userNumber
     * @param placeid
     * @param tag
     */
    public NewTag(int userNumber,int placeid,String tag)
    {
	this.userNumber = userNumber;
	this.placeid = placeid;
	this.tag = tag;
    }
    
    /**
     * placeid stays 0, and tag is empty rather than null.
     */
    public NewTag()
    {
	userNumber = 0;  // invalid user number
	tag = "";
    }
    
    // accessor:
    public int userNumber()
    {
	return userNumber;
    }
    public int placeid()
    {
	return placeid;
    }
    public String tag()
    {
	return tag;
    }
}
