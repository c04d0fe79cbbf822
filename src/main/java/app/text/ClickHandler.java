/*
 * Click listener that, on any click, asks the held challenge activity to start its countdown and
 * passes along the host activity stored at construction.
 */
package app.text;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ClickHandler implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final ChallengeActivity challenge;

    public ClickHandler(ChallengeActivity challengeActivity, AppCompatActivity appCompatActivity) {
        this.challenge = challengeActivity;
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        this.challenge.startCountdown(this.activity);
    }
}
