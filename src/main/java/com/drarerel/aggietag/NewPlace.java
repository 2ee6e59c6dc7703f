package com.drarerel.aggietag;

/**
 * This class is used in NewPlaceRequest, a request
 * to add a new place to the server database.
 *
 */
public class NewPlace 
{
    /**
     * Plain data holder. Fields are package-private and also exposed through accessors named after
     * each field.
     */
    int userNumber;  // user number of the user adding the new place
    float latitude;
    float longitude;
    float altitude;
    String url;      // url of the new place
    String name;     // name of the new place
    String imgurl;   // url of image thumbnail for the new place
    String text;     // text description of new place
    String tags;     // comma-delimited list of tags
    float lifetime;
    int placepermissions; // permissions for the place
    int tagpermissions;  //  permissions for tags

    
    public NewPlace(int userNumber,float latitude,
	    float longitude,
		    float altitude,
		    String url,
		    String name,
		    String imgurl,
		    String text,
		    String tags,
		    float lifetime,
		    int placepermissions,
		    int tagpermissions)
    {

	this.userNumber = userNumber;
	this.latitude = latitude;
	this.longitude = longitude;
	this.altitude = altitude;
	this.url = url;
	this.name = name;
	this.imgurl = imgurl;
	this.text = text;
	this.tags = tags;
	this.lifetime = lifetime;
	this.placepermissions = placepermissions;
	this.tagpermissions = tagpermissions;
    }
    
    /**
     * Defaults: zero coordinates and permissions, and empty rather than null strings.
     */
    public NewPlace()
    {
	userNumber = 12; // default user number
	latitude = 0;
	longitude = 0;
        altitude = 0;
	url = "";
	name = "";
	imgurl = "";
	text = "";
	tags = "";
	// The unit of lifetime is not fixed here.
	lifetime = 1000000;
	placepermissions = 0;
	tagpermissions = 0;
    }
    
    // accessor:
    public int userNumber()
    {
	return userNumber;
    }
    public float latitude()
    {
	return latitude;
    }

    public float longitude()
    {
	return longitude;
    }
	    
    public float altitude()
    {
	return altitude;
    }

    public String url()
    {
	return url;
    }
    public String name()
    {
	return name;
    }
    public String imgurl()
    {
	return imgurl;
    }
    public String text()
    {
	return text;
    }
	    
    public String tags()
    {
	return tags;
    }
    
    public float lifetime()
    {
	return lifetime;
    }

    public int placepermissions()
    {
	return placepermissions;
    }
    
    public int tagpermissions()
    {
	return tagpermissions;
    }
	    
}
