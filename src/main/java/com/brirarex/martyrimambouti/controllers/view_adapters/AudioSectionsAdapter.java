/*
 * Binds a list of audio sections to list rows, one row per section, showing the section name in
 * the title font and a banner image loaded from the web. Rows are inflated once and then recycled,
 * and every bind rewrites both the name and the image, so a reused row never keeps the previous
 * section.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.server.AudioSection;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class AudioSectionsAdapter extends ArrayAdapter<AudioSection> {
    private final Activity _context;
    private List<AudioSection> _list;
    /**
     * Static, so every instance of this class shares it; each constructor replaces it with the
     * inflater of its own activity.
     */
    private static LayoutInflater _inflater = null;

    private int selectedItem = 0;

    public AudioSectionsAdapter(Activity context, List<AudioSection> lst) {
        super(context, R.layout.row_section, lst);
        this._context = context;
        this._list = lst;
        this._inflater = _context.getLayoutInflater();
    }

    public void setSelected(int position){
        selectedItem = position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means there is no row to reuse, so a new one is inflated without a
        // parent; otherwise the old row is refilled.
        if (convertView == null)
            view = _inflater.inflate(R.layout.row_section, null);

        AudioSection audioSection = _list.get(position);

        //Title
        TextView audioSectionName = (TextView) view.findViewById(R.id.section_name);
        audioSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
        audioSectionName.setText(ArabicUtil.Convert(audioSection.getAudio_section_name()));

        // Banner width is the screen width less four normal spaces, and the height keeps a 3.1:1
        // ratio; on a 1080 px screen with 16 px spacing, width is 1080 - 64 = 1016 and height is
        // 1016 / 3.1 = 327 after truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels - (4 * _context.getResources().getDimension(R.dimen.space_normal)));
        int reqHeight = (int) ((float) reqWidth / 3.1f);

        //Image
        WebImageView audioSectionImage = (WebImageView) view.findViewById(R.id.section_image);
        // The height is fixed before the load starts, so the row takes its final size while the
        // default banner shows.
        audioSectionImage.getLayoutParams().height = reqHeight;
        audioSectionImage.setLoadingDrawable(R.drawable.def_banner);
        audioSectionImage.setImageUrl(ResourcesManager.getSuitableImageUrl(audioSection.getAudio_section_image()), reqWidth, reqHeight);

        return view;

    }
}
