package com.iovation.mobile.android;

// Stand-in for the iovation FraudForce configuration (the SDK is not served).
public class FraudForceConfiguration {
    public static class Builder {
        public FraudForceConfiguration build() {
            return new FraudForceConfiguration();
        }
    }
}
