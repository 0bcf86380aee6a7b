/*
 * A checkbox drawn as a rating star: the constructor removes the background, sets the star
 * selector drawable and tints it one colour whether checked or not.
 */
package tv.federal.utils.ratingbar;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import tv.federal.R;

public class RatingStar extends AppCompatCheckBox {

    public RatingStar(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        setBackground(null);
        setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.selector_rating_star));
        // States are matched in order, so the empty set must come last as the catch-all for
        // unchecked.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked },
                new int[] {}
        };
        int[] colors = new int[] {
                ContextCompat.getColor(context, R.color.rate_dialog_star),
                ContextCompat.getColor(context, R.color.rate_dialog_star)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // The compat helper applies the tint on older API levels too.
        CompoundButtonCompat.setButtonTintList(this, colorStateList);
    }
}
