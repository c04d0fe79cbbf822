package activityresult;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import util.Checks;

public final class IntentPassthroughContract extends ActivityResultContract<Intent, ActivityResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        Checks.checkParam(context, "context");
        // The caller's intent is returned as is, so whatever it carries is launched unchanged.
        Checks.checkParam(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The code and intent are wrapped unchanged. The intent may be null when the activity
        // returns no data.
        return new ActivityResult(resultCode, intent);
    }

}
