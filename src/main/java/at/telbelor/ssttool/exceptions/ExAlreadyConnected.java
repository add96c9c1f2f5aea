package at.telbelor.ssttool.exceptions;

/**
 * Thrown when a database connection is tested while a data adapter is already set.
 */
public class ExAlreadyConnected extends Exception {

    /**
     * @param message the message
     */
    public ExAlreadyConnected(String message) {
        super(message);
    }
}
