package com.google.android.material.floatingactionbutton;

import android.view.View;

/**
 * Stands in for Material's com.google.android.material.floatingactionbutton.FloatingActionButtonImpl
 * (minified d; package-private in the served material 1.6.0, so not reachable) that
 * app.fab.FabRotationListener reads: y is the button view, r the last rotation seen, and t()
 * brings the shadow in line with that rotation (the shadow is drawn turned back by it).
 */
public class d_2 {
    public final View y;
    public float r;
    public float shadowRotation;

    public d_2(View view) {
        this.y = view;
    }

    public void t() {
        shadowRotation = -r;
    }
}
