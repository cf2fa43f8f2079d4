/*
 * Holds a single boolean status that defaults to false and has plain accessors.
 */
package push.data;

import entity.Bean;
import entity.Field;

public class ToggleStatusBean implements Bean {
    @Field
    private boolean status;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
