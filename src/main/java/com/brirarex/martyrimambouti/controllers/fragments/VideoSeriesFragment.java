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
import com.brirarex.martyrimambouti.controllers.activites.VideosActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.VideoSeriesAdapter;

/**
 * Lists the series of one video section; tapping a series records its index and opens the videos
 * screen.
 */
public class VideoSeriesFragment extends Fragment {

    private ListView vListView;
    private View     vLayout;

    int mVideoSectionIndex = 0;
    public VideoSeriesFragment() {

    }

    /**
     * A non-default constructor is not called when the system recreates the fragment, so the
     * index is also kept in the arguments, which the system hands back.
     */
    public VideoSeriesFragment(int videoSectionIndex) {
        mVideoSectionIndex = videoSectionIndex;
        Bundle arguments = new Bundle();
        arguments.putInt("SectionIndex", videoSectionIndex);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (getArguments() != null) {
            mVideoSectionIndex = getArguments().getInt("SectionIndex");
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_sections, container, false);

        vListView = (ListView) vLayout.findViewById(R.id.sections_list);

        // Bind the video series of the section to the list
        VideoSeriesAdapter adapter = new VideoSeriesAdapter(this.getActivity(), DataManager.getInstance().getVideoSeries(mVideoSectionIndex));
        vListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read by VideosActivity through the shared TempVariableManager, alongside the
                // section index that the pager keeps in step with the page shown.
                TempVariableManager.getInstance().mSelectedVideoSerieIndex = position;
                Intent intent = new Intent(VideoSeriesFragment.this.getActivity(), VideosActivity.class);
                intent.putExtra(VideosActivity.EXTRA_IS_NORMAL_INTENT, true);
                startActivity(intent);
            }
        });

        return vLayout;
    }
}
