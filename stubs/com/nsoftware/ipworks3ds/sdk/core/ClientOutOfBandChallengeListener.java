package com.nsoftware.ipworks3ds.sdk.core;

import app.text.ChallengeActivity;

/** Stands in for a challenge screen of the 3-D Secure SDK (not served): the library opens it by class. */
public class ClientOutOfBandChallengeListener extends ChallengeActivity {
}
