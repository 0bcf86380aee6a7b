/*
 * Builds five RatingStar children in a horizontal row, and each click handler is fixed to its own
 * 1-based number. setRating checks the stars up to that number and then tells the listener, if one
 * is set.
 */
package tv.federal.utils.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of five stars. A tap on a star checks it and the ones before it and reports its number.
 */
public class RatingBar extends LinearLayout {

    public static final int STARS = 5;

    private IRatingBarListener ratingBarListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            RatingStar star = new RatingStar(context);
            // A fresh copy is made on each loop turn because the lambda needs an effectively final
            // value; star i reports i + 1.
            final int rating = i + 1;
            star.setOnClickListener(v -> setRating(rating));
            addView(star);
        }
    }

    public void setRatingBarListener(IRatingBarListener listener) {
        ratingBarListener = listener;
    }

    public void setRating(int rating) {
        // For rating 3, children 0 to 2 are checked and 3 and 4 are unchecked; rating 0 unchecks
        // them all.
        for (int i = 0; i < getChildCount(); i++) {
            ((RatingStar) getChildAt(i)).setChecked(i < rating);
        }
        if (ratingBarListener != null) {
            ratingBarListener.onRatingSelected(rating);
        }
    }
}
