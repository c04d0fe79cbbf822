package com.payment.paymentsdk.integrationmodels;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the shopper's shipping details given to the SDK. */
public final class PaymentSdkShippingDetails {
    private final String city;
    private final String countryCode;
    private final String email;
    private final String name;
    private final String phone;
    private final String state;
    private final String addressLine;
    private final String zip;

    public PaymentSdkShippingDetails(String city, String countryCode, String email, String name,
                                     String phone, String state, String addressLine, String zip) {
        this.city = city;
        this.countryCode = countryCode;
        this.email = email;
        this.name = name;
        this.phone = phone;
        this.state = state;
        this.addressLine = addressLine;
        this.zip = zip;
    }

    public String getCity() { return city; }
    public String getCountryCode() { return countryCode; }
    public String getEmail() { return email; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getState() { return state; }
    public String getAddressLine() { return addressLine; }
    public String getZip() { return zip; }
}
