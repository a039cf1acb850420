package app.core;

// The account's login, the origin of LOGIN and LOGOUT events.
public interface LoginItem extends ItemHandle
{
}
