package screens;

import androidx.fragment.app.Fragment;

/**
 * A checkout screen waiting for an asynchronous result, which it forwards to its parent.
 */
public class ResultFragment extends Fragment {
}
