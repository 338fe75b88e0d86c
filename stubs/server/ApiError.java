package server;

/**
 * A refused API call; the text is shown to the user (reply ok=false, "text").
 */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiError(String text) {
        super(text);
    }

    public String getText() {
        return getMessage();
    }
}
