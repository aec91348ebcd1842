package com.syvolin.utlis;

/**
 * Declares no fields or methods; it offers nothing to call.
 */
public class DialogUtils {
	
}
