package util;

/**
 * Reads the body of an app server answer. The server sends plain JSON, so the result is the body
 * itself, trimmed.
 */
public class ResponseParser {
    private String result;

    public void decode(String response) {
        result = response == null ? "" : response.trim();
    }

    public String getResult() {
        return result;
    }
}
