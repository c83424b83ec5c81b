/*
 * Builds one sub-tab of the user's own files: a ListView of favourite or downloaded videos, audios
 * or texts, chosen by the two fields that initFragment sets. initViews picks the list id, reads
 * the matching FilesStore from the DataManager singleton, binds the typed adapter with a
 * remove-favourite or delete row option, and installs a click handler. Favourite clicks write
 * selection indexes into the TempVariableManager singleton, hand the same list to DataManager and
 * start the matching viewer activity. Downloaded clicks build a local file path through
 * StorageManager and open it with the intent from Utils.getOpenFileIntent. initFragment has to run
 * before onCreateView, because the list is built from those fields only then.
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
import android.widget.Toast;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.AudioActivity;
import com.brirarex.martyrimambouti.controllers.activites.TextActivity;
import com.brirarex.martyrimambouti.controllers.activites.VideoActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.AudiosAdapter;
import com.brirarex.martyrimambouti.controllers.view_adapters.TextsAdapter;
import com.brirarex.martyrimambouti.controllers.view_adapters.VideosAdapter;
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.FilesStore;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.utils.Utils;

import java.util.ArrayList;

public class MyFilesSubTabFragment extends Fragment {

    //---------------------------------------------------
    private ContentGenericType mContentType = ContentGenericType.VIDEO;

    /**
     * Chooses favourites (true) or downloaded files (false); together with mContentType it picks
     * the data source, the adapter option and the list id. If initFragment is never called, the
     * defaults give favourite videos, and neither value is stored in the fragment arguments.
     */
    private boolean mDisplayFavs = true;

    //------------------------------------------ Views
    private ViewGroup vLayout;
    /**
     * Created in code by initViews rather than found in the inflated layout; it is the view this
     * fragment returns.
     */
    private ListView vListView;
    /**
     * One of six fixed, distinct ids, one for each favourites/downloaded and content-type pair, so
     * lists of different sub-tabs do not share an id.
     */
    private int mListId;
    //------------------------------------------ Views

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null container yields a fragment with no view, and initViews is skipped.
        if (container == null) {
            return null;
        }
        vLayout = (ViewGroup) inflater.inflate(R.layout.fragment_sub_tab, container, false);
        initViews();
        // initViews must run first because it creates vListView. The returned view is that
        // ListView itself, which vLayout now also holds, so the layout inflated above is not part
        // of the returned view.
        return vLayout = vListView;
    }

    /**
     * Only stores the two values, so it must be called before the view is created; later calls do
     * not rebuild an existing list.
     */
    public void initFragment(boolean displayFavs, ContentGenericType contentType) {
        mContentType = contentType;
        mDisplayFavs = displayFavs;
    }

    private void initViews() {

        // Favourite lists get the ids ending 1 to 3 and downloaded lists the ids ending 4 to 6, in
        // the order video, audio, then any other type.
        if (mDisplayFavs) //Favs
        {
            if(mContentType == ContentGenericType.VIDEO)
                this.mListId = 3333331;
            else if(mContentType == ContentGenericType.AUDIO)
                this.mListId = 3333332;
            else
                this.mListId = 3333333;
        } else // Downloaded
        {
            if(mContentType == ContentGenericType.VIDEO)
                this.mListId = 3333334;
            else if(mContentType == ContentGenericType.AUDIO)
                this.mListId = 3333335;
            else
                this.mListId = 3333336;
        }

        //--------------------------------------- ListView
         vListView = new ListView(getActivity());
        // MATCH_PARENT on both axes lets the list fill the whole sub-tab.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        vListView.setLayoutParams(lp);
        // A view id lets the framework save and restore the list's view state, such as the scroll
        // position. The distinct ids keep the saved states of sibling sub-tabs apart.
        vListView.setId(mListId);

        // In either branch, when the store or the wanted list is null, no adapter or click
        // listener is set and the list stays empty.
        if(mDisplayFavs)
        {
            //--------- Set List Content
            FilesStore filesStore = DataManager.getInstance().getFav();

            // Any type other than TEXT or AUDIO falls through to the video branch.
            if(mContentType == ContentGenericType.TEXT)
            {
                if(filesStore != null && filesStore.getTexts() != null)
                {

                    // Final so that the click handler can index into the same list the adapter
                    // shows.
                    final ArrayList<Text> texts = filesStore.getTexts();
                    TextsAdapter textsAdapter = new TextsAdapter(getActivity(), texts);
                    // Favourite rows offer RemoveFav, while the downloaded branch uses Delete for
                    // the same adapters.
                    textsAdapter.setOptionsType(OptionsType.RemoveFav);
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
                            // The position indexes into the favourites list, so that list becomes
                            // DataManager's current texts before TextActivity starts. The section
                            // index comes from the text's own section id, not from its place in
                            // the list.
                            DataManager.getInstance().setTexts(texts);

                            Intent intent = new Intent(getActivity(), TextActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
            else if(mContentType == ContentGenericType.AUDIO)
            {
                if( filesStore != null && filesStore.getAudios() != null)
                {

                    final ArrayList<Audio> audios = filesStore.getAudios();
                    AudiosAdapter audioAdapter = new AudiosAdapter(getActivity(), audios);
                    audioAdapter.setOptionsType(OptionsType.RemoveFav);
                    vListView.setAdapter(audioAdapter);

                    vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //---------------------------------------------- Set Selected Audio Serie
                            int selectedAudioSerieIndex = DataManager
                                    .getInstance().getAudioSerieIndexById(
                                            audios.get(position).getAudio_serie_id()
                                    );
                            // The global series index only serves to fetch this AudioSerie; its
                            // section id and series id drive the next two steps.
                            AudioSerie audioSerie =
                                    DataManager.getInstance().getAudioSeries().get(selectedAudioSerieIndex);

                            //-------------------------------------------- Set Selected Audio Section
                            TempVariableManager.getInstance().mSelectedAudioSectionIndex =
                                    DataManager.getInstance().getAudioSectionIndexById(
                                            audioSerie.getAudio_section_id());

                            //--------------------------------------------- Set Selected Audio Serie
                            ArrayList<AudioSerie> audioSeries = DataManager
                                    .getInstance().getAudioSeries(
                                            TempVariableManager.getInstance().mSelectedAudioSectionIndex
                                    );
                            // The series' index within its section's series list, found by
                            // matching series ids; it stays 0 when no series matches. For example,
                            // a section whose series have ids 7, 12 and 15, with a favourite from
                            // series 12, gives 1.
                            int selectedSerieIndex = 0;
                            for(int serieIndex = 0; serieIndex < audioSeries.size(); serieIndex ++)
                            {
                                if(audioSeries.get(serieIndex).getAudio_serie_id() ==
                                        audioSerie.getAudio_serie_id())
                                {
                                    selectedSerieIndex = serieIndex;
                                    break;
                                }
                            }
                            TempVariableManager.getInstance().mSelectedAudioSerieIndex = selectedSerieIndex;

                            //--------------------------------------------- Set Selected Audio
                            TempVariableManager.getInstance().mSelectedAudioIndex = position;
                            // The position and the favourites list are set together, so the
                            // position points into the list that DataManager now holds.
                            DataManager.getInstance().setAudios(audios);

                            Intent intent = new Intent(getActivity(), AudioActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
            else
            {
                if(filesStore != null && filesStore.getVideos() != null)
                {

                    final ArrayList<Video> videos = filesStore.getVideos();
                    VideosAdapter videosAdapter = new VideosAdapter(getActivity(), videos);
                    videosAdapter.setOptionsType(OptionsType.RemoveFav);
                    vListView.setAdapter(videosAdapter);

                    vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //-------------------------------------------- Set Selected Video
                            TempVariableManager.getInstance().mSelectedVideoIndex = position;
                            // Videos need only the position and the list; no section or series
                            // index is set.
                            DataManager.getInstance().setVideos(videos);

                            Intent intentScreen = new Intent(getActivity(), VideoActivity.class);
                            startActivity(intentScreen);
                        }
                    });

                }
            }

        }

        else
        {

            // Downloaded files come from a separate store. Their rows offer Delete, and a click
            // opens the local file through Utils instead of starting an in-app viewer.
            FilesStore filesStore = DataManager.getInstance().getDownloaded();

            if(mContentType == ContentGenericType.TEXT)
            {
                if(filesStore != null &&  filesStore.getTexts() != null)
                {
                    final ArrayList<Text> texts = filesStore.getTexts();

                    TextsAdapter textsAdapter = new TextsAdapter(getActivity(), texts);
                    textsAdapter.setOptionsType(OptionsType.Delete);
                    vListView.setAdapter(textsAdapter);

                    vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //--------------------------------------------- Open Text File

                            if(texts.get(position).getText_pdf_file().length() > 0) {
                                // A non-empty PDF name selects the PDF path, built from the text
                                // title with a .pdf extension. A text with only a doc file, or
                                // with neither, does nothing on click.
                                String filePath = StorageManager.getInstance().getDownloadedTextFilePath(
                                        texts.get(position).getText_title(), ".pdf");

                                // startActivity is reached only after Utils.canOpenItByIntent
                                // approves the path; otherwise a long error toast is shown.
                                if (!Utils.canOpenItByIntent(filePath))
                                    Toast.makeText(getActivity(), "عذرا تعذر فتح الملف", Toast.LENGTH_LONG).show();
                                else {
                                    Intent intent = Utils.getOpenFileIntent(filePath);
                                    startActivity(intent);
                                }
                            }
                            else if(texts.get(position).getText_doc_file().length() > 0) {
                                // Doc files are not opened here
                            }
                        }
                    });

                }
            }
            else if(mContentType == ContentGenericType.AUDIO)
            {
                if(filesStore != null && filesStore.getAudios() != null)
                {
                    final ArrayList<Audio> audios = filesStore.getAudios();

                    AudiosAdapter audiosAdapter = new AudiosAdapter(getActivity(), audios);
                    audiosAdapter.setOptionsType(OptionsType.Delete);
                    vListView.setAdapter(audiosAdapter);


                    vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //------------------------------------------- Open Audio File

                            String fileType =  audios.get(position).getAudio_url()
                                    .substring(audios.get(position).getAudio_url()
                                            .lastIndexOf('.'));

                            // The extension, dot included, is cut from the server URL after its
                            // last dot: a URL ending in talk.mp3 gives .mp3. The local path is
                            // built from the audio name and that extension.
                            String filePath = StorageManager.getInstance().getDownloadedAudioFilePath(
                                    audios.get(position).getAudio_name(), fileType);

                            if(!Utils.canOpenItByIntent(filePath))
                                Toast.makeText(getActivity(), "عذرا تعذر فتح الملف", Toast.LENGTH_LONG).show();
                            else {
                                Intent intent = Utils.getOpenFileIntent(filePath);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
            else
            {
                if(filesStore != null && filesStore.getVideos() != null)
                {
                    final ArrayList<Video> videos = filesStore.getVideos();

                    VideosAdapter videosAdapter = new VideosAdapter(getActivity(), videos);
                    videosAdapter.setOptionsType(OptionsType.Delete);
                    vListView.setAdapter(videosAdapter);


                    vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //------------------------------------------- Open Video File

                            VideoSerie videoSerie = DataManager.getInstance().getVideoSerieById(
                                    videos.get(position).getVideo_serie_id());
                            // Without the video's series there is no server link to take the
                            // extension from, so the click ends with an error toast.
                            if(videoSerie == null) {
                                Toast.makeText(getActivity(), "عذرا تعذر فتح الملف", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // getVideoIndex selects this video's entry in the series' link array.
                            // The text after that link's last dot, such as .flv for a link ending
                            // in part2.flv, is joined to the video name to form the local path.
                            String fileType =  videoSerie.getVideo_serie_server_links()[videos.get(position).getVideoIndex()]
                                    .substring(videoSerie.getVideo_serie_server_links()[videos.get(position).getVideoIndex()]
                                            .lastIndexOf('.'));

                            String filePath = StorageManager.getInstance().getDownloadedVideoFilePath(
                                    videos.get(position).getVideo_name(), fileType);

                            // Same open check as the other downloads, but the toast here carries a
                            // video-player message instead of the generic error.
                            if(!Utils.canOpenItByIntent(filePath))
                                Toast.makeText(getActivity(), "عذرا ولكنك لا تمتلك مشغل لفيديوهات ذات اللاحقة flv على جهازك", Toast.LENGTH_LONG).show();
                            else{

                                Intent intent = Utils.getOpenFileIntent(filePath);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
        //--------------------------------------- ListView
    }

    static boolean firstTime = true;
}
