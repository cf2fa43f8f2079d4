package app.home2;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a replaceable list of fragments. Fragments no longer in the list are reported
 * as removed so the pager drops them.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Never null. setFragments copies into it, so later changes to the caller's list do not reach
     * the pager.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    public FragmentManager fragmentManager;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be in 0..getCount()-1; otherwise List.get throws.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList != null ? fragmentList.size() : 0;
    }

    public void setFragments(List<Fragment> fragmentList) {
        // Clear then add keeps the same list instance that contains and indexOf check.
        this.fragmentList.clear();
        this.fragmentList.addAll(fragmentList);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still listed take the normal path; stale ones are handed to the fragment
        // manager directly.
        if (fragmentList.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments no longer in the list are reported as removed
        if (((Fragment) object).isAdded() && fragmentList.contains(object)) {
            return fragmentList.indexOf(object);
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // If the superclass returns a fragment other than the one listed at this position, the
        // listed fragment is added and returned instead, and an unlisted one is removed.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment newFragment = fragmentList.get(position);
        if (fragment == newFragment) {
            return fragment;
        }
        if (!fragmentList.contains(fragment)) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        fragmentManager.beginTransaction()
                .add(container.getId(), newFragment).commitNowAllowingStateLoss();
        return newFragment;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The superclass records the added page fragments so they are found again on restore.
        return super.saveState();
    }
}
