/*
 * Pages through a replaceable list of fragments on top of FragmentStatePagerAdapter. setFragments
 * copies the new list and notifies the pager, and getItemPosition then gives POSITION_NONE for
 * fragments no longer listed. destroyItem removes those directly through the FragmentManager, and
 * instantiateItem swaps in the listed fragment whenever the base class hands back a different one,
 * such as one restored from saved state.
 */
package app.album2;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DynamicPagerAdapter extends FragmentStatePagerAdapter
{
	public List<Fragment> fragments = new ArrayList<>();
	public FragmentManager fragmentManager;

	public DynamicPagerAdapter(FragmentManager fm)
	{
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	public void setFragments(List<Fragment> fragments)
	{
		this.fragments.clear();
		this.fragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;
		if (fragments.contains(fragment))
		{
			super.destroyItem(container, position, object);
		}
		else
		{
			// Dropped fragments bypass the base class, so no state is kept for them; the commit
			// runs before returning, even after state has been saved.
			fragmentManager.beginTransaction()
					.remove(fragment)
					.commitNowAllowingStateLoss();
		}
	}


	@Override
	public int getCount()
	{
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object)
	{
		Fragment fragment = (Fragment) object;
		// The index keeps a moved fragment on its new page; a detached or dropped one gets
		// POSITION_NONE so the pager destroys it.
		if (fragment.isAdded() && fragments.contains(object))
		{
			return fragments.indexOf(object);
		}
		else
		{
			return POSITION_NONE;
		}
	}

	@Nullable
	@Override
	public Parcelable saveState()
	{
		// The base pager state is saved so restored pages can be found again.
		return super.saveState();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		Fragment inflaterPageFragment = fragments.get(position);
		if (fragment == inflaterPageFragment)
		{
			return fragment;
		}
		else
		{
			fragmentManager.beginTransaction()
					.remove(fragment)
					.add(container.getId(), inflaterPageFragment)
					.commitNowAllowingStateLoss();
			return inflaterPageFragment;
		}
	}
}
