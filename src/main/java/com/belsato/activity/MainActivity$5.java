/*
 * Holds a final reference to a MainActivity, set once in its constructor.
 */
package com.belsato.activity;

class MainActivity$5 {
    final MainActivity activity;

    MainActivity$5(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
