/*
 * Feeds a replaceable list of fragments to a ViewPager through FragmentStatePagerAdapter and
 * reconciles the fragments the FragmentManager holds with that list. setFragments replaces the
 * list and asks the pager to refresh. getItemPosition then reports POSITION_NONE for any fragment
 * that is not added or not in the list, so the pager drops it. instantiateItem swaps any instance
 * the base class returns that differs from the listed one for the listed fragment. destroyItem
 * removes fragments missing from the list directly through the manager.
 */
package app.book;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BookPagerAdapter extends FragmentStatePagerAdapter {

    public BookPagerAdapter(FragmentManager fm) {
        super(fm);
        // Kept for the direct transactions in destroyItem and instantiateItem.
        this.fragmentManager = fm;
    }

    public List<Fragment> fragments = new ArrayList<>();

    public FragmentManager fragmentManager;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(List<Fragment> list) {
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list do not reach the pager without another call.
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    @Nullable
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            // Fragments no longer listed bypass the base class's state saving and are removed at
            // once.
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        // For example, an added fragment at index 2 reports 2 and stays in place, while one not
        // yet added reports POSITION_NONE.
        if (fragment.isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment fragment1 = fragments.get(position);
        if (fragment == fragment1) {
            return fragment;
        } else {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .add(container.getId(), fragment1)
                    .commitNowAllowingStateLoss();
            return fragment1;
        }
    }
}
