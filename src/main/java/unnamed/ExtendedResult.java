/*
 * Holds a result code plus an extended result code. Equality and hash use both fields.
 */
package unnamed;

public class ExtendedResult {
    public ResultCode Result = null;
    public ExtendedResultCode ExtendedResultCode = null;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is used, instances of different subclasses never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        ExtendedResult other = (ExtendedResult) o;
        
        // Both fields are compared by reference (!=), not through equals.
        if (Result != other.Result) {
            return false;
        }
        if (ExtendedResultCode != other.ExtendedResultCode) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = Result != null ? Result.hashCode() : 0;
        // Standard 31-multiplier combination, with null counted as 0.
        result = 31 * result + (ExtendedResultCode != null ? ExtendedResultCode.hashCode() : 0);
        return result;
    }
}
