/*
 * A checked exception, built with or without a detail message.
 */
package unnamed;

public class ConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigException() {
	}

	public ConfigException(String message) {
		super(message);
	}
}
