/*
 * Feeds a ViewPager from a list of fragments that can be swapped at runtime. replaceFragments
 * replaces the list and notifies the pager. getItemPosition then reports POSITION_NONE for any
 * fragment no longer listed, and destroyItem removes such fragments directly instead of through
 * the base class. instantiateItem puts the listed fragment in place when the base class hands back
 * a different one for that position.
 */
package conversation;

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
 * @Class:ConversationPagerAdapter
 * @Description:\u4f7f\u7528Fragment\u6784\u9020\u7684ViewPager\u9002\u914d\u5668<br/>
 */
public class ConversationPagerAdapter extends FragmentStatePagerAdapter {
    public FragmentManager fragmentManager;
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public ConversationPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void replaceFragments(List<Fragment> newFragments) {
        fragments.clear();
        fragments.addAll(newFragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragment equality is identity, so this checks whether this exact instance is still a
        // page. Only current pages go through the base removal, which keeps their saved state.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, object);
        } else {
            // \u89e3\u51b3\u52a8\u6001\u89c4\u5212\u5220\u9664Item\u7684\u95ee\u9898\uff0c\u6ce8\u9500\u68c0\u6d4bPositionChanged\u7684\u72b6\u6001\u5220\u9664item
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment that is not added or no longer listed gets POSITION_NONE, so after
        // notifyDataSetChanged the pager destroys that page and creates it again.
        if (((Fragment) object).isAdded()) {
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            }
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // \u89e3\u51b3\u52a8\u6001\u89c4\u5212\u65b0\u589eItem\u7684\u95ee\u9898
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The base returns a fragment it already holds for this position, or else the one from
        // getItem. A mismatch means the held one is stale, and it is replaced in the container at
        // once.
        if (fragment == fragments.get(position)) {
            return fragment;
        } else {
            fragmentManager.beginTransaction().remove(fragment).add(container.getId(), fragments.get(position)).commitNowAllowingStateLoss();
            return fragments.get(position);
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }
}
