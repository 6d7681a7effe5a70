package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentTransactionListener {

    /**
     * Called with the managed fragment paired to another fragment.
     */
    void onFragmentPair(Fragment managedFragment, Fragment otherFragment);

    boolean isFragmentAllowed(Fragment otherFragment);

    void onDismiss();

    boolean shouldIntercept(Fragment otherFragment);
}
