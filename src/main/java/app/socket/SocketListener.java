package app.socket;

/**
 * Listener handed to the worker socket (SocketClient) when it is created; the client keeps it.
 */
public interface SocketListener {
}
