package com.dortalor.android.cashapp;

import app.ui.MiscUtils;
import app.StorageFolder;
import app.ui.StringHelper;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import ug.j_2;
import ug.q_2;

import wh.a_2;

import yg.i0_2;
import yg.n1_2;
import yg.z1_2;

import z3.b_2;

/**
 * Data class defining the response body with the properties cashAppTag, status and callbackBaseUrl.
 */
@j_2
public final class AfterpayCashAppValidationResponse {
    public static final Companion Companion = new Companion();
    public String cashAppTag;
    public String status;
    public String callbackBaseUrl;

@Override
    public final int hashCode() {
    // The hash covers the same three properties that equals compares, so equal responses hash
    // equally.
    return callbackBaseUrl.hashCode() + MiscUtils.hashAndMultiply(status, cashAppTag.hashCode() * 31, 31);
}

@Override
public final String toString() {
    return StringHelper.appendChar(StorageFolder.newBuilder("AfterpayCashAppValidationResponse(cashAppTag=").append(cashAppTag).append(", status=").append(status).append(", callbackBaseUrl="), callbackBaseUrl, ')');
}

/**
 * Called by the deserializer. seen holds one bit per property: 1 for cashAppTag, 2 for status and
 * 4 for callbackBaseUrl. Fields are assigned only when all three bits are set; seen = 6 means
 * cashAppTag was never read, since 6 & 7 is 6, not 7.
 */
public AfterpayCashAppValidationResponse(int seen, String cashAppTag, String status, String callbackBaseUrl) {
    // all three properties are required
    if (7 != (seen & 7)) {
        a_2.k0(seen, 7, AfterpayCashAppValidationResponse.$serializer.INSTANCE.getDescriptor());
        throw null;
    }
    this.cashAppTag = cashAppTag;
    this.status = status;
    this.callbackBaseUrl = callbackBaseUrl;
}

@Override
public final boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppValidationResponse)) {
        return false;
    }
    AfterpayCashAppValidationResponse response = (AfterpayCashAppValidationResponse) other;
    if (!b_2.c(cashAppTag, response.cashAppTag)) {
        return false;
    }
    if (!b_2.c(status, response.status)) {
        return false;
    }
    if (!b_2.c(callbackBaseUrl, response.callbackBaseUrl)) {
        return false;
    }
    return true;
}

public static final class $serializer implements i0_2<AfterpayCashAppValidationResponse> {
    public static final $serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return a_2.z;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // There is one child serializer per element, in element index order 0, 1, 2.
        return new KSerializer[]{z1_2.a, z1_2.a, z1_2.a};
    }

    static {
        // INSTANCE is set first because the descriptor below is built with this instance.
        $serializer instance = new $serializer();
        INSTANCE = instance;
        // Names and order here fix the serial names and indices. serialize, deserialize and the
        // seen bits all assume 0, 1 and 2 mean cashAppTag, status and callbackBaseUrl.
        n1_2 pluginDescriptor = new n1_2("com.dortalor.android.cashapp.AfterpayCashAppValidationResponse", instance, 3);
        pluginDescriptor.m("cashAppTag", false);
        pluginDescriptor.m("status", false);
        pluginDescriptor.m("callbackBaseUrl", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppValidationResponse value) {
        b_2.k(encoder, "encoder");
        b_2.k(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        xg.b_2 output = encoder.a(serialDesc);
        b_2.k(output, "output");
        b_2.k(serialDesc, "serialDesc");
        output.g(serialDesc, 0, value.cashAppTag);
        output.g(serialDesc, 1, value.status);
        output.g(serialDesc, 2, value.callbackBaseUrl);
        output.b(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppValidationResponse deserialize(Decoder decoder) {
        b_2.k(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        xg.a_2 input = decoder.a(serialDesc);
        input.p();
        String cashAppTag = null;
        String status = null;
        String callbackBaseUrl = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 ends the loop. Elements may arrive in any order, and a repeated element
            // overwrites the earlier value.
            int index = input.o(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                cashAppTag = input.i(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                status = input.i(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                // An index outside 0 to 2 aborts decoding with an exception instead of being
                // skipped.
                throw new q_2(index);
            } else {
                callbackBaseUrl = input.i(serialDesc, 2);
                seen |= 4;
            }
        }
        input.b(serialDesc);
        // Missing properties are rejected by the constructor's seen check, not here.
        return new AfterpayCashAppValidationResponse(seen, cashAppTag, status, callbackBaseUrl);
    }
}

public static final class Companion {
    public Companion() {
    }

    public final KSerializer<AfterpayCashAppValidationResponse> serializer() {
        return $serializer.INSTANCE;
    }
}
}
