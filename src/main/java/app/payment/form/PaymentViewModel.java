package app.payment.form;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.r_2;

import java.util.HashMap;
import java.util.Set;

import app.payment.i_2;

public final class PaymentViewModel extends ViewModel {

    public final com.oppwa.mobile.connect.provider.f_2 provider;

    public final HashMap<String, Set<String>> brandCache;

    public final ed.c_2 brandRepository;

    public final r_2<Set<String>> supportedBrands;

    public final i_2 config;

    public PaymentViewModel(Context context, i_2 config, ed.c_2 brandRepository) {
        this.supportedBrands = new r_2<>();
        this.brandCache = new HashMap<>();
        this.config = config;
        this.brandRepository = brandRepository;
        // One provider per view model, built from config.b.
        com.oppwa.mobile.connect.provider.f_2 provider = new com.oppwa.mobile.connect.provider.f_2(context, config.b);
        this.provider = provider;
    }

    public static final class ViewModelFactory implements ViewModelProvider.Factory {

        public final Context context;

        public final ed.c_2 repository;

        public final i_2 config;

        public ViewModelFactory(Context context, i_2 config, ed.c_2 repository) {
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
