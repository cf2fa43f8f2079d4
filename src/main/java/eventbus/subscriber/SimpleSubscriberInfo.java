/*
 * A SubscriberInfo built from an array of method descriptions, with no super info.
 */
package eventbus.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Uses reflection to lookup subscriber methods
 */
public class SimpleSubscriberInfo extends AbstractSubscriberInfo {

    public final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, boolean shouldCheckSuperclass,
                                SubscriberMethodInfo[] methodInfos) {
        // Passing null makes getSuperSubscriberInfo return null.
        super(subscriberClass, null, shouldCheckSuperclass);
        this.methodInfos = methodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // A new array is built on each call in methodInfos order, so an empty array yields an
        // empty result. One missing method throws and fails the whole call.
        int length = methodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = methodInfos[i];
            methods[i] = findSubscriberMethod(info.methodName, info.eventType, info.threadMode, info.priority, info.sticky);
        }
        return methods;
    }
}
