package app.core;

// A queue entry that only marks a point in the queue; it is never stored.
public class Marker extends BaseTransaction
{
}
