/*
 * Part of the API server's stand-in (see ApiServer): thrown by an endpoint to answer a head with
 * this result code and message and no data.
 */
package standin.api;

public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    private final String resultCode;

    public ApiError(String resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
