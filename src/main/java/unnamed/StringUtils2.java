package unnamed;

import java.io.UnsupportedEncodingException;

public class StringUtils2 {
    
    public static String nullToEmpty(String input) {
        return (input == null) ? "" : input;
    }
    
    /**
     * Joins every "~"-separated part starting with "fieldName=" after stripping it. For example,
     * "a=1~b=2~a=3" with "a" gives "1, 3".
     */
    public static String extractValues(String input, String fieldName) {
        String searchFor = fieldName + "=";
        String[] values = input.split("~");
        String returnStr = "";
        
        for (String value : values) {
            
            // startsWith, so "ba=5" does not match "a=".
            if (value.startsWith(searchFor)) {
                if (!isNullOrEmpty(returnStr)) {
                    returnStr = returnStr + ", ";
                }
                // substring strips the literal searchFor prefix.
                returnStr = returnStr + value.substring(searchFor.length());
            }
        }
        
        return returnStr;
    }
    
    /**
     * Returns null when UTF8 is unavailable. A null subject throws.
     */
    public static String roundTripUtf8(String subject) {
        String result = null;
        try {
            byte[] utf8ByteArray = subject.getBytes("UTF8");
            result = new String(utf8ByteArray, "UTF8");
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
        
    }
    
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }
}
