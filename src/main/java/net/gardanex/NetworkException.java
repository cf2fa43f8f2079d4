/*
 * An IOException subtype, so callers must catch or declare it; it has optional detail message.
 */
package net.gardanex;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }
}
