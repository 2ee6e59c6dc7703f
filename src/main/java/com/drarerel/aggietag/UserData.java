/*
 * Data holder for a user number, an MD5 hash string and an encoded public key, with getters for
 * both strings.
 */
package com.drarerel.aggietag;

public class UserData {
    String md5hash;
    String pubkeyenc;
    public int userNumber;

    UserData() {
    }

    public String getPubkeyenc() {
        return pubkeyenc;
    }

    public String md5hash() {
        return md5hash;
    }

}
