/*
 * Rating summary that holds the average score as text and a nullable count.
 */
package unnamed;

public class RatingStatistics {

    public String AverageScore;
    public Integer RatingCount;
}
