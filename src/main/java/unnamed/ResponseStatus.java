/*
 * Holds a result code and a message, with value-based equals and hashCode.
 */
package unnamed;

public class ResponseStatus {
    public ResultCode ResponseCode;
    
    public String ResponseMessage;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        ResponseStatus other = (ResponseStatus) o;
        
        // The code is compared by reference. The message is compared with String.equals, and two
        // nulls match.
        if (ResponseCode != other.ResponseCode) {
            return false;
        }
        if (ResponseMessage != null ? !ResponseMessage.equals(other.ResponseMessage) : other.ResponseMessage != null) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // With both fields null the hash is 0.
        int result = ResponseCode != null ? ResponseCode.hashCode() : 0;
        result = 31 * result + (ResponseMessage != null ? ResponseMessage.hashCode() : 0);
        return result;
    }
}
