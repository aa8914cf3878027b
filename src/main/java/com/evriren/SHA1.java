/*
 * Computes the SHA-1 digest of a string and returns it as lowercase hexadecimal, 40 characters for
 * the 20-byte digest, or an empty string when the charset or algorithm is unavailable.
 */
package com.evriren;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SHA1 
{
    private static String convertToHex(byte[] data) 
    {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) 
        {
            // Masking after the shift keeps only 4 bits even for negative bytes; byte 0xA7 gives
            // halfbyte 10 and then 7, writing "a7".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs twice: first for the high nibble, then for the low nibble set at
            // the end of the first pass.
            do 
            {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String encode(String text)
    {
    	try
    	{
	    	MessageDigest md = MessageDigest.getInstance("SHA-1");
	        // ISO-8859-1 encodes each character as one byte, so the character count equals the
	        // byte count passed as the length.
	        md.update(text.getBytes("iso-8859-1"), 0, text.length());
	        byte[] sha1hash = md.digest();
	        return convertToHex(sha1hash);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
    	
    	return "";
    }
}
