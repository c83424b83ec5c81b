/*
 * Shows the video sections cached in DataManager as a list. Tapping one stores its position in the
 * shared TempVariableManager and starts VideoSeriesActivity with the normal-launch flag. The
 * adapter is built on whatever DataManager holds when onCreateView runs, so an empty cache gives
 * an empty list.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.VideoSeriesActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.VideoSectionsAdapter;

/**
 * Lists the video sections; tapping one records its index and opens the series screen.
 */
public class VideoSectionsFragment extends Fragment {

    private ListView vListView;
    private View     vLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means there is no parent to attach to, so no view is inflated and no
        // list or click handler is set up.
        if (container == null) {
            return null;
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_sections, container, false);

        vListView = (ListView) vLayout.findViewById(R.id.sections_list);

        // Bind the video sections to the list
        VideoSectionsAdapter adapter = new VideoSectionsAdapter(this.getActivity(), DataManager.getInstance().getVideoSections());
        vListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The position is an index into DataManager.getVideoSections(), because the adapter was
        // built on that same list. DataManager.getVideoSeries(int) turns such an index into the
        // section id and keeps only the series whose section id matches.
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // VideoSeriesActivity opens its pager on the section index stored here.
                TempVariableManager.getInstance().mSelectedVideoSectionIndex = position;
                Intent intent = new Intent(VideoSectionsFragment.this.getActivity(), VideoSeriesActivity.class);
                // Sets the same normal-launch extra that the other list screens pass to the
                // screens they open.
                intent.putExtra(VideoSeriesActivity.EXTRA_IS_NORMAL_INTENT, true);
                startActivity(intent);
            }
        });

        return vLayout;
    }
}
