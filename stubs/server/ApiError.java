// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

/** A refused API call: the reply has ok=false and the message as its text for the user. */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiError(String text) {
        super(text);
    }
}
