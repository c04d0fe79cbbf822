/*
 * ViewModelProvider factory that builds CardViewModel from the supplied repository and
 * configuration. It lets the view model take constructor arguments that the default factory cannot
 * supply.
 */
package com.payment.paymentsdk.card.viewmodel.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.payment.paymentsdk.card.entry.data.CardTokenRepository;
import com.payment.paymentsdk.card.viewmodel.CardViewModel;
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails;
import com.payment.paymentsdk.network.validation.ConfigDataValidator;

public final class CardViewModelFactory implements ViewModelProvider.Factory {


    private final CardTokenRepository repository;
    private final PaymentSdkConfigurationDetails configData;

    public CardViewModelFactory(CardTokenRepository repo,
                                ConfigDataValidator configDataValidator,
                                PaymentSdkConfigurationDetails configData) {
        this.repository = repo;
        this.configData = configData;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, so requesting
        // ViewModel still yields a CardViewModel. Any unrelated class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(CardViewModel.class)) {
            return (T) new CardViewModel(repository, configData);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
