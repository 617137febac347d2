// Stand-in for the Diablo hradapter SDK's typed list entry (not served by any registry).
package com.r2.diablo.arch.component.hradapter.model;

/** A list row that carries its own view type; the adapter binds {@link #getEntry()} to the holder. */
public class TypeEntry<T> {
    private T entry;
    private int itemType;

    public TypeEntry(T entry, int itemType) {
        this.entry = entry;
        this.itemType = itemType;
    }

    public static <T> TypeEntry<T> toEntry(T entry, int itemType) {
        return new TypeEntry<>(entry, itemType);
    }

    public T getEntry() {
        return entry;
    }

    public void setEntry(T entry) {
        this.entry = entry;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "TypeEntry{type=" + itemType + ", entry=" + entry + "}";
    }
}
