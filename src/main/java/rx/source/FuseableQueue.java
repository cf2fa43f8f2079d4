package rx.source;

/**
 * A {@link SimpleQueue} that can negotiate a fusion mode.
 * @param <T> the item type
 */
public interface FuseableQueue<T> extends SimpleQueue<T> {

    /**
     * Modes are bit flags: ANY is 1 | 2 = 3, and BOUNDARY uses its own bit, 4.
     */
    int NONE = 0;
    int SYNC = 1;
    int ASYNC = 2;
    int ANY = SYNC | ASYNC;
    int BOUNDARY = 4;

    /**
     * Negotiates the fusion mode for the given requested mode.
     * @param requestedMode the requested fusion mode
     * @return the established fusion mode
     */
    int requestFusion(int requestedMode);
}
