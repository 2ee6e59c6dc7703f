package com.drarerel.aggietag;

/**
 * A request to add a new place to the server database.
 *
 */
public class NewPlaceRequest 
{
    /**
     * Pairs a place with its base64 signature for submission.
     */
    private NewPlace np;  // new place request
    private String sig64;  // encoded signature of the new place
    /**
     * Stored separately and never checked against np.userNumber.
     */
    private int userNumber; // userid of creator of place
				 // this could be removed and just
				 // is redundant with np.userNumber
    
    /**
     * Create a request to add a new place to the server database;
     * this is a groupement of the new place as an object and its
     * base64-encoded signature.
     * @param np the argument to the place creation request
     * @param sig64 the base64-encoded signature of np
     * @param userNumber the userNumber of the user creating this place
     */
    NewPlaceRequest(NewPlace np,String sig64,int userNumber)
    {
	this.np = np;
	this.sig64 = sig64;
	this.userNumber = userNumber;
    }
    
    /**
     * Leaves np and sig64 null, so both getters return null.
     */
    NewPlaceRequest()
    {
        np = null;
        sig64 = null;
	userNumber = 0;
    }
    
    public NewPlace getNp() {
        return np;
    }
    
    public String getSig64() {
        return sig64;
    }
    
    public int getUserNumber() {
        return userNumber;
    }
}
