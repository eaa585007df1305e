package com.webcash.sws.lib;

import android.app.Activity;

/**
 * Stand-in for the outside library's own main screen (stubs/); ComTran only compares classes with it.
 */
public class MainActivity extends Activity {
}
