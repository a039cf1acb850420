/*
 * Three values, declared NONE, RUNNING, DONE, so their ordinals follow that order.
 */
package app.core;

public enum RedeemState
{
	NONE, RUNNING, DONE
}
