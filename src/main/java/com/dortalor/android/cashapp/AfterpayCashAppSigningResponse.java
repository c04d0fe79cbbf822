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
 * Data class defining the response body with the properties externalBrandId, jwtToken and redirectUrl.
 */
@j_2
public final class AfterpayCashAppSigningResponse {
    public static final Companion Companion = new Companion();
    public String externalBrandId;
    public String jwtToken;
    public String redirectUrl;

@Override
    public final int hashCode() {
    // The hash covers the same three properties that equals compares, so equal responses hash
    // equally.
    return redirectUrl.hashCode() + MiscUtils.hashAndMultiply(jwtToken, externalBrandId.hashCode() * 31, 31);
}

@Override
public final String toString() {
    return StringHelper.appendChar(StorageFolder.newBuilder("AfterpayCashAppSigningResponse(externalBrandId=").append(externalBrandId).append(", jwtToken=").append(jwtToken).append(", redirectUrl="), redirectUrl, ')');
}

/**
 * Called by the deserializer. seen holds one bit per property: 1 for externalBrandId, 2 for
 * jwtToken and 4 for redirectUrl. Fields are assigned only when all three bits are set; seen = 5
 * means jwtToken was never read, since 5 & 7 is 5, not 7.
 */
public AfterpayCashAppSigningResponse(int seen, String externalBrandId, String jwtToken, String redirectUrl) {
    // all three properties are required
    if (7 != (seen & 7)) {
        a_2.k0(seen, 7, AfterpayCashAppSigningResponse.$serializer.INSTANCE.getDescriptor());
        throw null;
    }
    this.externalBrandId = externalBrandId;
    this.jwtToken = jwtToken;
    this.redirectUrl = redirectUrl;
}

@Override
public final boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppSigningResponse)) {
        return false;
    }
    AfterpayCashAppSigningResponse response = (AfterpayCashAppSigningResponse) other;
    if (!b_2.c(externalBrandId, response.externalBrandId)) {
        return false;
    }
    if (!b_2.c(jwtToken, response.jwtToken)) {
        return false;
    }
    if (!b_2.c(redirectUrl, response.redirectUrl)) {
        return false;
    }
    return true;
}

public static final class $serializer implements i0_2<AfterpayCashAppSigningResponse> {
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
        // seen bits all assume 0, 1 and 2 mean externalBrandId, jwtToken and redirectUrl.
        n1_2 pluginDescriptor = new n1_2("com.dortalor.android.cashapp.AfterpayCashAppSigningResponse", instance, 3);
        pluginDescriptor.m("externalBrandId", false);
        pluginDescriptor.m("jwtToken", false);
        pluginDescriptor.m("redirectUrl", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppSigningResponse value) {
        b_2.k(encoder, "encoder");
        b_2.k(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        xg.b_2 output = encoder.a(serialDesc);
        b_2.k(output, "output");
        b_2.k(serialDesc, "serialDesc");
        output.g(serialDesc, 0, value.externalBrandId);
        output.g(serialDesc, 1, value.jwtToken);
        output.g(serialDesc, 2, value.redirectUrl);
        output.b(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppSigningResponse deserialize(Decoder decoder) {
        b_2.k(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        xg.a_2 input = decoder.a(serialDesc);
        input.p();
        String externalBrandId = null;
        String jwtToken = null;
        String redirectUrl = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 ends the loop. Elements may arrive in any order, and a repeated element
            // overwrites the earlier value.
            int index = input.o(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                externalBrandId = input.i(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                jwtToken = input.i(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                // An index outside 0 to 2 aborts decoding with an exception instead of being
                // skipped.
                throw new q_2(index);
            } else {
                redirectUrl = input.i(serialDesc, 2);
                seen |= 4;
            }
        }
        input.b(serialDesc);
        // Missing properties are rejected by the constructor's seen check, not here.
        return new AfterpayCashAppSigningResponse(seen, externalBrandId, jwtToken, redirectUrl);
    }
}

public static final class Companion {
    public Companion() {
    }

    public final KSerializer<AfterpayCashAppSigningResponse> serializer() {
        return $serializer.INSTANCE;
    }
}
}
