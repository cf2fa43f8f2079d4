/*
 * Contract for a subscriber class: its handler methods, optional super info, and a
 * superclass-check flag.
 */
package eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberInfo {

    Class<?> getSubscriberClass();

    SubscriberInfo getSuperSubscriberInfo();

    boolean isCheckSuperclass();

    SubscriberMethod[] getSubscriberMethods();

}
