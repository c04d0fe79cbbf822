package app.text;

import android.view.View;

import androidx.appcompat.app.e_2;

public class ClickHandler implements View.OnClickListener {
    public final e_2 activity;
    public final ChallengeActivity challenge;

    public ClickHandler(ChallengeActivity challengeActivity, e_2 appCompatActivity) {
        this.challenge = challengeActivity;
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        this.challenge.startCountdown(this.activity);
    }
}
