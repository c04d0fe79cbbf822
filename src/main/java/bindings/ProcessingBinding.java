/*
 * Holds the processing screen's root and the binding of its header. The constructor only stores
 * both, and getRoot returns the root field.
 */
package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;

import headerview.HeaderBinding;

/**
 * Views of the processing screen (layout oppwa_processing_fragment).
 */
public final class ProcessingBinding {
    public final ConstraintLayout root;
    public final HeaderBinding header;

    public ProcessingBinding(ConstraintLayout root, HeaderBinding header) {
        this.root = root;
        this.header = header;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
