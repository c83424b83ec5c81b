/*
 * Builds one list row per text, with its title, a thumbnail and an options button that opens a
 * popup menu. Menu items share, add or remove favourites, delete a downloaded PDF, or start a
 * download. The menu's contents come from UiManager, driven by the OptionsType set through
 * setOptionsType and by which file names the text carries. Removing entries changes the backing
 * list directly and then calls notifyDataSetChanged so the list redraws. Favourite and download
 * records go through the static UserPereferencesManager methods, and files are located under
 * StorageManager's texts directory.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarex.martyrimambouti.MyApp;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;
import com.brirarex.martyrimambouti.models.server.Text;
import com.brirarex.martyrimambouti.models.server.TextSection;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.File;
import java.util.List;

public class TextsAdapter extends ArrayAdapter<Text>
{
    private final Activity _context;    
    private List<Text> _list;
    /**
     * Passed to UiManager each time a menu opens; it stays null until setOptionsType is called.
     */
    private OptionsType mOptionsType;
    /**
     * Overwritten on every getView call, so it always points at the button of the row bound most
     * recently.
     */
    private ImageButton vOptions;
    
    /**
     * Static and shared by every instance; each constructor replaces it with its own activity's
     * inflater.
     */
    private static LayoutInflater _inflater=null;
    
    public TextsAdapter(Activity context,List<Text> lst) 
    {
        super(context, R.layout.row_item, lst);
        
        this._context = context;
        this._list = lst;
        
        _inflater = _context.getLayoutInflater();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        View rowView = convertView;
       
        if(convertView==null)
        {        
            rowView = _inflater.inflate(R.layout.row_item, null);        
        }
        
        // Final so the click listeners below can capture it, along with the final position.
        final Text text = _list.get(position);
        
        TextView textName = (TextView)rowView.findViewById(R.id.item_name);
        textName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        textName.setText(ArabicUtil.Convert(text.getText_title()));
        
        
        WebImageView textImage = (WebImageView) rowView.findViewById(R.id.item_image);
        
        // The thumbnail is 30% of the screen width with a 1.55 aspect ratio: on a 1080 px screen
        // that is 324 px wide and 324 / 1.55 = 209 px high after truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels*.30);
        int reqHeight = (int)(reqWidth/1.55f);
        
        textImage.setLoadingDrawable(R.drawable.def_file);
        textImage.getLayoutParams().height = reqHeight;
        textImage.getLayoutParams().width = reqWidth;
        
        
        // An empty image name means the text has no image of its own.
        if(text.getText_image().length() > 0)
            textImage.setImageUrl(ResourcesManager.getSuitableImageUrl(text.getText_image()), reqWidth, reqHeight); 
        else{
            // no own image: fall back to the sub image of the text's own section
            TextSection section = DataManager.getInstance().getTextSectionById(text.getText_section_id());
            // Looks the section up by id through DataManager, so that section must already be
            // loaded there.
            textImage.setImageUrl(ResourcesManager.getSuitableImageUrl(section.getText_section_sub_image()), reqWidth, reqHeight);
        }
        
        vOptions = (ImageButton) rowView.findViewById(R.id.item_options);
        vOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(_context, v);
                
                // Each format is offered only when its file name is non-empty. The three flags
                // tell UiManager which download entries to add.
                boolean downloadAsPdf = false;
                boolean downloadAsDoc = false;
                boolean downloadAsTxt = false;
                
                if(text.getText_pdf_file().length() > 0)
                    downloadAsPdf = true;
                
                if(text.getText_doc_file().length() > 0)
                    downloadAsDoc = true;
                
                if(text.getText_txt_file().length() > 0)
                    downloadAsTxt = true;
                
                // The returned popup replaces the one created above, so items are shown on
                // whatever UiManager hands back.
                popup = UiManager.getInstance().initOptionsMenuForText(popup,mOptionsType,downloadAsPdf,downloadAsDoc,downloadAsTxt);
                
                popup.show();
                // The listener reads _list at the captured position when an item is tapped, not
                // when the row was bound.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch(item.getItemId()){
                            case UiManager.CONTEXT_MENU_SHARE: // share
                                Utils.shareText(_context,_list.get(position));
                                break;
                            case UiManager.CONTEXT_MENU_FAV: // add to favourites
                                // The boolean false means add, and true means remove.
                                UserPereferencesManager.addTextToFav(_list.get(position),false);                                
                                Toast.makeText(_context, MyApp.getContext().getResources().getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
                                break;
                            
                            case UiManager.CONTEXT_MENU_REMOVE_FAV: // remove from favourites
                                UserPereferencesManager.addTextToFav(_list.get(position),true);
                                // Removes by index from the shared backing list, and
                                // notifyDataSetChanged makes the list rebind its rows.
                                _list.remove(position);
                                notifyDataSetChanged();                                
                                Toast.makeText(_context,MyApp.getContext().getResources().getString(R.string.removed_from_fav), Toast.LENGTH_SHORT).show();                                
                                break;
                                
                            case UiManager.CONTEXT_MENU_DELETE: // remove from downloads
                                // Only texts with a PDF name are handled. The file path is the
                                // downloaded-texts directory plus the title plus ".pdf", so a
                                // title "Intro" maps to "<dir>Intro.pdf". A text with no PDF name
                                // is left untouched.
                                if(_list.get(position).getText_pdf_file().length() > 0){
                                    String pdfFilePath = StorageManager.getInstance().getDownloadedTextsDirPath() + _list.get(position).getText_title() +".pdf";
                                    File pdfFile = new File(pdfFilePath);
                                    if(pdfFile.exists())    pdfFile.delete();
                                    
                                    // The download record is dropped after the file, and then the
                                    // entry leaves the list.
                                    UserPereferencesManager.addDownloadedText(_list.get(position),true);
                                    _list.remove(position);
                                    notifyDataSetChanged();                                
                                    // A fixed message shown after deletion.
                                    Toast.makeText(_context,"تم حذف الملف بنجاح" , Toast.LENGTH_SHORT).show();                
                                }
                                break;
                                
                            case UiManager.CONTEXT_MENU_DOWNLOAD_AS_PDF: // download as pdf
                                Utils.downloadFile(_context, _list.get(position));
                                break;
                            case UiManager.CONTEXT_MENU_DOWNLOAD_AS_DOC: // download as doc
                                // Shows only a toast with the position; nothing is downloaded.
                                Toast.makeText(_context,"download doc"+position , Toast.LENGTH_SHORT).show();
                                break;
                            case UiManager.CONTEXT_MENU_DOWNLOAD_AS_TXT: // download as txt
                                Toast.makeText(_context,"download txt"+position , Toast.LENGTH_SHORT).show();
                                break;
                                
                            
                        }
                        // Returning false reports the click as not consumed to PopupMenu.
                        return false;
                    }
                });
            }
        });
        
        return rowView;
    }
    
    /**
     * Must be called before a menu is opened for the right entries to appear, since the click
     * handler reads the field at that moment.
     */
    public void setOptionsType(OptionsType optionsType)
    {
        mOptionsType = optionsType;
    }
}
