package unnamed;

import java.io.UnsupportedEncodingException;

public class StringUtils2 {
    
    public static String nullToEmpty(String input) {
        return (input == null) ? "" : input;
    }
    
    /**
     * Joins every "~"-separated part containing "fieldName=" after stripping it. For example,
     * "a=1~b=2~a=3" with "a" gives "1, 3".
     */
    public static String extractValues(String input, String fieldName) {
        String searchFor = fieldName + "=";
        String[] values = input.split("~");
        String returnStr = "";
        
        for (String value : values) {
            
            // contains, not startsWith, so "ba=5" also matches "a=" and yields "b5".
            if (value.contains(searchFor)) {
                if (!isNullOrEmpty(returnStr)) {
                    returnStr = returnStr + ", ";
                }
                // replaceAll treats searchFor as a regex pattern.
                returnStr = returnStr + value.replaceAll(searchFor, "");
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
