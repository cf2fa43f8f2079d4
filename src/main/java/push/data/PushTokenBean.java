/*
 * Holds one push token string, which starts empty rather than null and is read and written through
 * its accessors.
 */
package push.data;

import entity.Bean;
import entity.Field;

/**
 *
 * Push token info by bean.
 *
 */
public class PushTokenBean implements Bean {
    @Field
    private String pushToken = "";

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
