package unnamed;

import java.util.Arrays;

/**
 * Response code, message and array of cinema ratings, with value equality and hashing over all
 * three fields.
 */
public class RatingsResponse {
	public ResultCode ResponseCode;

    public String ResponseMessage;

    public CinemaRating[] Ratings;

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;
        RatingsResponse that1 = (RatingsResponse) that;
        return ResponseCode == that1.ResponseCode
                && (ResponseMessage != null ? ResponseMessage.equals(that1.ResponseMessage) : that1.ResponseMessage == null)
                && Arrays.equals(Ratings, that1.Ratings);
    }

    @Override
    public int hashCode() {
        int result = (ResponseCode != null ? ResponseCode.hashCode() : 0);
        result = 31 * result + (ResponseMessage != null ? ResponseMessage.hashCode() : 0);
        result = 31 * result + (Ratings != null ? Arrays.hashCode(Ratings) : 0);
        return result;
    }
}
