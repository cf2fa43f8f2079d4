package eventbus.subscriber;

import org.greenrobot.eventbus.ThreadMode;

/** One subscriber method of an index: its name, event type, thread mode, priority and stickiness. */
public class SubscriberMethodInfo {
    public String methodName;
    public Class<?> eventType;
    public ThreadMode threadMode;
    public int priority;
    public boolean sticky;
}
