package com.drarerel.aggietag;

/**
 * A request to add tags to the server database.
 *
 */
public class NewTagRequest 
{
    /**
     * Pairs a tag with its base64 signature.
     */
    private NewTag nt;  // new tag request
    private String sig64;  // encoded signature of the new tag
    /**
     * Not checked against nt.userNumber.
     */
    private int userNumber; // userid of creator of tag
    
    /**
     * Create a request to add a new tag to the server database;
     * this is a groupement of the new tag as an object and its
     * base64-encoded signature.
     * @param nt the argument to the tag creation request
     * @param sig64 the base64-encoded signature of nt
     * @param userNumber the userNumber of the user creating this tag
     */
    NewTagRequest(NewTag nt,String sig64,int userNumber)
    {
	this.nt = nt;
	this.sig64 = sig64;
	this.userNumber = userNumber;
    }
    
    /**
     * Leaves nt and sig64 null, so both getters return null until set otherwise.
     */
    NewTagRequest()
    {
        nt = null;
        sig64 = null;
	userNumber = 0;
    }
    
    public NewTag getNt() {
        return nt;
    }
    
    public String getSig64() {
        return sig64;
    }
    
    public int getUserNumber() {
        return userNumber;
    }
}
