/*
 * Shared font table that other code reads by name: role fonts for cells, menus, borders, entry
 * fields, graphs, dialogs and windows, plus fixed-size bold sans-serif fonts. The fields are
 * public, static and not final, so assigning one changes the font that every reader sees
 * afterwards.
 */
package spreadsheet.environment;

import java.awt.Font;

public class Fonts{
    /**
     * Monospaced, so every digit has the same width; the number entry font matches.
     */
    public static Font cellNumberFont = new Font("Monospaced", Font.BOLD, 12);
    public static Font cellTextFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font menuFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font borderFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font textEntryFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font numberEntryFont = new Font("Monospaced", Font.BOLD, 12);
    public static Font graphFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font dialogFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font itemFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font genericFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font displayFont = new Font("SansSerif", Font.BOLD, 12);
    public static Font windowFont = new Font("SansSerif", Font.PLAIN, 12);
// Absolute fonts
    public static Font HelveticaBold12 = new Font("SansSerif", Font.BOLD, 12);
    /**
     * Named by point size rather than by role; all use the logical SansSerif family in bold.
     */
    public static Font HelveticaBold13 = new Font("SansSerif", Font.BOLD, 13);
    public static Font HelveticaBold14 = new Font("SansSerif", Font.BOLD, 14);
    public static Font HelveticaBold18 = new Font("SansSerif", Font.BOLD, 18);
    public static Font HelveticaBold24 = new Font("SansSerif", Font.BOLD, 24);
}
