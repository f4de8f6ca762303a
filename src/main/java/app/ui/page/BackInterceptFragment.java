package app.ui.page;

import app.ui.BackHandledFragment;

/**
 * A screen opened on top of another: back returns to the screen below.
 */
public class BackInterceptFragment extends BackHandledFragment {

    @Override
    public void handleBackPress() {
        getParentFragmentManager().popBackStack();
    }
}
