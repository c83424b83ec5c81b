/*
 * Shows the audio sections from DataManager in a list. When one is tapped, it records the position
 * in TempVariableManager and opens AudioSeriesActivity.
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
import com.brirarex.martyrimambouti.controllers.activites.AudioSeriesActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.AudioSectionsAdapter;

public class AudioSectionsFragment extends Fragment {

    /**
     * Both views are kept in fields but are only used inside onCreateView.
     */
    private ListView vListView;
    private View     vLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has nowhere to attach a view, so it returns null and
        // builds nothing.
        if (container == null) {
            return null;
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_sections, container, false);

        vListView = (ListView) vLayout.findViewById(R.id.sections_list);

        // Bind the audio sections to the list
        AudioSectionsAdapter adapter = new AudioSectionsAdapter(this.getActivity(), DataManager.getInstance().getAudioSections());
        vListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position travels through the TempVariableManager singleton, not the
                // intent, and is set before startActivity is called. The intent carries only the
                // EXTRA_IS_NORMAL_INTENT flag.
                TempVariableManager.getInstance().mSelectedAudioSectionIndex = position;
                Intent intent = new Intent(AudioSectionsFragment.this.getActivity(), AudioSeriesActivity.class);
                intent.putExtra(AudioSeriesActivity.EXTRA_IS_NORMAL_INTENT, true);
                startActivity(intent);
            }
        });

        return vLayout;
    }
}
