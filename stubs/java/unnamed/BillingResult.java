// Stand-in for the Play billing client's result (not served): the outcome of a billing call.
package unnamed;

public class BillingResult {
    private final String message;

    public BillingResult(int response, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
