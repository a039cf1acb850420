package app.core;

// the server context a group acceptor works in
public class AcceptorContext
{
}
