package com.drarerel.aggietag;

/**
 * Builds the server endpoint URIs. Every endpoint is appbaseuri() plus a path.
 */
public class PlaceSetUris {
	
	private final static String PROTOCOL="https";

	
	public static String pluri()  {  
		return appbaseuri() + "/places";
	}

	public static String taguri()  {  
		return appbaseuri() + "/tags";
	}

	public static String useruri()  {  
		return appbaseuri() + "/users";
	}
	
	public static String getuseruri()  {  
		// the "q=xyzzy" is to trigger user server to get cookie query param in GET
		return appbaseuri() + "/users?q=xyzzy";
	}

	public static String testuri() {
		return appbaseuri() + "/test";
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
