/*
 * Builds random passwords by drawing each character independently with SecureRandom from one of
 * four alphabets chosen by type.
 */
package cn.obvelia.passwordkeeper.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 密码生成器
 */
public class PwdGenerateUtil {

    private int type;
    private int length;

    public final static int TYPE_NUM = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_COMPLEX = 2;
    public final static int TYPE_CONFUSE = 3;

    public static String generate(int type, int length) {
        // Digits are also the fallback for TYPE_NUM and for any unknown type value.
        String range = "0123456789";

        if (type == TYPE_NORMAL) { // 普通组合
            range = "abcdefghijklmnopqrstuvwxyz0123456789";
        } else if(type == TYPE_COMPLEX) { // 复杂组合
            range = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        } else if (TYPE_CONFUSE == type){ // 干扰
            range = "!@#$%^&*()_+[]{}\\|';:,/`~ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        }


        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Characters may repeat, and a length of zero or less returns an empty string; with
        // TYPE_COMPLEX each draw is uniform over 62 characters.
        for (int i = 0; i < length; i++) {
            // 生成范围内的随机字符所在的位置
            int number = r.nextInt(range.length());
            sb.append(range.charAt(number));

        }

        return sb.toString();
    }


}
