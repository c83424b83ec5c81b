/*
 * Builds one list row per video section, showing its name and a web-loaded banner. A row layout is
 * inflated only when no recycled convertView is offered. Each getView call then rebinds the name
 * and image, so a reused row shows only the current section. The font comes from the
 * ResourcesManager singleton, and the name passes through ArabicUtil.Convert before display.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.server.VideoSection;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class VideoSectionsAdapter extends ArrayAdapter<VideoSection>
{
    private final Activity _context;    
    private List<VideoSection> _list;
    private int selectedItem = 0;
    
    /**
     * Static, shared by every instance, and replaced by each constructor with its own activity's
     * inflater.
     */
    private static LayoutInflater _inflater=null;
    
    public VideoSectionsAdapter(Activity context,List<VideoSection> lst) 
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
        
        VideoSection videoSection = _list.get(position);
        
        TextView videoSectionName = (TextView)rowView.findViewById(R.id.section_name);
        videoSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
        videoSectionName.setText(ArabicUtil.Convert(videoSection.getVideo_section_name()));
        
        
        // The banner width is the screen width minus four times space_normal, with a 3.1 aspect
        // ratio. For example, 720 px minus 4 × 12 px gives 672, and 672 / 3.1 gives 216 after
        // truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels-(2*(_context.getResources().getDimension(R.dimen.space_normal))*2));
        int reqHeight = (int)(reqWidth/3.1f);
        
        WebImageView videoSectionImage = (WebImageView) rowView.findViewById(R.id.section_image);
        
        // Only the height is set on the view, leaving its width to the layout. Both sizes still go
        // to the loader as the requested image size.
        videoSectionImage.getLayoutParams().height = reqHeight;

        // def_banner stays visible until the remote image arrives.
        videoSectionImage.setLoadingDrawable(R.drawable.def_banner);
    
        videoSectionImage.setImageUrl(ResourcesManager.getSuitableImageUrl(videoSection.getVideo_section_image()), reqWidth, reqHeight);
        
        return rowView;
    }
}
