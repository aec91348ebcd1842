/*
 * Empty activity with no layout or behaviour of its own.
 */
package com.syvolin.activity;

import android.app.Activity;

public class MyHeadActivity extends Activity {
}
