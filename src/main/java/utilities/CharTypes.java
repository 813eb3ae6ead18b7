package utilities;

/**
 * Character tests for ASCII letters and digits only.
 */
public
class CharTypes {
    public static boolean isUpper(char c) {return c >= 'A' && c <= 'Z';}
    public static boolean isLower(char c) {return c >= 'a' && c <= 'z';}
    public static boolean isDigit(char c) {return c >= '0' && c <= '9';}
}
