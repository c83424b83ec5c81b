/*
 * Builds the side menu: a header with the signed-in user's name and picture, and a list of seven
 * entries that each name a target class. Picking the SignInActivity entry finishes the activity.
 * Any other entry has its fragment created once, cached on the MenuItem, and handed to
 * MainActivity.switchContent. A touch released outside the menu's root view closes the sliding
 * menu. The header applies the Google user first and then the Facebook user, so where both provide
 * a name or picture, Facebook's is the one shown.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.activites.SignInActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.MenuAdapter;
import com.brirarex.martyrimambouti.models.view.MenuItem;
import com.brirarex.martyrimambouti.others.views.RoundedImageView;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private View vLayout;
	private RoundedImageView vPersonImage;
	private TextView vPersonName;
	private Fragment vNewFragmentContent;
	private ListView vListView;
	/**
	 * Menu entries in display order; the positions onItemClick receives index this list through
	 * MenuAdapter.
	 */
	private ArrayList<MenuItem> vListMenuItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without a container no view is inflated, and initialiseMenuItems, which needs vLayout,
		// does not run either.
		if (container == null)
		{
			return null;
		}

		vLayout = inflater.inflate(R.layout.fragment_menu, container, false);

		initialiseMenuItems();
		
		vLayout.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every touch is reported as a click before its action is checked.
				v.performClick();
				
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// On release, the touch point is tested against the view's hit rectangle; a
					// point outside it shows the content and consumes the touch.
					Rect r = new Rect(0, 0, 0, 0);
					v.getHitRect(r);
					boolean isClickedInsideBounds = r.contains((int) event.getX(), (int) event.getY());

					// a touch outside the menu closes it
					if (!isClickedInsideBounds)
					{
						try
						{
							// Any failure while reaching MainActivity or its sliding menu is
							// caught and printed, and the touch still counts as handled.
							MainActivity.getActivity().getSlidingMenu().showContent();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						return true;
					}
				}
				// Returning false leaves every other touch unconsumed.
				return false;
			}
		});
		
		vPersonImage = (RoundedImageView) vLayout.findViewById(R.id.person_image);
		vPersonImage.setLoadingDrawable(R.drawable.def_person);
		vPersonName = (TextView)vLayout.findViewById(R.id.person_name);
		vPersonName.setTypeface(ResourcesManager.getInstance().mTitleFont);

		// The Google name is set only when it is non-empty, and the image only when the user has
		// one.
		if (DataManager.getInstance().getGoogleUser() != null)
		{
			if (DataManager.getInstance().getGoogleUser().getDisplayName().length() > 0)
			{
				vPersonName.setText(ArabicUtil.Convert(DataManager.getInstance().getGoogleUser().getDisplayName()));
			}
			if (DataManager.getInstance().getGoogleUser() != null && DataManager.getInstance().getGoogleUser().getImage() != null)
			{
				vPersonImage.setImageUrl(DataManager.getInstance().getGoogleUser().getImage().getUrl());
			}
		}
		// Facebook data is applied after Google's and overwrites it. The username is preferred,
		// and the first name is used only when the username is null, not when it is empty.
		if (DataManager.getInstance().getFacebookUser() != null && DataManager.getInstance().getFacebookUser().getGraphUser() != null)
		{
			DataManager.getInstance().getFacebookUser().getGraphUser().getUsername();
			if(DataManager.getInstance().getFacebookUser().getGraphUser().getUsername() != null)
			{
				if (DataManager.getInstance().getFacebookUser().getGraphUser().getUsername().length() > 0)
				{
					vPersonName.setText(ArabicUtil.Convert(DataManager.getInstance().getFacebookUser().getGraphUser().getUsername()));
				} 
			}
			else
			{
				if (DataManager.getInstance().getFacebookUser().getGraphUser().getFirstName() != null &&
						DataManager.getInstance().getFacebookUser().getGraphUser().getFirstName().length() > 0)
				{
					vPersonName.setText(ArabicUtil.Convert(DataManager.getInstance().getFacebookUser().getGraphUser().getFirstName()));
				}
					
			}
			if (DataManager.getInstance().getFacebookUser() != null)
			{
				// The Facebook picture URL is set whenever a Facebook user exists, replacing any
				// Google image.
				vPersonImage.setImageUrl(DataManager.getInstance().getFacebookUser().getPictureUrl());
			}
		}

		return vLayout;
	}
	
	/**
	 * Must run after vLayout is inflated, since the list is looked up there; each call builds a
	 * fresh item list and adapter, dropping any fragments cached on the old items.
	 */
	public void initialiseMenuItems()
	{
		vListView = (ListView)vLayout.findViewById(R.id.lst_menu);
		vListMenuItems = new ArrayList<MenuItem>();

		// Each entry uses the same drawable for its normal and selected states, has no fragment
		// arguments, and has its label passed through ArabicUtil.Convert.
		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_home)), R.drawable.home,
	    			R.drawable.home, HomePageFragment.class, null);

		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_cv)), R.drawable.cv,
	    			R.drawable.cv, CVFragment.class, null);

		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_videos)), R.drawable.video,
				R.drawable.video, VideoSectionsFragment.class, null);

		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_audios)), R.drawable.audio,
				R.drawable.audio, AudioSectionsFragment.class, null);

		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_texts)), R.drawable.text,
				R.drawable.text, TextSectionsFragment.class, null);

		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_bookmarks)), R.drawable.files,
				R.drawable.files, MyFilesFragment.class, null);

		// The exit entry targets an activity rather than a fragment, and onItemClick handles it by
		// finishing the host activity.
		addMenuItem(ArabicUtil.Convert(getResources().getString(R.string.menu_exit)), R.drawable.exit,
				R.drawable.exit, SignInActivity.class, null);

		MenuAdapter menuAdapter = new MenuAdapter(getActivity(), vListMenuItems);

		vListView.setAdapter(menuAdapter);

		menuAdapter.notifyDataSetChanged();

		// This fragment receives the list's item clicks through its onItemClick.
		vListView.setOnItemClickListener(this);
		vListView.invalidate();
	}

	/**
	 * Appends to vListMenuItems, so the order of the calls above is the menu's order.
	 */
	private void addMenuItem(String label, int drawableId, int drawableIdSelected, Class targetClass, Bundle args)
	{
		MenuItem menuItem = new MenuItem(label, drawableId, drawableIdSelected, targetClass, args);
		vListMenuItems.add(menuItem);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent != null)
		{
			if (parent.getAdapter() instanceof MenuAdapter)
			{
				MenuAdapter menuAdapter = ((MenuAdapter) parent.getAdapter());
				// Marks the tapped row as selected and redraws the list so the selected state
				// shows.
				menuAdapter.setSelected(position);
				menuAdapter.notifyDataSetChanged();
				MenuItem item = menuAdapter.getItem(position);

				// Reuses a fragment cached on the item by an earlier pick, so returning to a
				// screen does not create a new instance.
				vNewFragmentContent = item.get_fragment();

				if (vNewFragmentContent == null && (item.get_class() != SignInActivity.class && item.get_class() != SignInActivity.class))
				{
					// Builds the fragment from its class name with the item's args, then stores it
					// on the item for later picks.
					vNewFragmentContent = Fragment.instantiate(getActivity(), item.get_class().getName(), item.get_args());
					item.set_fragment(vNewFragmentContent);
				}

				// Choosing the sign-in entry finishes the current activity instead of switching
				// content.
				if (item.get_class() == SignInActivity.class)
				{
					getActivity().finish();
				}
				else
				{
					switchFragment(vNewFragmentContent);
				}
			}
		}
	}

	private void switchFragment(Fragment fragment)
	{
		// Content switches only while the fragment is attached to a MainActivity; otherwise the
		// pick changes the selection but not the content.
		if (getActivity() != null)
		{
			if (getActivity() instanceof MainActivity)
			{
				MainActivity activity = (MainActivity)getActivity();
				activity.switchContent(fragment);
			}
		}
	}
}
