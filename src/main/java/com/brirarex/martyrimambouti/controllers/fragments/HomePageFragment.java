/*
 * Builds the home screen: an image slider filled from the slides DataManager holds, with a list of
 * feed posts below it. Each slide gets its image URL from ResourcesManager and a caption from the
 * text section or the video or audio serie it points to. Each slide also stores its list index in
 * a bundle, so onSliderClick can fetch the same Slide back and start its content intent. Tapping a
 * feed row opens the URL StorageManager builds from that feed's id with ACTION_VIEW. Both click
 * handlers read DataManager when the click happens, so its slide and feed lists are expected to
 * still match what was shown.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.FeedsAdapter;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.models.server.Slide;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.utils.ResourcesManager;

import java.util.HashMap;

public class HomePageFragment extends Fragment implements BaseSliderView.OnSliderClickListener
{
    private View vLayout;
    private SliderLayout mImageSlider;
    private ListView mPostsListView;
    /**
     * Bundle key under which each slider view stores its slide's position in DataManager's slide
     * list.
     */
    private final static String SLIDER_EXTRA = "Extra";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no parent container nothing is inflated, and the slider and list fields stay unset.
        if (container == null)
        {
            return null;
        }

        vLayout = inflater.inflate(R.layout.fragment_home_page, container, false);

        mImageSlider = (SliderLayout)vLayout.findViewById(R.id.slider);
        ViewGroup.LayoutParams params = mImageSlider.getLayoutParams();
        // The slider height from UiManager is written into the existing layout params object in
        // place, before the view is returned for attaching.
        params.height = UiManager.getInstance().getSliderHeight();

        // Maps each slider's label to its image URL; for index i the key is "Slide : " plus i+1,
        // so the first slide uses "Slide : 1".
        HashMap<String,String> url_maps = new HashMap<String, String>();

        // With no slide list loaded, the slider stays empty but is still configured below.
        if (DataManager.getInstance().getSlides() != null)
        {
            for(int i = 0; i < DataManager.getInstance().getSlides().size(); i++)
            {
                Slide tempSlide = DataManager.getInstance().getSlides().get(i);
                String sliderId = "Slide : " + (i + 1);
                String imageURL = ResourcesManager.getSuitableImageUrl(tempSlide.getSlide_image());
                url_maps.put(sliderId, imageURL);

                // This default caption survives only when a slide has a serie id but its type is
                // neither video nor audio; every other path below overwrites it.
                String sliderName = "Slide : " + (i + 1);

                // A slide with a section id of -1 or a non-text type falls through to the serie
                // branch, and a slide with neither id, or whose section or serie is not loaded,
                // gets an empty caption.
                if (tempSlide.getContentSectionId() != -1 && tempSlide.getContentTypeId() == ContentGenericType.TEXT.getValue())
                {
                    TextSection tempTextSection = DataManager.getInstance().getTextSectionById(
                            tempSlide.getContentSectionId());
                    sliderName = tempTextSection != null ? tempTextSection.getText_section_name() : "";
                }
                else if (tempSlide.getContentSerieId() != -1)
                {
                    if (tempSlide.getContentTypeId() == ContentGenericType.VIDEO.getValue())
                    {
                        VideoSerie tempVideoSerie = DataManager.getInstance().getVideoSerieById(tempSlide.getContentSerieId());
                        sliderName = tempVideoSerie != null ? tempVideoSerie.getVideo_serie_name() : "";
                    }

                    else if (tempSlide.getContentTypeId() == ContentGenericType.AUDIO.getValue())
                    {
                        AudioSerie tempAudioSerie = DataManager.getInstance().getAudioSerieById(tempSlide.getContentSerieId());
                        sliderName = tempAudioSerie != null ? tempAudioSerie.getAudio_serie_name() : "";
                    }
                }
                else
                {
                    sliderName = "";
                }

                TextSliderView textSliderView = new TextSliderView(getActivity());

                // Fit scales the image to the slider's box, and this fragment is the click
                // listener for every slide.
                textSliderView.description(sliderName).image(url_maps.get(sliderId)).setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // The slide's index goes in its own bundle so onSliderClick can map the tapped
                // view back to DataManager's list; for example, the third slide stores 2.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putInt(SLIDER_EXTRA, i);

                mImageSlider.addSlider(textSliderView);
            }
        }

        mImageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mImageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        mImageSlider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance automatically every 4000 ms, using the Accordion transformer set above.
        mImageSlider.setDuration(4000);

        mPostsListView = (ListView)vLayout.findViewById(R.id.home_feeds);

        // The adapter wraps the feed list DataManager returns at this moment, and
        // notifyDataSetChanged below asks the list to draw from it.
        FeedsAdapter adapter = new FeedsAdapter(getActivity(), DataManager.getInstance().getFeeds());

        mPostsListView.setAdapter(adapter);

        mPostsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A click does nothing on an empty feed list; otherwise the row position indexes
                // the same list the adapter was given.
                if (DataManager.getInstance().getFeeds().size() > 0)
                {
                    String url = StorageManager.getInstance().
                            getFacebookPostUrl(DataManager.getInstance().getFeeds().get(position).getId());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);
                }
            }
        });

        adapter.notifyDataSetChanged();

        return vLayout;
    }

    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        // Reads back the index stored when this slide view was built, and records it in
        // TempVariableManager before the content screen opens.
        int sliderIndex = slider.getBundle().getInt(SLIDER_EXTRA);
        TempVariableManager.getInstance().mSelectedSlideIndex = sliderIndex;
        Slide slide = DataManager.getInstance().getSlides().get(sliderIndex);
        Intent intent = slide.getContentIntent(getActivity());
        // Marks the intent so the screen it opens can tell that it was reached from a slide.
        intent.putExtra("IsFromSlideIntent", true);
        getActivity().startActivity(intent);
    }
}
