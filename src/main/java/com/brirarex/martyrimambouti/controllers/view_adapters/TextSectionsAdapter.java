/*
 * Builds one list row per text section, showing its name, its text count in parentheses and a
 * web-loaded banner. A row layout is inflated only when no recycled convertView is offered. Every
 * getView call then rebinds all three views, so a reused row never shows values left from another
 * section. Fonts come from the ResourcesManager singleton, and all displayed text passes through
 * ArabicUtil.Convert.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class TextSectionsAdapter extends ArrayAdapter<TextSection>
{
    private final Activity _context;    
    private List<TextSection> _list;
    private int selectedItem = 0;
    
    /**
     * Static, so it is shared by every instance, and each constructor overwrites it with its own
     * activity's inflater.
     */
    private static LayoutInflater _inflater=null;
    
    public TextSectionsAdapter(Activity context,List<TextSection> lst) 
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
        
        TextSection textSection = _list.get(position);
        
        TextView textSectionName = (TextView)rowView.findViewById(R.id.section_name);
        textSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
        textSectionName.setText(ArabicUtil.Convert(textSection.getText_section_name()));
        
        TextView textSectionCount = (TextView)rowView.findViewById(R.id.section_count);
        textSectionCount.setTypeface(ResourcesManager.getInstance().mTitleFont);
        // The count is the size of the section's text list: a section holding 12 texts gets "(12)"
        // before conversion.
        textSectionCount.setText(ArabicUtil.Convert("("+textSection.getTexts().size()+")"));
        
        
        // Screen width minus four times space_normal. For example, 1080 px wide with space_normal
        // at 16 px gives 1080 - 64 = 1016, and 1016 / 3.1 gives a height of 327 after truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels-(2*(_context.getResources().getDimension(R.dimen.space_normal))*2));
        int reqHeight = (int)(reqWidth/3.1f);
        
        WebImageView textSectionImage = (WebImageView) rowView.findViewById(R.id.section_image);
        
        // Only the height is forced on the view, and its width stays as the layout sets it. Both
        // sizes still go to the loader as the requested image size.
        textSectionImage.getLayoutParams().height = reqHeight;

        // def_banner is shown while the image loads.
        textSectionImage.setLoadingDrawable(R.drawable.def_banner);
    
        textSectionImage.setImageUrl(ResourcesManager.getSuitableImageUrl(textSection.getText_section_image()), reqWidth, reqHeight);        
        
        return rowView;
    }
}
