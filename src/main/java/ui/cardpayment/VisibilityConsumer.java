/*
 * Applies the stored visibility to the object it receives only when that object is a
 * TextInputLayout. Null is ignored, and a non-ViewParent argument makes the cast throw.
 */
package ui.cardpayment;

import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.Consumer;

  public final class VisibilityConsumer implements Consumer {
    public final int visibility;

    public VisibilityConsumer(int visibility) {
      this.visibility = visibility;
    }

    @Override
    public void accept(Object o) {
      ViewParent viewParent = (ViewParent) o;
      if (viewParent instanceof TextInputLayout) {
        ((TextInputLayout) viewParent).setVisibility(visibility);
      }
    }
  }
