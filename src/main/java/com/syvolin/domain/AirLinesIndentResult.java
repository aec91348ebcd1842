package com.syvolin.domain;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class AirLinesIndentResult {

}
