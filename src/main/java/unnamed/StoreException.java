/*
 * A checked exception that carries a BillingResult. Every constructor ends in the (BillingResult,
 * Exception) one, which uses the result's message as the exception message.
 */
package unnamed;

/**
 * A store exception carrying a {@link BillingResult}, which
 * {@link #getResult()} returns.
 */
public class StoreException extends Exception {
	BillingResult result;

	public StoreException(BillingResult r) {
		// Delegates with a null cause.
		this(r, null);
	}

	public StoreException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public BillingResult getResult() {
		return this.result;
	}

	public StoreException(BillingResult r, Exception cause) {
		// r must not be null, because its message is read here.
		super(r.getMessage(), cause);
		this.result = r;
	}

	public StoreException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}
}
