package app.core;

/**
 * Completed when a device connection comes up.
 */
public class PendingResult extends AsyncResult
{
}
