/*
 * Holds a response code and message plus two arrays of film ratings and trailer feedback. The
 * equality and hash methods cover all four fields and compare the arrays by content.
 */
package unnamed;

import java.util.Arrays;

public class RatingsResponse2 {
    public ResultCode ResponseCode;
    
    public String ResponseMessage;
    
    public FilmRating[] FilmRatings;
    
    public FilmFeedback[] FilmTrailerRatings;
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass makes subclasses never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        
        RatingsResponse2 other = (RatingsResponse2) o;
        
        if (ResponseCode != other.ResponseCode) {
            return false;
        }
        // A null message equals only a null message; otherwise String.equals applies.
        if (ResponseMessage != null ? !ResponseMessage.equals(other.ResponseMessage) : other.ResponseMessage != null) {
            return false;
        }
        // Arrays.equals compares element by element through each element's equals. Two null arrays
        // count as equal, but null and an empty array do not.
        if (!Arrays.equals(FilmRatings, other.FilmRatings)) {
            return false;
        }
        if (!Arrays.equals(FilmTrailerRatings, other.FilmTrailerRatings)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        int result = ResponseCode != null ? ResponseCode.hashCode() : 0;
        result = 31 * result + (ResponseMessage != null ? ResponseMessage.hashCode() : 0);
        // Arrays.hashCode hashes the contents, so equal arrays give equal hashes, which matches
        // equals.
        result = 31 * result + (FilmRatings != null ? Arrays.hashCode(FilmRatings) : 0);
        result = 31 * result + (FilmTrailerRatings != null ? Arrays.hashCode(FilmTrailerRatings) : 0);
        return result;
    }
}
