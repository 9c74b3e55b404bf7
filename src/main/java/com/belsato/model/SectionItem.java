/*
 * List header for one letter.
 */
package com.belsato.model;

import com.belsato.interfaces.Item;

public class SectionItem implements Item {

    private final char alphabet;

    public SectionItem(char alphabet) {
        this.alphabet = alphabet;
    }

    public char getAlphabet() {
        return alphabet;
    }

    /**
     * Always true, so list code skips this row before casting items to AppDetail.
     */
    @Override
    public boolean isSection() {
        return true;
    }
}
