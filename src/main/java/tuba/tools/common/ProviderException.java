package tuba.tools.common;

/**
 * Raised when a data provider cannot do what was asked of it.
 */
public class ProviderException extends Exception {

    /**
     * @param message the reason, shown to the user
     */
    public ProviderException(String message) {
        super(message);
    }
}
