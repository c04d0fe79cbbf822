/*
 * Holds the three string values of a signing response and converts them to and from a
 * kotlinx.serialization structure. The nested $serializer singleton describes externalBrandId,
 * jwtToken and redirectUrl as elements 0, 1 and 2. serialize writes them in that order, and
 * deserialize reads them in whatever order the decoder reports while recording each one in a
 * bitmask. The bitmask and the values then go to the four-argument constructor, which refuses to
 * build the object unless all three bits are set. Companion.serializer hands out that same
 * singleton to callers that need a KSerializer.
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
 * Data class defining the response body with the properties externalBrandId, jwtToken and redirectUrl.
 */
@Serializable
public final class AfterpayCashAppSigningResponse {
    public static final Companion Companion = new Companion();
    /**
     * These fields are public and not final, so they can change after decoding; equals and
     * hashCode always read their current values.
     */
    public String externalBrandId;
    public String jwtToken;
    public String redirectUrl;

@Override
    public final int hashCode() {
    // Starts from externalBrandId's hash times 31, passes that with jwtToken to
    // MiscUtils.hashAndMultiply, and adds redirectUrl's hash. hashCode is called directly on
    // externalBrandId and redirectUrl, so a null in either throws NullPointerException.
    return redirectUrl.hashCode() + MiscUtils.hashAndMultiply(jwtToken, externalBrandId.hashCode() * 31, 31);
}

@Override
public final String toString() {
    // Builds the text up to "redirectUrl=", then passes the builder, redirectUrl and ')' to
    // StringHelper.readLineSingleChar and returns its result.
    return StringHelper.readLineSingleChar(new StringBuilder("AfterpayCashAppSigningResponse(externalBrandId=").append(externalBrandId).append(", jwtToken=").append(jwtToken).append(", redirectUrl="), redirectUrl, ')');
}

/**
 * seen is a bitmask of the elements that were decoded: 1 for externalBrandId, 2 for jwtToken and 4
 * for redirectUrl.
 */
public AfterpayCashAppSigningResponse(int seen, String externalBrandId, String jwtToken, String redirectUrl) {
    // all three properties are required
    if (7 != (seen & 7)) {
        // For example, seen = 5 means jwtToken was never read: 5 & 7 = 5, not 7, so the library
        // reports a missing field against this descriptor and no object is built.
        PluginExceptionsKt.throwMissingFieldException(seen, 7, AfterpayCashAppSigningResponse.$serializer.INSTANCE.getDescriptor());
        // Not reached, because the call above throws; the assignments below therefore run only
        // when all three bits are set.
        throw null;
    }
    this.externalBrandId = externalBrandId;
    this.jwtToken = jwtToken;
    this.redirectUrl = redirectUrl;
}

@Override
public final boolean equals(Object other) {
    // Checks identity first, then type, then each field in turn with Intrinsics.areEqual, which
    // treats two nulls as equal; the first mismatch returns false.
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppSigningResponse)) {
        return false;
    }
    AfterpayCashAppSigningResponse response = (AfterpayCashAppSigningResponse) other;
    if (!Intrinsics.areEqual(externalBrandId, response.externalBrandId)) {
        return false;
    }
    if (!Intrinsics.areEqual(jwtToken, response.jwtToken)) {
        return false;
    }
    if (!Intrinsics.areEqual(redirectUrl, response.redirectUrl)) {
        return false;
    }
    return true;
}

/**
 * Singleton serializer. The descriptor, serialize and deserialize each use the bare indexes 0, 1
 * and 2, so reordering elements means changing all three together.
 */
public static final class $serializer implements GeneratedSerializer<AfterpayCashAppSigningResponse> {
    public static final $serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
        return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        // One string serializer per element, in descriptor order.
        return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    static {
        $serializer instance = new $serializer();
        INSTANCE = instance;
        // The 3 is the element count. Each addElement appends the next index, and false marks that
        // element as not optional.
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.dortalor.android.cashapp.AfterpayCashAppSigningResponse", instance, 3);
        pluginDescriptor.addElement("externalBrandId", false);
        pluginDescriptor.addElement("jwtToken", false);
        pluginDescriptor.addElement("redirectUrl", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppSigningResponse value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // Writes all three elements in index order between beginStructure and endStructure.
        output.encodeStringElement(serialDesc, 0, value.externalBrandId);
        output.encodeStringElement(serialDesc, 1, value.jwtToken);
        output.encodeStringElement(serialDesc, 2, value.redirectUrl);
        output.endStructure(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppSigningResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        // The return value is ignored, so every read goes through the index loop below.
        input.decodeSequentially();
        String externalBrandId = null;
        String jwtToken = null;
        String redirectUrl = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 ends the loop, and an index outside 0..2 throws UnknownFieldException. A repeated
            // index overwrites the earlier value while its bit stays set.
            int index = input.decodeElementIndex(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                externalBrandId = input.decodeStringElement(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                jwtToken = input.decodeStringElement(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                throw new UnknownFieldException(index);
            } else {
                redirectUrl = input.decodeStringElement(serialDesc, 2);
                seen |= 4;
            }
        }
        input.endStructure(serialDesc);
        // Fields that were never seen are still null here. For example, input with only
        // externalBrandId and jwtToken gives seen = 3, and the constructor throws.
        return new AfterpayCashAppSigningResponse(seen, externalBrandId, jwtToken, redirectUrl);
    }
}

public static final class Companion {
    public Companion() {
    }

    /**
     * Returns the shared singleton; no new serializer is created.
     */
    public final KSerializer<AfterpayCashAppSigningResponse> serializer() {
        return $serializer.INSTANCE;
    }
}
}
