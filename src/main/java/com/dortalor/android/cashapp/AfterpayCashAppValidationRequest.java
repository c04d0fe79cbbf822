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
 * Data class defining the request body with the properties jwt, externalCustomerId and externalGrantId.
 */
@j_2
public final class AfterpayCashAppValidationRequest {
    public static final Companion Companion = new Companion();
    public final String jwt;
    public final String externalCustomerId;
    public final String externalGrantId;

@Override
    public final int hashCode() {
    // The hash covers the same three properties that equals compares, so equal requests hash
    // equally.
    return externalGrantId.hashCode() + MiscUtils.hashAndMultiply(externalCustomerId, jwt.hashCode() * 31, 31);
}

@Override
public final String toString() {
    return StringHelper.appendChar(StorageFolder.newBuilder("AfterpayCashAppValidationRequest(jwt=").append(jwt).append(", externalCustomerId=").append(externalCustomerId).append(", externalGrantId="), externalGrantId, ')');
}

/**
 * Called by the deserializer. seen holds one bit per property: 1 for jwt, 2 for externalCustomerId
 * and 4 for externalGrantId. Fields are assigned only when all three bits are set; seen = 3 means
 * externalGrantId was never read, since 3 & 7 is 3, not 7.
 */
public AfterpayCashAppValidationRequest(int seen, String jwt, String externalCustomerId, String externalGrantId) {
    // all three properties are required
    if (7 != (seen & 7)) {
        a_2.k0(seen, 7, AfterpayCashAppValidationRequest.$serializer.INSTANCE.getDescriptor());
        throw null;
    }
    this.jwt = jwt;
    this.externalCustomerId = externalCustomerId;
    this.externalGrantId = externalGrantId;
}

@Override
public final boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppValidationRequest)) {
        return false;
    }
    AfterpayCashAppValidationRequest request = (AfterpayCashAppValidationRequest) other;
    if (!b_2.c(jwt, request.jwt)) {
        return false;
    }
    if (!b_2.c(externalCustomerId, request.externalCustomerId)) {
        return false;
    }
    if (!b_2.c(externalGrantId, request.externalGrantId)) {
        return false;
    }
    return true;
}

public static final class $serializer implements i0_2<AfterpayCashAppValidationRequest> {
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
        // seen bits all assume 0, 1 and 2 mean jwt, externalCustomerId and externalGrantId.
        n1_2 pluginDescriptor = new n1_2("com.dortalor.android.cashapp.AfterpayCashAppValidationRequest", instance, 3);
        pluginDescriptor.m("jwt", false);
        pluginDescriptor.m("externalCustomerId", false);
        pluginDescriptor.m("externalGrantId", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppValidationRequest value) {
        b_2.k(encoder, "encoder");
        b_2.k(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        xg.b_2 output = encoder.a(serialDesc);
        b_2.k(output, "output");
        b_2.k(serialDesc, "serialDesc");
        output.g(serialDesc, 0, value.jwt);
        output.g(serialDesc, 1, value.externalCustomerId);
        output.g(serialDesc, 2, value.externalGrantId);
        output.b(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppValidationRequest deserialize(Decoder decoder) {
        b_2.k(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        xg.a_2 input = decoder.a(serialDesc);
        input.p();
        String jwt = null;
        String externalCustomerId = null;
        String externalGrantId = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 ends the loop. Elements may arrive in any order, and a repeated element
            // overwrites the earlier value.
            int index = input.o(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                jwt = input.i(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                externalCustomerId = input.i(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                // An index outside 0 to 2 aborts decoding with an exception instead of being
                // skipped.
                throw new q_2(index);
            } else {
                externalGrantId = input.i(serialDesc, 2);
                seen |= 4;
            }
        }
        input.b(serialDesc);
        // Missing properties are rejected by the constructor's seen check, not here.
        return new AfterpayCashAppValidationRequest(seen, jwt, externalCustomerId, externalGrantId);
    }
}

public static final class Companion {
    public Companion() {
    }

    public final KSerializer<AfterpayCashAppValidationRequest> serializer() {
        return $serializer.INSTANCE;
    }
}
}
