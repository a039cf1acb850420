package app.core;

import java.util.Collection;

// Persistent queue of the transactions still to be sent.
public interface TxJournal
{
	void visit(Visitor v);
	void add(BaseTransaction trans);
	boolean isEmpty();
	BaseTransaction peek();
	void pop();
	void remove(BaseTransaction t);
	void cancelAll(Key key);
	Collection collectFor(Key key);
	void close();
	int getSize();
	void clear();
}
