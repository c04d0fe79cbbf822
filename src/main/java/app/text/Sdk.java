package app.text;

import android.content.Context;

import auth.ChallengeListener;
import auth.KeyValueStore;
import auth.ResultState;

import java.util.List;

import ui.ChallengeButtons;

/** The service interface that SdkEngine implements: set up once, hand out transactions, clean up. */
public interface Sdk {
    void initialize(Context context, KeyValueStore store, String locale, ChallengeButtons ui,
            PacketListener logger, ChallengeListener listener);

    void cleanup(Context context);

    auth.ChallengeHandler createTransaction(String directoryServerId, String messageVersion);

    String getSDKVersion();

    List<ResultState> getWarnings();
}
