package app.core;

// Visits the transactions of a queue in order.
public interface Visitor
{
	void visit(BaseTransaction trans);
	void finish();
}
