/*
 * Pages over a replaceable fragment list on top of FragmentStatePagerAdapter. setFragments copies
 * the items into the adapter's own list and notifies. getItemPosition then returns POSITION_NONE
 * for a fragment that is no longer in the list or not added, so the pager destroys it. destroyItem
 * and instantiateItem keep the base class's fragments in line with the list.
 */
package app.home;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class WeiboPagerAdapter extends FragmentStatePagerAdapter {

    public FragmentManager fragmentManager;
    public List<Fragment> fragments;

    public WeiboPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> items) {
        fragments.clear();
        fragments.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Listed fragments go through the base class, which saves their state; others are removed
        // at once, allowing state loss.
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

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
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
        Fragment currentFragment = fragments.get(position);

        // The base class can return a fragment it already holds, such as one restored from saved
        // state, instead of the list's instance. That fragment is then replaced by the list's
        // fragment in the same container.
        if (fragment == currentFragment) {
            return fragment;
        }

        fragmentManager.beginTransaction().remove(fragment).add(container.getId(), currentFragment).commitNowAllowingStateLoss();

        return currentFragment;
    }
}
