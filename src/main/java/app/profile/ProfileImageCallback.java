package app.profile;

import com.squareup.picasso.Callback;

/**
 * Picasso callback for the profile photo loaded after GetProfileDetails: a loaded photo's link is
 * saved in the session.
 */
public final class ProfileImageCallback implements Callback {
    public final UserProfileFragment.FetchProfileTask owner;
    public final String value;

    public ProfileImageCallback(UserProfileFragment.FetchProfileTask owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        owner.fragment.session.setProImage(value);
    }

    @Override
    public void onError(Exception e) {
    }
}
