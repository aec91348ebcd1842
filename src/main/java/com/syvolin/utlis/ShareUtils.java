/*
 * Empty class with no fields or methods.
 */
package com.syvolin.utlis;

public class ShareUtils {

}
