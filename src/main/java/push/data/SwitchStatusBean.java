/*
 * Wraps one boolean status flag, false until set, behind a getter and setter.
 */
package push.data;

import entity.Bean;
import entity.Field;

public class SwitchStatusBean implements Bean {
    @Field
    private boolean status;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
