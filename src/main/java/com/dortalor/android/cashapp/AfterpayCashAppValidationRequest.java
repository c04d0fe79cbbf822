/*
 * Carries a jwt, an externalCustomerId and an externalGrantId as an immutable value and maps it to
 * and from a kotlinx.serialization structure. The nested $serializer singleton fixes the element
 * indexes 0, 1 and 2 in its descriptor. serialize emits the elements in that order, while
 * deserialize collects them in any order and sets one bit per element it sees. The four-argument
 * constructor accepts the values only when the bitmask shows all three were present.
 * Companion.serializer returns that singleton.
 */
package com.dortalor.android.cashapp;

import app.ui.MiscUtils;
import app.ui.StringHelper;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class defining the request body with the properties jwt, externalCustomerId and externalGrantId.
 */
@Serializable
public final class AfterpayCashAppValidationRequest {
    public static final Companion Companion = new Companion();
    /**
     * These fields are final, so the values checked at construction cannot change afterwards and
     * the hash stays stable.
     */
    public final String jwt;
    public final String externalCustomerId;
    public final String externalGrantId;

@Override
    public final int hashCode() {
    // Multiplies jwt's hash by 31, hands it with externalCustomerId to MiscUtils.hashAndMultiply,
    // and adds externalGrantId's hash. A null jwt or externalGrantId makes this throw
    // NullPointerException.
    return externalGrantId.hashCode() + MiscUtils.hashAndMultiply(externalCustomerId, jwt.hashCode() * 31, 31);
}

@Override
public final String toString() {
    // Appends everything up to "externalGrantId=", then returns whatever
    // StringHelper.readLineSingleChar produces from the builder, externalGrantId and ')'.
    return StringHelper.readLineSingleChar(new StringBuilder("AfterpayCashAppValidationRequest(jwt=").append(jwt).append(", externalCustomerId=").append(externalCustomerId).append(", externalGrantId="), externalGrantId, ')');
}

/**
 * seen marks the elements that were present: bit 1 is jwt, bit 2 is externalCustomerId and bit 4
 * is externalGrantId.
 */
public AfterpayCashAppValidationRequest(int seen, String jwt, String externalCustomerId, String externalGrantId) {
    // all three properties are required
    if (7 != (seen & 7)) {
        // For example, a body missing externalGrantId yields seen = 3; 3 & 7 is not 7, so the
        // library throws a missing-field error naming this descriptor.
        PluginExceptionsKt.throwMissingFieldException(seen, 7, AfterpayCashAppValidationRequest.$serializer.INSTANCE.getDescriptor());
        // Never executed, since the call above throws; it keeps the field assignments from running
        // on incomplete input.
        throw null;
    }
    this.jwt = jwt;
    this.externalCustomerId = externalCustomerId;
    this.externalGrantId = externalGrantId;
}

@Override
public final boolean equals(Object other) {
    // Identity returns true at once; otherwise the type must match and jwt, externalCustomerId and
    // externalGrantId must each match under null-aware Intrinsics.areEqual, in that order.
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppValidationRequest)) {
        return false;
    }
    AfterpayCashAppValidationRequest request = (AfterpayCashAppValidationRequest) other;
    if (!Intrinsics.areEqual(jwt, request.jwt)) {
        return false;
    }
    if (!Intrinsics.areEqual(externalCustomerId, request.externalCustomerId)) {
        return false;
    }
    if (!Intrinsics.areEqual(externalGrantId, request.externalGrantId)) {
        return false;
    }
    return true;
}

/**
 * Single shared serializer. The indexes used in the descriptor, in serialize and in deserialize
 * must agree, because each hard-codes 0, 1 and 2.
 */
public static final class $serializer implements GeneratedSerializer<AfterpayCashAppValidationRequest> {
    public static final $serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        // Empty because the class has no type parameters.
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // Three string serializers, one for each element in index order.
        return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    static {
        $serializer instance = new $serializer();
        INSTANCE = instance;
        // The third argument declares three elements. The addElement calls assign indexes in call
        // order, and false makes each element required.
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.dortalor.android.cashapp.AfterpayCashAppValidationRequest", instance, 3);
        pluginDescriptor.addElement("jwt", false);
        pluginDescriptor.addElement("externalCustomerId", false);
        pluginDescriptor.addElement("externalGrantId", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppValidationRequest value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Emits the elements strictly in index order inside one structure.
        output.encodeStringElement(serialDesc, 0, value.jwt);
        output.encodeStringElement(serialDesc, 1, value.externalCustomerId);
        output.encodeStringElement(serialDesc, 2, value.externalGrantId);
        output.endStructure(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppValidationRequest deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        // The result is discarded, so decoding always uses the element-index loop.
        input.decodeSequentially();
        String jwt = null;
        String externalCustomerId = null;
        String externalGrantId = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 means the structure is finished, and any index other than 0, 1 or 2 throws
            // UnknownFieldException. If a key appears twice, the last value wins.
            int index = input.decodeElementIndex(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                jwt = input.decodeStringElement(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                externalCustomerId = input.decodeStringElement(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                throw new UnknownFieldException(index);
            } else {
                externalGrantId = input.decodeStringElement(serialDesc, 2);
                seen |= 4;
            }
        }
        input.endStructure(serialDesc);
        // Elements not read remain null, and the constructor rejects them through seen. For
        // example, an empty object gives seen = 0 and throws.
        return new AfterpayCashAppValidationRequest(seen, jwt, externalCustomerId, externalGrantId);
    }
}

public static final class Companion {
    public Companion() {
    }

    public final KSerializer<AfterpayCashAppValidationRequest> serializer() {
        // Every call yields the same singleton instance.
        return $serializer.INSTANCE;
    }
}
}
