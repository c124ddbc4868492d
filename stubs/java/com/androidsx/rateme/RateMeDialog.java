// Stand-in for the RateMe library's rating dialog (no registry serves the library): a small
// working replacement. It shows the app's icon and name over a star rating, a rate button and an
// optional share button, in the colours it is built with. Four or five stars open the app's store
// page; fewer ask for feedback by email. Closing it otherwise reports DISMISSED.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {
    private boolean reported = false;

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("package", packageName);
            args.putString("appName", appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyColor", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyTextColor", color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString("email", email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean("share", show);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateColor", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("ratePressedColor", color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final Activity activity = getActivity();
        final String storePage = "details?id=" + args.getString("package");

        LinearLayout header = new LinearLayout(activity);
        header.setBackgroundColor(args.getInt("headerColor", Color.DKGRAY));
        header.setPadding(24, 24, 24, 24);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(args.getInt("icon"));
        header.addView(icon, new LinearLayout.LayoutParams(96, 96));
        TextView name = new TextView(activity);
        name.setText(args.getString("appName"));
        name.setTextColor(Color.WHITE);
        name.setTextSize(20);
        name.setPadding(24, 0, 0, 0);
        header.addView(name);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(args.getInt("bodyColor", Color.WHITE));
        body.setPadding(24, 24, 24, 24);
        TextView question = new TextView(activity);
        question.setText("How many stars do you give " + args.getString("appName") + "?");
        question.setTextColor(args.getInt("bodyTextColor", Color.BLACK));
        body.addView(question);
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        body.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        if (args.getBoolean("share")) {
            Button share = new Button(activity);
            share.setText("Share");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/" + storePage);
                    activity.startActivity(Intent.createChooser(send, "Share"));
                }
            });
            buttons.addView(share);
        }
        Button rate = new Button(activity);
        rate.setText("Rate");
        rate.setTextColor(Color.WHITE);
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(args.getInt("ratePressedColor", Color.GRAY)));
        rateBackground.addState(new int[]{}, new ColorDrawable(args.getInt("rateColor", Color.DKGRAY)));
        rate.setBackground(rateBackground);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float stars = ratingBar.getRating();
                if (stars == 0) {
                    return;
                }
                reported = true;
                dismiss();
                if (stars >= 4) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + storePage)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/" + storePage)));
                    }
                    report(args, OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, stars);
                } else {
                    askFeedback(activity, args, stars);
                }
            }
        });
        buttons.addView(rate);
        body.addView(buttons);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(body);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    private static void askFeedback(final Activity activity, final Bundle args, final float stars) {
        new AlertDialog.Builder(activity)
                .setMessage("Tell us by email what we can do better?")
                .setCancelable(false)
                .setPositiveButton("Send feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email")));
                        mail.putExtra(Intent.EXTRA_SUBJECT, args.getString("appName"));
                        activity.startActivity(Intent.createChooser(mail, "Send feedback"));
                        report(args, OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, stars);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(args, OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, stars);
                    }
                })
                .show();
    }

    private static void report(Bundle args, OnRatingListener.RatingAction action, float stars) {
        OnRatingListener listener = args.getParcelable("listener");
        if (listener != null) {
            listener.onRating(action, stars);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!reported) {
            reported = true;
            report(getArguments(), OnRatingListener.RatingAction.DISMISSED, 0);
        }
    }
}
