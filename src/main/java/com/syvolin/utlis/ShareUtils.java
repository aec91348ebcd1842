package com.syvolin.utlis;

/**
 * Empty class with no fields or methods to call.
 */
public class ShareUtils {

}
