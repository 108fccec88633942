/*
 * Response holding only a result code, without the extended result fields.
 */
package unnamed;

public class ResultResponse {
    public ResultCode ResponseCode;
}
