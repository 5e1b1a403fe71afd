/*
 * Holds a sticker's label paired with its value, both package-visible strings.
 */
package com.almedor.idcardmaker;

public class StickerItem {
    String label, value;

    public StickerItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
