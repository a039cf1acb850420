package app.core;

// an operation this kind of item does not offer
public class UnsupportedOpException extends UnsupportedOperationException
{
}
