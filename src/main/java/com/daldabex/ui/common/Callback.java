/*
 * Lets a caller hand over one piece of work, run through eval.
 */
package com.daldabex.ui.common;

public interface Callback {
	public abstract void eval();
}
