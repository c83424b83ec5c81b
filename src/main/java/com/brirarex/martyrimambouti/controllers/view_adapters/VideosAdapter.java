/*
 * Builds one list row per video, with its name, a thumbnail and an options button that opens a
 * popup menu. Menu items share, add or remove favourites, delete a downloaded file, or start a
 * download. UiManager fills the menu from the OptionsType set through setOptionsType and from the
 * video's full download URL. Removals edit the backing list in place and then call
 * notifyDataSetChanged. Downloaded files are found by joining StorageManager's videos directory,
 * the video name, and the extension of the series link at the video's index.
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
import com.brirarex.martyrimambouti.models.server.Video;
import com.brirarex.martyrimambouti.models.server.VideoSerie;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.File;
import java.util.List;

public class VideosAdapter extends ArrayAdapter<Video>
{
    private final Activity _context;    
    private List<Video> _list;
    /**
     * Read when a menu opens; it is null until setOptionsType has been called.
     */
    private OptionsType mOptionsType;
    /**
     * Reassigned on every getView call, so it points at the last bound row's button.
     */
    private ImageButton vOptions;
    
    /**
     * Static and shared by every instance; each constructor replaces it with its own activity's
     * inflater.
     */
    private static LayoutInflater _inflater=null;
    
    public VideosAdapter(Activity context,List<Video> lst) 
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
        
        final Video video = _list.get(position);
        
        TextView videoName = (TextView)rowView.findViewById(R.id.item_name);
        videoName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        videoName.setText(ArabicUtil.Convert(video.getVideo_name()));
        
        
        WebImageView videoImage = (WebImageView) rowView.findViewById(R.id.item_image);
        
        // The thumbnail is 30% of the screen width at a 1.55 aspect ratio: 1080 px gives 324 × 209
        // after truncation.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels*.30);
        int reqHeight = (int)(reqWidth/1.55f);
        
        videoImage.setLoadingDrawable(R.drawable.def_file);
        videoImage.getLayoutParams().height = reqHeight;
        videoImage.getLayoutParams().width = reqWidth;
        
        // The image value goes to the loader as stored, without the getSuitableImageUrl step the
        // section adapters use.
        videoImage.setImageUrl(video.getVideo_image(), reqWidth, reqHeight); 
        
        vOptions = (ImageButton) rowView.findViewById(R.id.item_options);
        vOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(_context, v);
                // The returned popup replaces the one created above. The download URL is read from
                // the list at click time.
                popup = UiManager.getInstance().initOptionsMenuForVideo(popup,mOptionsType,_list.get(position).getFullDownloadUrl());
                
                popup.show();
                // Item handlers look up _list at the captured position when the item is tapped.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch(item.getItemId()){
                            case UiManager.CONTEXT_MENU_SHARE: // share
                                Utils.shareVideo(_context,_list.get(position));
                                break;
                            case UiManager.CONTEXT_MENU_FAV: // add to favourites
                                // The boolean false means add, and true means remove.
                                UserPereferencesManager.addVideoToFav(_list.get(position),false);                                
                                Toast.makeText(_context, MyApp.getContext().getResources().getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
                                break;
                            
                            case UiManager.CONTEXT_MENU_REMOVE_FAV: // remove from favourites
                                UserPereferencesManager.addVideoToFav(_list.get(position),true);
                                // Removes by index from the backing list, and the notify call
                                // makes the list rebind.
                                _list.remove(position);
                                notifyDataSetChanged();                                
                                Toast.makeText(_context,MyApp.getContext().getResources().getString(R.string.removed_from_fav), Toast.LENGTH_SHORT).show();                                
                                break;
                                
                            case UiManager.CONTEXT_MENU_DELETE: // remove from downloads
                                // The file is looked for only when the series for this video is
                                // loaded and has a link at its index.
                                VideoSerie tempVideoSerie = DataManager.getInstance().getVideoSerieById(_list.get(position).getVideo_serie_id());
                                if(tempVideoSerie != null && tempVideoSerie.getVideo_serie_server_links() != null
                                        && _list.get(position).getVideoIndex() < tempVideoSerie.getVideo_serie_server_links().length){
                                    int videoIndex = _list.get(position).getVideoIndex();
                                    int linksCount = tempVideoSerie.getVideo_serie_server_links().length;
                                
                                    String videoDownloadUrl = tempVideoSerie.getVideo_serie_server_links()[_list.get(position).getVideoIndex()];
                                    // The extension includes the dot, taken from the last '.' in
                                    // the link. For a link ending in "clip.mp4" with video name
                                    // "Ep1", the path is the videos directory plus "Ep1.mp4".
                                    String fileExt = videoDownloadUrl.substring(videoDownloadUrl.lastIndexOf('.'));
                                
                                    String videoFilePath = StorageManager.getInstance().getDownloadedVideosDirPath() + _list.get(position).getVideo_name() +fileExt;
                                    File videoFile = new File(videoFilePath);
                                    if(videoFile.exists())  videoFile.delete();
                                }
                                
                                // The download record and list entry are removed even when the
                                // series check above skipped the file deletion.
                                UserPereferencesManager.addDownloadedVideo(_list.get(position),true);
                                _list.remove(position);
                                notifyDataSetChanged();
                                // A fixed message shown after removal.
                                Toast.makeText(_context,"تم حذف الملف بنجاح" , Toast.LENGTH_SHORT).show();
                                
                                break;
                                
                            case UiManager.CONTEXT_MENU_DOWNLOAD: // download
                                // Hands the whole Video to Utils.downloadFile with the activity as
                                // context.
                                Utils.downloadFile(_context, _list.get(position));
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
     * Should be called before a row's menu is opened, since the click handler reads the field when
     * the menu is built.
     */
    public void setOptionsType(OptionsType optionsType)
    {
        mOptionsType = optionsType;
    }
}
