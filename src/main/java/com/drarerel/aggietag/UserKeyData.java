/*
 * Loads the user's number and RSA private key from the local "userdata" table, where the key is
 * stored as Base64 text of PKCS#8 bytes. All work happens in the constructor, and the getters only
 * return the results. When no row exists or the key cannot be decoded or parsed, userNumber stays
 * 0 and privkey stays null, so callers must handle a null key.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

// user number and private key loaded from the local database
public class UserKeyData {

    int userNumber = 0;
    private PrivateKey privkey = null;
    
    UserKeyData(Context ctx) {
    	String privkey64 = "";
    	byte privkeyenc[] = null;
    	// The helper instance is discarded, and the database is then opened through the static
    	// openDataBase call.
    	new DataBaseHelper(ctx);
    	SQLiteDatabase placesetdb;
        try {
                placesetdb = DataBaseHelper.openDataBase();
        } catch (SQLException sqle) {
                throw sqle;
         }
         // The three column names are passed as one string, so index 1 is userNumber and index 2
         // is privkeyenc.
         Cursor cursor = placesetdb.query("userdata", new String[] {"_id, userNumber, privkeyenc"},
                null, null, null, null, null);
        // Only the first row is read; with no rows, privkey64 stays an empty string and userNumber
        // stays 0.
        if (cursor.moveToFirst()) {
       	    userNumber = cursor.getInt(1);
            privkey64 = cursor.getString(2);
        }
        cursor.close();
      	try {
			privkeyenc = Base64.decode(privkey64);
		} catch (IOException e) {
			e.printStackTrace();
		}
      	if (privkeyenc != null) {
            // The decoded bytes are treated as a PKCS#8 structure and given to the RSA KeyFactory.
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privkeyenc);
            KeyFactory keyFactory = null;
			try {
				keyFactory = KeyFactory.getInstance("RSA");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
            privkey = null;
            if (keyFactory != null) {
            	try {
    				privkey = keyFactory.generatePrivate(privateKeySpec);
    			    } catch (InvalidKeySpecException e) {
    				    e.printStackTrace();
    			    } catch (NullPointerException e1) {
				    e1.printStackTrace();
    			    }
		    }
      	}
      	// The database is closed only after the key has been parsed, on every path that gets this
      	// far.
      	placesetdb.close();
    }

	public PrivateKey getPrivKey() {
        return(privkey);
    }
    
    public int getUserNumber() { 
        return(userNumber);
    }
}
