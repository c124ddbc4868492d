// Stand-in for the RateMe library's rating listener (no registry serves the library): told what
// the user did in RateMeDialog. Parcelable, so that it travels in the dialog's arguments.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_GAVE_FEEDBACK,
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        DISMISSED
    }

    void onRating(RatingAction action, float rating);
}
