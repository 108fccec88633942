/*
 * Holds just the result code of a response.
 */
package unnamed;

public class ResultCodeResponse {
    public ResultCode ResultCode;
}
