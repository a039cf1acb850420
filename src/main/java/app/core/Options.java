package app.core;

// the options an owner is configured with
public class Options
{
}
