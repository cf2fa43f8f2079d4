/*
 * Feeds a ViewPager from a replaceable list of fragment instances and keeps the pager's pages in
 * step with that list. setFragments swaps the list and calls notifyDataSetChanged. getItemPosition
 * then reports POSITION_NONE for any fragment no longer in the list, so the pager destroys it, and
 * destroyItem removes such a fragment outright. instantiateItem replaces whatever fragment the
 * base class returns, such as one restored from saved state, with the instance at that index of
 * the list.
 */
package app.albumlist;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    public FragmentManager fragmentManager;
    /**
     * Filled only through setFragments; getItem indexes it directly, so pager positions must stay
     * below its size.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * set the fragments for the viewpager
     *
     * @param fragments
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment still in the list goes through the base class, which saves its state; a
        // dropped one is removed immediately instead.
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
        // A fragment in the list reports its current index, so a reordered fragment moves rather
        // than being recreated.
        if (((Fragment) object).isAdded()) {
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        } else {
            return POSITION_NONE;
        }

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment realFragment = fragments.get(position);
        Object obj;
        if (fragment == realFragment) {
            obj = fragment;
        } else {
            // Synchronous commit, so the list's own instance is attached to this container before
            // the pager uses the returned object.
            fragmentManager.beginTransaction().remove(fragment).add(container.getId(), realFragment).commitNowAllowingStateLoss();
            obj = realFragment;
        }
        return obj;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }
}
