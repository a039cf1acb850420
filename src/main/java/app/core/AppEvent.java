/*
 * Two events handed to AppLifecycle.onRefresh: a window opened, or a refresh.
 */
package app.core;

public enum AppEvent
{
	WINDOW_OPENED, REFRESH
}
