package com.norvarix.tcs;

import androidx.activity.g_2;
import androidx.activity.k_2;
import androidx.appcompat.widget.a1_2;

import gh.e0_2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HelpResponseCallback implements gh.f_2 {
    public final Help help;

    public HelpResponseCallback(Help help) {
        this.help = help;
    }

    @Override
    public final void b(IOException e) {
        help.runOnUiThread(new g_2(this, 18));
    }

    @Override
    public final void a(e0_2 response) {
        help.runOnUiThread(new androidx.activity.d_2(this, 8));
        if (response.d()) {
            try {
                String json = response.h.e();
                JSONObject jsonObject = new JSONObject(json);
                help.runOnUiThread(new y0.a_2(help, jsonObject, 12));
                return;
            } catch (IOException | JSONException ignored) {
                help.runOnUiThread(new a1_2(this, 13));
            }
        } else {
            help.runOnUiThread(new k_2(this, 14));
        }
    }
}
