/*
 * Tells section headers from content rows, so list code can check before casting.
 */
package com.belsato.interfaces;

public interface Item {
    boolean isSection();
}
