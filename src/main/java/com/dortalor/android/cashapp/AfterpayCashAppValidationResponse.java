/*
 * Represents a validation response made of cashAppTag, status and callbackBaseUrl, and converts it
 * through kotlinx.serialization. The nested $serializer singleton lists those three as elements 0,
 * 1 and 2. serialize writes them in order, and deserialize reads elements in decoder order,
 * recording a bit per element before calling the four-argument constructor. That constructor
 * throws unless all three bits are present, so no instance is built from partial input.
 * Companion.serializer exposes the singleton.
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
 * Data class defining the response body with the properties cashAppTag, status and callbackBaseUrl.
 */
@Serializable
public final class AfterpayCashAppValidationResponse {
    public static final Companion Companion = new Companion();
    /**
     * These fields are public and mutable; changing one after the object has been placed in a
     * hash-based collection changes its hashCode.
     */
    public String cashAppTag;
    public String status;
    public String callbackBaseUrl;

@Override
    public final int hashCode() {
    // Combines cashAppTag's hash times 31 with status via MiscUtils.hashAndMultiply, then adds
    // callbackBaseUrl's hash. A null cashAppTag or callbackBaseUrl throws NullPointerException
    // here.
    return callbackBaseUrl.hashCode() + MiscUtils.hashAndMultiply(status, cashAppTag.hashCode() * 31, 31);
}

@Override
public final String toString() {
    // The builder stops after "callbackBaseUrl=". StringHelper.readLineSingleChar receives it with
    // callbackBaseUrl and ')', and its result is returned.
    return StringHelper.readLineSingleChar(new StringBuilder("AfterpayCashAppValidationResponse(cashAppTag=").append(cashAppTag).append(", status=").append(status).append(", callbackBaseUrl="), callbackBaseUrl, ')');
}

/**
 * seen holds one bit per decoded element: 1 for cashAppTag, 2 for status and 4 for
 * callbackBaseUrl.
 */
public AfterpayCashAppValidationResponse(int seen, String cashAppTag, String status, String callbackBaseUrl) {
    // all three properties are required
    if (7 != (seen & 7)) {
        // For example, a decoder that returned only status and callbackBaseUrl gives seen = 6; 6 &
        // 7 = 6, so the library throws a missing-field exception for cashAppTag.
        PluginExceptionsKt.throwMissingFieldException(seen, 7, AfterpayCashAppValidationResponse.$serializer.INSTANCE.getDescriptor());
        // Unreachable after the throwing call; it ends the branch so construction never continues
        // with a missing element.
        throw null;
    }
    this.cashAppTag = cashAppTag;
    this.status = status;
    this.callbackBaseUrl = callbackBaseUrl;
}

@Override
public final boolean equals(Object other) {
    // Shortcut for the same instance. After that the type and then each field are compared with
    // Intrinsics.areEqual, which treats two nulls as equal.
    if (this == other) {
        return true;
    }
    if (!(other instanceof AfterpayCashAppValidationResponse)) {
        return false;
    }
    AfterpayCashAppValidationResponse response = (AfterpayCashAppValidationResponse) other;
    if (!Intrinsics.areEqual(cashAppTag, response.cashAppTag)) {
        return false;
    }
    if (!Intrinsics.areEqual(status, response.status)) {
        return false;
    }
    if (!Intrinsics.areEqual(callbackBaseUrl, response.callbackBaseUrl)) {
        return false;
    }
    return true;
}

/**
 * Singleton serializer whose descriptor, serialize and deserialize share the fixed indexes 0, 1
 * and 2; they must be changed together.
 */
public static final class $serializer implements GeneratedSerializer<AfterpayCashAppValidationResponse> {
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
        // One string serializer per element, matching descriptor order.
        return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    static {
        $serializer instance = new $serializer();
        INSTANCE = instance;
        // Three elements in total, indexed by addElement call order, each flagged not optional by
        // false.
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.dortalor.android.cashapp.AfterpayCashAppValidationResponse", instance, 3);
        pluginDescriptor.addElement("cashAppTag", false);
        pluginDescriptor.addElement("status", false);
        pluginDescriptor.addElement("callbackBaseUrl", false);
        descriptor = pluginDescriptor;
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public void serialize(Encoder encoder, AfterpayCashAppValidationResponse value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeEncoder output = encoder.beginStructure(serialDesc);
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        // All three elements are written every time, in index order, before the structure is
        // closed.
        output.encodeStringElement(serialDesc, 0, value.cashAppTag);
        output.encodeStringElement(serialDesc, 1, value.status);
        output.encodeStringElement(serialDesc, 2, value.callbackBaseUrl);
        output.endStructure(serialDesc);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public AfterpayCashAppValidationResponse deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor serialDesc = getDescriptor();
        CompositeDecoder input = decoder.beginStructure(serialDesc);
        // Its return value is not used, so elements are always read through the loop below.
        input.decodeSequentially();
        String cashAppTag = null;
        String status = null;
        String callbackBaseUrl = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 stops the loop, and indexes beyond 2 raise UnknownFieldException. Duplicate
            // elements overwrite the earlier value.
            int index = input.decodeElementIndex(serialDesc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                cashAppTag = input.decodeStringElement(serialDesc, 0);
                seen |= 1;
            } else if (index == 1) {
                status = input.decodeStringElement(serialDesc, 1);
                seen |= 2;
            } else if (index != 2) {
                throw new UnknownFieldException(index);
            } else {
                callbackBaseUrl = input.decodeStringElement(serialDesc, 2);
                seen |= 4;
            }
        }
        input.endStructure(serialDesc);
        // Missing elements are passed as null, and the constructor's check on seen turns them into
        // an exception. For example, only cashAppTag gives seen = 1.
        return new AfterpayCashAppValidationResponse(seen, cashAppTag, status, callbackBaseUrl);
    }
}

public static final class Companion {
    public Companion() {
    }

    public final KSerializer<AfterpayCashAppValidationResponse> serializer() {
        // Hands back the shared singleton; no new serializer is created.
        return $serializer.INSTANCE;
    }
}
}
