package server;

/** A refused API call: the reply has ok=false and the message as its text for the user. */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiError(String text) {
        super(text);
    }
}
