/*
 * Callback contract for switching fragments, querying which is on top or current, and handling
 * back.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentTransactionListener {

    void switchFragment(Fragment managedFragment, Fragment otherFragment);

    boolean isTopFragment(Fragment otherFragment);

    void handleBack();

    boolean isCurrentFragment(Fragment otherFragment);
}
