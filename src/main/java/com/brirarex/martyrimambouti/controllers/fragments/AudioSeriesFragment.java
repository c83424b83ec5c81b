/*
 * Lists the audio series of one section, chosen by index, from DataManager. Tapping a series
 * stores its position in TempVariableManager and opens AudiosActivity. The index comes from the
 * constructor and is also kept in the fragment arguments so it survives recreation.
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
import com.brirarex.martyrimambouti.controllers.activites.AudiosActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.AudioSeriesAdapter;

public class AudioSeriesFragment extends Fragment {

    private ListView vListView;
    private View     vLayout;

    /**
     * Defaults to 0, so a fragment made with the no-argument constructor and given no arguments
     * shows the series of the first section.
     */
    int mAudioSectionIndex = 0;
    public AudioSeriesFragment() {

    }

    /**
     * A non-default constructor is not called when the system recreates the fragment, so the
     * index is also kept in the arguments, which the system hands back.
     */
    public AudioSeriesFragment(int audioSectionIndex) {
        mAudioSectionIndex = audioSectionIndex;
        Bundle arguments = new Bundle();
        arguments.putInt("SectionIndex", audioSectionIndex);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Arguments take precedence over the field, because after recreation only the arguments
        // hold the index. For example, a fragment built with 3 reads 3 back from "SectionIndex"
        // even though the recreated field starts at 0.
        if (getArguments() != null) {
            mAudioSectionIndex = getArguments().getInt("SectionIndex");
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_sections, container, false);

        // Uses the same fragment_sections layout and sections_list view as AudioSectionsFragment.
        vListView = (ListView) vLayout.findViewById(R.id.sections_list);

        // Bind the audio series of the section to the list

        AudioSeriesAdapter adapter = new AudioSeriesAdapter(this.getActivity(), DataManager.getInstance().getAudioSeries(mAudioSectionIndex));
        vListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with sections, the position goes through the TempVariableManager singleton
                // before startActivity is called. The intent carries only the
                // EXTRA_IS_NORMAL_INTENT flag.
                TempVariableManager.getInstance().mSelectedAudioSerieIndex = position;
                Intent intent = new Intent(AudioSeriesFragment.this.getActivity(), AudiosActivity.class);
                intent.putExtra(AudiosActivity.EXTRA_IS_NORMAL_INTENT, true);
                startActivity(intent);
            }
        });

        return vLayout;
    }
}
