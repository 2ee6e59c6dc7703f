/*
 * Holds a user number with a signature string; the no-argument constructor gives user 0 and an
 * empty signature.
 */
package com.drarerel.aggietag;

public class CallingCard {
    private int userNumber;
    private String signature;

    public CallingCard(int uid, String b64sig) {
	userNumber = uid;
	signature = b64sig;
    }
    public CallingCard() {
	userNumber = 0;
	signature = "";
    }

    public int userNumber() {
	return userNumber;
    }

    public String signature() {
	return signature;
    }
}
