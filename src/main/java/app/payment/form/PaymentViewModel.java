package app.payment.form;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Set;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;

public final class PaymentViewModel extends ViewModel {

    public final com.oppwa.mobile.connect.provider.f_2 provider;

    public final HashMap<String, Set<String>> brandCache;

    public final ed.c_2 brandRepository;

    public final MutableLiveData<Set<String>> supportedBrands;

    public final CheckoutSettings config;

    public PaymentViewModel(Context context, CheckoutSettings config, ed.c_2 brandRepository) {
        this.supportedBrands = new MutableLiveData<>();
        this.brandCache = new HashMap<>();
        this.config = config;
        this.brandRepository = brandRepository;
        // One provider per view model, built from config.mode.
        com.oppwa.mobile.connect.provider.f_2 provider = new com.oppwa.mobile.connect.provider.f_2(context, config.mode);
        this.provider = provider;
    }

    /**
     * Works out the brands a card number can belong to from its first six digits (the BIN) and
     * publishes them in supportedBrands. Results are kept per BIN in brandCache; numbers shorter
     * than the BIN are looked up as they are and not cached.
     */
    public final void detectBrands(String cardNumber) {
        String bin = cardNumber == null ? "" : cardNumber.length() > 6 ? cardNumber.substring(0, 6) : cardNumber;
        Set<String> brands = this.brandCache.get(bin);
        if (brands == null) {
            brands = this.brandRepository.detect(bin);
            if (bin.length() == 6) {
                this.brandCache.put(bin, brands);
            }
        }
        if (!brands.equals(this.supportedBrands.getValue())) {
            this.supportedBrands.setValue(brands);
        }
    }

    public static final class ViewModelFactory implements ViewModelProvider.Factory {

        public final Context context;

        public final ed.c_2 repository;

        public final CheckoutSettings config;

        public ViewModelFactory(Context context, CheckoutSettings config, ed.c_2 repository) {
            this.context = context;
            this.config = config;
            this.repository = repository;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> type) {
            // The requested type is ignored. Asking for any other ViewModel class fails with
            // ClassCastException at the caller.
            return (T) new PaymentViewModel(this.context, this.config, this.repository);
        }
    }
}
