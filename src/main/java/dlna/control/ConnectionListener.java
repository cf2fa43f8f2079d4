/*
 * Callback pair for reporting that a connection was made or lost.
 */
package dlna.control;

public interface ConnectionListener {
    void onDisconnected();

    void onConnected();
}
