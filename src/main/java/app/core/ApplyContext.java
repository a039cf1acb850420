package app.core;

// Where an applied transaction finds the nodes it changes.
public interface ApplyContext
{
	ItemSource node(Key key);
}
