/*
 * Feeds a ViewPager from a replaceable list of fragments while keeping the base class's state
 * saving. setFragments swaps the list and notifies the pager. getItemPosition then reports
 * fragments no longer listed as removed, and destroyItem removes those from the FragmentManager at
 * once. instantiateItem replaces any fragment the base class restored for a position with the one
 * now in the list.
 */
package ui.order;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the current list.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        // Listed fragments go through the base class, which saves their state. Others are removed
        // immediately, and their state is not kept.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment keeps its index only if it is attached and still listed.
        if (((Fragment) object).isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            // POSITION_NONE means the item should be removed.
            return POSITION_NONE;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment newFragment = fragments.get(position);
        // The base class may hand back a fragment restored from saved state for this position. If
        // it is not the listed one, it is swapped out.
        if (fragment == newFragment) {
            return fragment;
        }
        fragmentManager.beginTransaction().remove(fragment).add(container.getId(), newFragment).commitNowAllowingStateLoss();
        return newFragment;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }
}
