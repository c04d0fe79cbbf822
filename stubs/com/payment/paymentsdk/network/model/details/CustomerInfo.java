package com.payment.paymentsdk.network.model.details;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: the request's customer_details object. */
public final class CustomerInfo {
    @SerializedName("name") public final String name;
    @SerializedName("email") public final String email;
    @SerializedName("phone") public final String phone;
    @SerializedName("street1") public final String street;
    @SerializedName("city") public final String city;
    @SerializedName("state") public final String state;
    @SerializedName("country") public final String country;
    @SerializedName("zip") public final String zip;
    @SerializedName("ip") public final String ip;

    public CustomerInfo(String name, String email, String phone, String street, String city,
                        String state, String country, String zip, String ip) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.street = street;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.ip = ip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerInfo)) return false;
        CustomerInfo c = (CustomerInfo) o;
        return Objects.equals(name, c.name) && Objects.equals(email, c.email) && Objects.equals(phone, c.phone)
                && Objects.equals(street, c.street) && Objects.equals(city, c.city) && Objects.equals(state, c.state)
                && Objects.equals(country, c.country) && Objects.equals(zip, c.zip) && Objects.equals(ip, c.ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, email, phone, street, city, state, country, zip, ip);
    }
}
