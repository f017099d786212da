/*
 * Wraps an id string under a password: encode hashes the salted password with MD5, appends the id,
 * Base64-encodes the result and scrambles it with a rotation plus segment reversal; decode undoes
 * those steps and returns the id only if the decoded text starts with the same hash. The scramble
 * amount comes from calCaesar, which depends only on string length, and since neither rotation nor
 * reversal changes length, caesarDecode recomputes the same value from the encoded text.
 */
package cn.obvelia.passwordkeeper.util.encrypt.impl;

import android.util.Base64;

import cn.obvelia.passwordkeeper.util.encrypt.PKEncrypt;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PKEncryptImpl implements PKEncrypt {
    @Override
    public String encode(String pwd, String id) {
        byte[] pass = Base64.encode((encodeIrreversible(pwd) + id).getBytes(), Base64.NO_PADDING);
        // Android Base64 without NO_WRAP inserts line breaks in long output, so they are stripped
        // before scrambling.
        String base64Str = new String(pass).replace("\n", "");
        return caesarEncode(base64Str);
    }

    @Override
    public String decode(String pwd, String encoded) {
        String md5Str = encodeIrreversible(pwd);
        String caesarDecodeStr = caesarDecode(encoded);
        byte[] bs = Base64.decode(caesarDecodeStr, Base64.NO_PADDING);
        String pass = new String(bs);
        // A wrong password yields a different hash prefix, so null is returned.
        if (pass.indexOf(md5Str) == 0)
            return pass.substring(md5Str.length(), pass.length());
        return null;
    }

    @Override
    public String encodeIrreversible(String str) {
        //don't change the randomSalt , in other case , the encodeIrreversible method maybe produce another result
        String randomSalt = "SALT_PLACEHOLDER";

        String passwordMD5 = null;
        str += randomSalt;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            BigInteger bi = new BigInteger(1, md.digest());
            passwordMD5 = bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
        }

        return passwordMD5;
    }

    private String caesarEncode(String str) {
        if (str != null) {
            int n = calCaesar(str);
            String left = str.substring(n, str.length());
            String riget = str.substring(0, n);
            String res = left + riget;
            res = reverse(res);
            return res;
        }
        return null;
    }

    private String caesarDecode(String str) {
        if (str != null) {
            int n = calCaesar(str);
            // reverse is its own inverse for a given length, so it runs first here to undo the
            // last step of caesarEncode.
            str = reverse(str);
            String left = str.substring(str.length() - n, str.length());
            String riget = str.substring(0, str.length() - n);
            return left + riget;
        }
        return null;
    }

    private int calCaesar(String str) {
        int n = 0;
        if (str != null) {
            // For a length of 8, (8 * 26 + 3113) / 4 is 830 and 830 % 8 is 6, so encoding moves
            // the first 6 characters to the end; an empty string makes the modulo throw
            // ArithmeticException.
            n = (str.length() * 26 + 3113) / 4;
            n = n % str.length();
        }
        return n;
    }

    private String reverse(String str) {
        int n = calCaesar(str);
        n %= 17;
        // a segment size of 0 would never advance the loop
        if (n == 0)
            n = 1;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i += n) {
            String strTemp;
            if (i + n > str.length())
                strTemp = str.substring(i, str.length());
            else
                strTemp = str.substring(i, i + n);
            StringBuffer stringBufferTemp = new StringBuffer(strTemp);
            stringBuffer.append(stringBufferTemp.reverse());
        }
        return stringBuffer.toString();
    }
}
