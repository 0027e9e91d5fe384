/*
 * Turns a parameter map into a lowercase hex SHA-256 signature. The values are taken in ascending
 * key order, leaving out "hash" and "numberForHash", and joined with no separators. The MD5 hex of
 * a string derived from the seed digits is appended, and the whole string is hashed as UTF-8.
 */
package com.jaltavex.netwa.httprequests.args;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class RequestSigner {
    /**
     * Возвращает подписанную строку параметров в виде хэша
     */
    public static String sign(Map<String, String> params)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // сортируем параметры по ключу и склеиваем их значения
        SortedSet<String> keys = new TreeSet<>(params.keySet());
        StringBuilder inputBuilder = new StringBuilder();
        for (String key : keys) {

            // Leaving out "hash" means a map that already carries its signature signs to the same
            // result again; for example {b:"2", a:"1", hash:"x"} contributes "12". A null value is
            // appended as the text "null".
            if (!key.equals("hash") && !key.equals("numberForHash")) {

                String param = params.get(key);
                inputBuilder.append(param);
            }
        }

        // преобразуем цифры затравки: каждая цифра умножается на свой множитель
        String seed = "000000";
        int digit;
        int multiplier;
        StringBuilder builder = new StringBuilder();
        // Each seed digit d is multiplied by a chosen multiplier and the product is appended in
        // decimal. Digits below 5 use d+7 (3 gives 30), 6 uses d+2 (48), 7 uses d+3 (70), and 5, 8
        // and 9 use d+4 (9 gives 117). A non-digit makes parseInt throw NumberFormatException.
        for (int i = 0; i < seed.length(); i++) {

            digit = Integer.parseInt(String.valueOf(seed.charAt(i)));
            if (digit < 5) {
                multiplier = digit + 7;
            } else if (digit == 6) {
                multiplier = digit + 2;
            } else if (digit == 7) {
                multiplier = digit + 3;
            } else {
                multiplier = digit + 4;
            }

            builder.append(digit * multiplier);
        }

        // создаем и присоединяем MD5-хэш затравки
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] carray = builder.toString().getBytes("UTF-8");
        String md5 = toHex(messageDigest.digest(carray));
        inputBuilder.append(md5);

        // создаем хэш и возвращаем его
        messageDigest = MessageDigest.getInstance("SHA-256");
        carray = inputBuilder.toString().getBytes("UTF-8");
        return toHex(messageDigest.digest(carray));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            // %02x writes each byte as two lowercase hex characters, negative bytes included, so
            // MD5 yields 32 characters and SHA-256 yields 64.
            result.append(String.format("%02x", aByte));
        }
        return result.toString();
    }
}
