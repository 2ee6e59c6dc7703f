package com.drarerel.aggietag;

/**
 * Builds the server endpoint URIs. Every endpoint is appbaseuri() plus a path.
 */
public class PlaceSetUris {
	
	private final static String PROTOCOL="https";

	
	public static String pluri()  {  
		final String pluri= appbaseuri() + "/places";	
		return pluri;
	}

	public static String taguri()  {  
		final String taguri= appbaseuri() + "/tags";	
		return taguri;
	}

	public static String useruri()  {  
		final String useruri= appbaseuri() + "/users";	
		return useruri;
	}
	
	public static String getuseruri()  {  
		// the "q=xyzzy" is to trigger user server to get cookie query param in GET
		final String getuseruri= appbaseuri() + "/users?q=xyzzy";	
		return getuseruri;
	}

	public static String testuri() {
		final String useruri= appbaseuri() + "/test";
		return useruri;
	}
	
	public static String appbaseuri() {
		final boolean GAELOCAL=false;     // use to switch between different URIs for local GAE
		
		String appbaseuri;
		
		if(GAELOCAL)
			appbaseuri= "https://10.0.2.2:8888";
		else {
			// the "aggietag.server" setting points runs and tests at another server
			appbaseuri= System.getProperty("aggietag.server", "https://tagserver.example");
		}
		
		return appbaseuri;
	}
	
}
