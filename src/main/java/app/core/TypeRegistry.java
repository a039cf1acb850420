package app.core;

// The record types the codecs know.
public class TypeRegistry
{
}
