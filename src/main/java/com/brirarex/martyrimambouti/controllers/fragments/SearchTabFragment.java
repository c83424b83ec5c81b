/*
 * Shows the results of a search over the content loaded in DataManager as one ListView for a
 * single content type; videos and audios match on their names, texts on their titles. The query
 * and type arrive through initFragment, which also saves them as fragment arguments, and
 * onCreateView reads them back before initViews builds the list. initViews runs the matching
 * searchIn method, binds the typed adapter with the share, favourite and download row option, and
 * adds the list to the inflated layout. A click writes selection indexes into TempVariableManager,
 * makes the result list DataManager's current list and starts the matching viewer activity.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.AudioActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.AudiosAdapter;
import com.brirarex.martyrimambouti.controllers.view_adapters.TextsAdapter;
import com.brirarex.martyrimambouti.controllers.view_adapters.VideosAdapter;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.OptionsType;

import java.util.ArrayList;

public class SearchTabFragment extends Fragment {

    //---------------------------------------------------
    private ContentGenericType mContentType = ContentGenericType.VIDEO;

    //------------------------------------------ Views
    private ViewGroup vLayout;
    /**
     * Created in code by initViews and added as a child of vLayout.
     */
    private ListView vListView;
    /**
     * One of three fixed ids, one per content type, all different from the my-files list ids.
     */
    private int mListId;
    //------------------------------------------ Views

    private String mQueryText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Arguments override the fields, so a fragment rebuilt by the system gets back the query
        // and type that initFragment stored. Without arguments the field defaults stay.
        if (getArguments() != null) {
            mQueryText = getArguments().getString("QueryText");
            mContentType = (ContentGenericType) getArguments().getSerializable("ContentType");
        }
        vLayout = (ViewGroup) inflater.inflate(R.layout.fragment_sub_tab, container, false);
        // vLayout must exist before initViews runs, because initViews ends by adding the list to
        // it.
        initViews();
        return vLayout;
    }

    /**
     * The query and type are also kept in the arguments, which the system hands back when it
     * recreates the fragment through the default constructor.
     */
    public void initFragment(String query, ContentGenericType contentType) {
        mContentType = contentType;
        mQueryText = query;
        // A new Bundle replaces any arguments set earlier. The enum is stored as a Serializable
        // and cast back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putString("QueryText", query);
        arguments.putSerializable("ContentType", contentType);
        setArguments(arguments);
    }

    private void initViews() {

        // Any type other than VIDEO or AUDIO takes the third id, but only TEXT, AUDIO and VIDEO
        // get an adapter below.
        if(mContentType == ContentGenericType.VIDEO)
            this.mListId = 3355331;
        else if(mContentType == ContentGenericType.AUDIO)
            this.mListId = 3355332;
        else
            this.mListId = 3355333;


        //--------------------------------------- ListView
        vListView = new ListView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        vListView.setLayoutParams(lp);
        vListView.setId(mListId);

        //--------- Set List Content
        if(mContentType == ContentGenericType.TEXT)
        {
            // The search runs on the main thread each time the view is created, walking every
            // section's texts.
            final ArrayList<Text> texts = searchInTexts();

            if(texts != null){
                TextsAdapter textsAdapter = new TextsAdapter(getActivity(), texts);
                textsAdapter.setOptionsType(OptionsType.ShareFavDownload);
                vListView.setAdapter(textsAdapter);

                vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //-------------------------------------------- Set Selected Text Section
                        TempVariableManager.getInstance().mSelectedTextSectionIndex =
                                DataManager.getInstance().getTextSectionIndexById(
                                        texts.get(position).getText_section_id());

                        //-------------------------------------------- Set Selected Text
                        TempVariableManager.getInstance().mSelectedTextIndex = position;
                        // The position indexes into the search results, so that list replaces
                        // DataManager's current texts before TextActivity starts.
                        DataManager.getInstance().setTexts(texts);

                        Intent intent = new Intent(getActivity(), TextActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
        else if(mContentType == ContentGenericType.AUDIO)
        {
            final ArrayList<Audio> audios = searchInAudios();

            if(audios != null){

                AudiosAdapter audioAdapter = new AudiosAdapter(getActivity(), audios);
                audioAdapter.setOptionsType(OptionsType.ShareFavDownload);
                vListView.setAdapter(audioAdapter);

                vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //---------------------------------------------- Set Selected Audio Serie
                        TempVariableManager.getInstance().mSelectedAudioSerieIndex =
                                DataManager.getInstance().getAudioSerieIndexById(
                                        audios.get(position).getAudio_serie_id());

                        // mSelectedAudioSerieIndex first holds the series' index in the full
                        // series list, which is needed here to fetch the AudioSerie. It is then
                        // overwritten with the index inside its section, so this order must stay.
                        // That second value comes from indexOf, which relies on AudioSerie
                        // equality and gives -1 when the series is absent.
                        AudioSerie audioSerie =
                                DataManager.getInstance().getAudioSeries().get(
                                        TempVariableManager.getInstance().mSelectedAudioSerieIndex
                                );

                        //-------------------------------------------- Set Selected Audio Section
                        TempVariableManager.getInstance().mSelectedAudioSectionIndex =
                                DataManager.getInstance().getAudioSectionIndexById(
                                        audioSerie.getAudio_section_id()
                                );

                        //---------------------------------- Set Selected Audio Serie in its section
                        TempVariableManager.getInstance().mSelectedAudioSerieIndex =
                                DataManager.getInstance().getAudioSeries(
                                        TempVariableManager.getInstance().mSelectedAudioSectionIndex
                                ).indexOf(audioSerie);

                        //--------------------------------------------- Set Selected Audio
                        TempVariableManager.getInstance().mSelectedAudioIndex = position;
                        DataManager.getInstance().setAudios(audios);

                        Intent intent = new Intent(getActivity(), AudioActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
        else if(mContentType == ContentGenericType.VIDEO)
        {
            final ArrayList<Video> videos = searchInVideos();

            if(videos != null){

                VideosAdapter videosAdapter = new VideosAdapter(getActivity(), videos);
                videosAdapter.setOptionsType(OptionsType.ShareFavDownload);
                vListView.setAdapter(videosAdapter);

                vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //-------------------------------------------- Set Selected Video
                        TempVariableManager.getInstance().mSelectedVideoIndex = position;
                        // Only the video position and the result list are set; videos need no
                        // section or series index.
                        DataManager.getInstance().setVideos(videos);

                        Intent intentScreen = new Intent(getActivity(), VideoActivity.class);
                        startActivity(intentScreen);
                    }
                });
            }
        }
        //--------------------------------------- ListView

        vLayout.addView(vListView);
    }

    /**
     * Collects every video whose name contains the query as a case-sensitive substring, series by
     * series and in list order. For example, series A holding x1 and y and series B holding x2
     * give [x1, x2] for the query x. Returns an empty list, not null, when nothing matches.
     */
    private ArrayList<Video> searchInVideos()
    {
        ArrayList<Video> videos = new ArrayList<>();

        // The series list is fetched again on every pass. It and each series' video list must be
        // non-null.
        for (int indexSerie = 0 ; indexSerie < DataManager.getInstance().getVideoSeries().size(); indexSerie ++)
        {
            VideoSerie videoSerie = DataManager.getInstance().getVideoSeries().get(indexSerie);

            for(int vIndex = 0; vIndex < videoSerie.getVideos().size(); vIndex ++)
            {
                if(videoSerie.getVideos().get(vIndex).getVideo_name().contains(mQueryText))
                {
                    videos.add(videoSerie.getVideos().get(vIndex));
                }
            }
        }
    return videos;
    }

    /**
     * Same walk over the audio series, matching audio names.
     */
    private ArrayList<Audio> searchInAudios()
    {
        ArrayList<Audio> audios = new ArrayList<>();

        for (int indexSerie = 0 ; indexSerie < DataManager.getInstance().getAudioSeries().size(); indexSerie ++)
        {
            AudioSerie audioSerie = DataManager.getInstance().getAudioSeries().get(indexSerie);

            for(int audioIndex = 0; audioIndex < audioSerie.getAudios().size(); audioIndex ++)
            {
                if(audioSerie.getAudios().get(audioIndex).getAudio_name().contains(mQueryText))
                {
                    audios.add(audioSerie.getAudios().get(audioIndex));
                }
            }
        }
        return audios;
    }

    /**
     * Same walk over the text sections, matching text titles instead of names.
     */
    private ArrayList<Text> searchInTexts()
    {
        ArrayList<Text> texts = new ArrayList<>();

        for (int sectionIndex = 0 ; sectionIndex < DataManager.getInstance().getTextSections().size(); sectionIndex ++)
        {
            TextSection textSection = DataManager.getInstance().getTextSections().get(sectionIndex);

            for(int tIndex = 0; tIndex < textSection.getTexts().size(); tIndex ++)
            {
                if(textSection.getTexts().get(tIndex).getText_title().contains(mQueryText))
                {
                    texts.add(textSection.getTexts().get(tIndex));
                }
            }
        }
        return texts;
    }
}
