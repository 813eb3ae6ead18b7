/*
 * Holds a font's name, style and point size as plain fields, builds an AWT Font from them on
 * demand and renders them as a short label.
 */
package spreadsheet.tablegraphics;

import java.awt.Font;

class VirtualFont { // non-java.awt.Font class to hold and manipulate font attributes
    String name;
    int type; // bold, italic or plain
    int size; // point size

    public VirtualFont(String name, int type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    Font toFont() {
        return new Font(name, type, size);
    }

    /**
     * Gives for example "Serif-Bold: 12"; a combined bold-italic style matches no case and prints
     * with no suffix.
     */
    public String toString() {
        String s = "";
        switch (type) {
            case Font.BOLD:
                s = "-Bold";
                break;
            case Font.ITALIC:
                s = "-Italic";
                break;
            case Font.PLAIN:
                s = "";
                break;
        }
        return name + s + ": " + size;
    }
}
