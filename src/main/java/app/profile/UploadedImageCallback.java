package app.profile;

import com.squareup.picasso.Callback;

/**
 * Picasso callback for the photo just uploaded with ChangeProfilePicture: the waiting dialog
 * closes on both outcomes, and the link is saved in the session only when the photo loaded.
 */
public final class UploadedImageCallback implements Callback {
    public final UserProfileFragment.UploadPhotoTask owner;
    public final String value;

    public UploadedImageCallback(UserProfileFragment.UploadPhotoTask owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        owner.fragment.waitingDialog.dismiss();
        owner.fragment.session.setProImage(value);
    }

    @Override
    public void onError(Exception e) {
        owner.fragment.waitingDialog.dismiss();
    }
}
