// Stand-in for the sectioned-RecyclerView library's SectionParameters (not served by any registry
// here): only the item and header layout ids that StatelessSection needs.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    private final int itemResourceId;
    private final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private int headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
