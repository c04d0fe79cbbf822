package app.tasks;

import com.oppwa.mobile.connect.provider.d_2;
import com.oppwa.mobile.connect.provider.f_2;

/**
 * Runs a provider request off the UI thread. kind 2 asks for the banks of the checkout and hands
 * them to the callback.
 */
public final class ProviderTask implements Runnable {
    public final f_2 provider;
    public final String checkoutId;
    public final d_2 callback;
    public final int kind;

    public ProviderTask(f_2 provider, String checkoutId, d_2 callback, int kind) {
        this.provider = provider;
        this.checkoutId = checkoutId;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        provider.requestBanks(checkoutId, callback);
    }
}
