/*
 * A Consumer that does one of two things, chosen by action. Action 0 treats its argument as a
 * Fragment and adds the b_2 fragment, with args as its arguments, to that fragment's child
 * container and back stack. Any other value ignores the argument and sets "tokenized" to true in
 * args.
 */
package ui.cardpayment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvarix.tcs.R;

import java.util.function.Consumer;

  public final class BundleConsumer implements Consumer {
    // Selects which of the two callbacks sharing this class is performed
    public final int action;
    /**
     * Becomes the new fragment's arguments for action 0 and is changed in place for every other
     * action.
     */
    public final Bundle args;

    @Override
    public void accept(Object o) {
      switch (action) {
        case 0: {
          Fragment fragment = (Fragment) o;
          FragmentManager childFragmentManager = fragment.getChildFragmentManager();
          androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
          transaction.setReorderingAllowed(true);
          transaction.add(
              R.id.ui_component_container,
              com.oppwa.mobile.connect.checkout.dialog.b_2.class,
              args);
          transaction.addToBackStack(com.oppwa.mobile.connect.checkout.dialog.b_2.class.getName());
          transaction.commit();
          return;
        }
        default:
          args.putBoolean("tokenized", true);
      }
    }

    public BundleConsumer(Bundle args, int action) {
      this.action = action;
      this.args = args;
    }
  }
