package com.payment.paymentsdk.card.viewmodel;

import androidx.lifecycle.ViewModel;

import com.payment.paymentsdk.card.entry.data.CardTokenRepository;
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the card screen's view model, holding the repository and the payment configuration. */
public class CardViewModel extends ViewModel {
    public final CardTokenRepository repository;
    public final PaymentSdkConfigurationDetails configData;

    public CardViewModel(CardTokenRepository repository, PaymentSdkConfigurationDetails configData) {
        this.repository = repository;
        this.configData = configData;
    }
}
