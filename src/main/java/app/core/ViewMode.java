/*
 * Enumerates two modes, LIST and THUMB, with no fields or methods.
 */
package app.core;

public enum ViewMode
{
	LIST, THUMB
}
