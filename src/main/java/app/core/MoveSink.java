/*
 * A TransferSource subtype that adds no members of its own.
 */
package app.core;

public class MoveSink extends TransferSource {
}
