package app.core;

// the server context a group acceptor works in: the company new groups go to
public class AcceptorContext
{
	final CompanyElement company;

	public AcceptorContext(CompanyElement company)
	{
		this.company = company;
	}
}
