/*
 * Builds one list row per video series, showing its name, the number of videos in parentheses and
 * a web-loaded banner. It reuses the section row layout and its view ids, inflating only when no
 * recycled convertView is offered. Each getView call rebinds the name, count and image so a reused
 * row carries nothing from an earlier series. Fonts come from the ResourcesManager singleton, and
 * text passes through ArabicUtil.Convert.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class VideoSeriesAdapter extends ArrayAdapter<VideoSerie>
{
    private final Activity _context;    
    private List<VideoSerie> _list;
    private int selectedItem = 0;
    
    /**
     * Static and shared by every instance; each constructor overwrites it with its own activity's
     * inflater.
     */
    private static LayoutInflater _inflater=null;
    
    public VideoSeriesAdapter(Activity context,List<VideoSerie> lst) 
    {
        super(context, R.layout.row_section, lst);
        
        this._context = context;
        this._list = lst;
        
        _inflater = _context.getLayoutInflater();
    }
    
    public void setSelected(int position)
    {
        selectedItem = position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View rowView = convertView;
       
        if(convertView==null)
        {        
            rowView = _inflater.inflate(R.layout.row_section, null);
        }
        
        VideoSerie videoSerie = _list.get(position);
        
        TextView videoSerieName = (TextView)rowView.findViewById(R.id.section_name);
        videoSerieName.setTypeface(ResourcesManager.getInstance().mTitleFont);
        videoSerieName.setText(ArabicUtil.Convert(videoSerie.getVideo_serie_name()));
        
        TextView videoSerieCount = (TextView)rowView.findViewById(R.id.section_count);
        videoSerieCount.setTypeface(ResourcesManager.getInstance().mTitleFont);
        // The count is the size of the series' video list: 8 videos give "(8)" before conversion.
        videoSerieCount.setText(ArabicUtil.Convert("("+videoSerie.getVideos().size()+")"));
        
        // The banner width is the screen width minus four times space_normal. For example, 1440 px
        // minus 4 × 24 px gives 1344, and 1344 / 3.1 gives 433 after truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels-(2*(_context.getResources().getDimension(R.dimen.space_normal))*2));
        int reqHeight = (int)(reqWidth/3.1f);
        
        WebImageView videoSerieImage = (WebImageView) rowView.findViewById(R.id.section_image);
        
        // Only the height is forced, and the width follows the layout. The loader still receives
        // both requested sizes.
        videoSerieImage.getLayoutParams().height = reqHeight;

        // def_banner is shown while loading.
        videoSerieImage.setLoadingDrawable(R.drawable.def_banner);
    
        videoSerieImage.setImageUrl(ResourcesManager.getSuitableImageUrl(videoSerie.getVideo_serie_image()), reqWidth, reqHeight);
        
        return rowView;
    }
}
