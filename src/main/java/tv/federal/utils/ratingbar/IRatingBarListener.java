/*
 * Callback that a RatingBar calls with the rating passed to setRating, which is 1 to 5 when a star
 * is tapped.
 */
package tv.federal.utils.ratingbar;

public interface IRatingBarListener {
    void onRatingSelected(int rating);
}
