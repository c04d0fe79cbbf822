/*
 * Click handler that opens the Nationality screen, passing the field identifier it was built with
 * under the "FieldID" extra.
 */
package com.norvarix.tcs;

import android.content.Intent;
import android.view.View;

public final class NationalityClickListener implements View.OnClickListener {
    public final EditProfile.FetchProfileTask owner;
    public final String fieldId;

    public NationalityClickListener(EditProfile.FetchProfileTask owner, String fieldId) {
        this.owner = owner;
        this.fieldId = fieldId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.activity, Nationality.class);
        intent.putExtra("FieldID", fieldId);
        // Started with startActivity, so no result comes back to this listener.
        owner.activity.startActivity(intent);
    }
}
