package utilities;

/**
 * An interface containing just one method wakeUp().
 */
public
interface Sleeper{
    /**
     * Alarm calls this once after its delay has passed.
     */
    public void wakeUp();
}
