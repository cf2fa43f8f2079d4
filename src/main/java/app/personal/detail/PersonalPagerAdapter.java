/*
 * Feeds a ViewPager from a replaceable list of fragments so that the shown pages follow that list.
 * setFragments swaps the list and notifies the pager. getItemPosition then reports pages that are
 * no longer listed as gone, and destroyItem removes those outright. instantiateItem makes sure
 * each position shows the listed fragment instance, even when the base class hands back a
 * different one. Every fragment transaction goes through the manager passed to the constructor.
 */
package app.personal.detail;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;

    public PersonalPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate the page after notifyDataSetChanged. A
        // listed fragment that is still added keeps its page, at its new index.
        if (((Fragment)object).isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(List<Fragment> items) {
        fragments.clear();
        fragments.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Listed fragments go through the base class, which keeps their saved state. Unlisted ones
        // are removed at once and their state is not kept.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, object);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment updateFragment = (Fragment) super.instantiateItem(container, position);

        Fragment fragment = fragments.get(position);
        // If the base class returned a fragment other than the listed one for this position, that
        // one is removed and the listed one is added to the container instead.
        if (updateFragment == fragment) {
            return updateFragment;
        }

        // The transaction is committed synchronously, so the swap is finished before the pager
        // uses the returned fragment.
        fragmentManager.beginTransaction().remove(updateFragment).add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }

}
