/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. Any failure, including a null input, is wrapped in a RuntimeException.
 */
package app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 计算输入字符串的MD5摘要
     * @param input 输入的字符串
     * @return 返回MD5摘要的十六进制字符串
     */
    public static String md5(String input) {
        try {
            // 获取MD5算法的实例
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算UTF-8字节的摘要
            byte[] bytes = md.digest(input.getBytes("UTF-8"));

            // 将字节数组转换为十六进制字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes ff. Values
                // below 16 give one hex digit, so 10 becomes 0a after the padding below.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0'); // 只有一位十六进制数时前面补0
                }
                sb.append(hex);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found", e);
        } catch (Exception e) {
            throw new RuntimeException("Error encrypting with MD5", e);
        }
    }
}
