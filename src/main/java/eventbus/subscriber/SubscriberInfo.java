package eventbus.subscriber;

import gi.o_2;

public interface SubscriberInfo {

    Class<?> getSubscriberClass();

    /**
     * AbstractSubscriberInfo returns null here when it has no super info class.
     */
    SubscriberInfo getSuperSubscriberInfo();

    boolean isCheckSuperclass();

    o_2[] getSubscriberMethods();

}
