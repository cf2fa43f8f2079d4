package app.util2;

/**
 * Phone number shown with its middle digits hidden, e.g. 138****5678.
 */
public class PhoneUtils {

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
