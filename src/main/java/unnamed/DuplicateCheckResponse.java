/*
 * Holds the three in-use flags and the result code of a duplicate check.
 */
package unnamed;

public class DuplicateCheckResponse {
    public boolean CardNumberAlreadyInUse;
    public boolean EmailAlreadyInUse;
    public boolean UserNameAlreadyInUse;
    public ResultCode ResponseCode;
}
