/*
 * An empty activity with no layout and no overridden lifecycle methods.
 */
package com.belsato.activity;

import android.app.Activity;

public class FakeLauncher extends Activity{
}
