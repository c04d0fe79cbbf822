package com.payment.paymentsdk.card.view.field.format;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Arrays;

public class MaskedCardTransformation implements TransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source.length() >= 9) {
            StringBuilder str = new StringBuilder("\u2022\u2022\u2022\u2022").append(" ");
            str.append(
                    source.subSequence(source.length() - 4, source.length())
            );
            char[] cardNumber = new char[source.length() - str.length()];

            Arrays.fill(cardNumber, '\u0000');
            str.insert(0, cardNumber);

            String masked = str.toString();

            return masked;
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText,
                               boolean focused, int direction, Rect previouslyFocusedRect) {
        // no-op
    }
}
