/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.syvolin.domain;

public class AirLinesIndentResult {

}
