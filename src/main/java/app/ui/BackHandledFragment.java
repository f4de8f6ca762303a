package app.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen of the container; MainActivity hands back presses only to a BackInterceptFragment.
 */
public class BackHandledFragment extends Fragment {

    public void handleBackPress() {
    }
}
