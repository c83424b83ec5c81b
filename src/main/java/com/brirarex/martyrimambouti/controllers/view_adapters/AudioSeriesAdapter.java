/*
 * Binds a list of audio series to the same row layout that sections use. Each row shows the series
 * name, the number of audios it holds in parentheses, and a web-loaded banner. Rows are recycled,
 * and every bind sets all three fields, so a reused row shows only the new series.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class AudioSeriesAdapter extends ArrayAdapter<AudioSerie> {
    private final Activity _context;
    private List<AudioSerie> _list;
    /**
     * Static and shared by all instances; each constructor overwrites it with its activity's
     * inflater.
     */
    private static LayoutInflater _inflater = null;

    private int selectedItem = 0;

    public AudioSeriesAdapter(Activity context, List<AudioSerie> lst) {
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
        if (convertView == null)
            view = _inflater.inflate(R.layout.row_section, null);

        AudioSerie audioSerie = _list.get(position);

        //Title
        TextView audioSerieName = (TextView) view.findViewById(R.id.section_name);
        audioSerieName.setTypeface(ResourcesManager.getInstance().mTitleFont);
        audioSerieName.setText(ArabicUtil.Convert(audioSerie.getAudio_serie_name()));

        //Count
        TextView audioSerieCount = (TextView) view.findViewById(R.id.section_count);
        audioSerieCount.setTypeface(ResourcesManager.getInstance().mTitleFont);
        // The count is the size of the series' audio list, so getAudios() must return a list; a
        // series with 5 audios shows "(5)" after the Arabic conversion.
        audioSerieCount.setText(ArabicUtil.Convert("("+audioSerie.getAudios().size()+")"));

        // Same sizing as the section rows: screen width less four normal spaces, with height at a
        // 3.1:1 ratio. For example, a 1016 px wide banner gets 327 px of height.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels - (4 * _context.getResources().getDimension(R.dimen.space_normal)));
        int reqHeight = (int) ((float) reqWidth / 3.1f);

        //Image
        WebImageView audioSerieImage = (WebImageView) view.findViewById(R.id.section_image);
        audioSerieImage.getLayoutParams().height = reqHeight;
        audioSerieImage.setLoadingDrawable(R.drawable.def_banner);
        audioSerieImage.setImageUrl(ResourcesManager.getSuitableImageUrl(audioSerie.getAudio_serie_image()), reqWidth, reqHeight);

        return view;

    }
}
