/*
 * Binds audio entries to rows that have a name, a thumbnail and an options button, and turns taps
 * on that button into actions on the tapped audio. Each bind sets the name and thumbnail; when the
 * audio has no image of its own, the thumbnail falls back to its series' image. Each bind also
 * attaches a fresh click listener that captures the row's position. The click builds a popup menu
 * from the options type last given to setOptionsType. Share, favourite and download pass the audio
 * to helpers, while removing a favourite or deleting a file also drops the row from the backing
 * list and refreshes the view.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.os.Build;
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
import com.brirarex.martyrimambouti.models.server.Audio;
import com.brirarex.martyrimambouti.models.server.AudioSerie;
import com.brirarex.martyrimambouti.others.enums.OptionsType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;
import com.dalrolio.android.webimageview.WebImageView;

import java.io.File;
import java.util.List;

public class AudiosAdapter extends ArrayAdapter<Audio> {
    private final Activity _context;
    private List<Audio> _list;
    private static LayoutInflater _inflater = null;
    /**
     * Read when an options button is tapped, not when a row is bound, so a later setOptionsType
     * call changes the menu of rows already on screen.
     */
    private OptionsType mOptionsType;

    /**
     * Reassigned on every bind to the current row's button; the click handler works from the view
     * it receives, not from this field.
     */
    private ImageButton vOptions;

    public AudiosAdapter(Activity context, List<Audio> lst) {
        super(context, R.layout.row_item, lst);
        this._context = context;
        this._list = lst;
        this._inflater = _context.getLayoutInflater();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null)
            view = _inflater.inflate(R.layout.row_item, null);

        Audio audio = _list.get(position);

        //Title
        TextView audioName = (TextView) view.findViewById(R.id.item_name);
        audioName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioName.setText(audio.getAudio_name());
        } else {
            audioName.setText(ArabicUtil.Convert(audio.getAudio_name()));
        }

        //Image
        WebImageView audioImage = (WebImageView) view.findViewById(R.id.item_image);
        // Thumbnail is 30% of the screen width with a 1.55:1 ratio; a 1080 px screen gives 324 px
        // of width and 324 / 1.55 = 209 px of height.
        int reqWidth = (int) (_context.getResources().getDisplayMetrics().widthPixels * 0.3);
        int reqHeight = (int) ((float) reqWidth / 1.55f);
        audioImage.setLoadingDrawable(R.drawable.def_file);
        audioImage.getLayoutParams().height = reqHeight;
        audioImage.getLayoutParams().width = reqWidth;
        // An empty image string selects the series fallback; the string itself must be non-null,
        // since length() is called on it.
        if (audio.getAudio_image().length() > 0)
            audioImage.setImageUrl(ResourcesManager.getSuitableImageUrl(audio.getAudio_image()), reqWidth, reqHeight);
        else {
            // The fallback image is the sub image of the audio's own serie, as search results and
            // My files list audios of any serie.
            AudioSerie serie = DataManager.getInstance().getAudioSerieById(audio.getAudio_serie_id());
            // The series lookup must find a series for this id, because its sub image is read
            // directly.
            audioImage.setImageUrl(ResourcesManager.getSuitableImageUrl(serie.getAudio_serie_sub_image()), reqWidth, reqHeight);
        }

        vOptions = (ImageButton) view.findViewById(R.id.item_options);

        // A new listener replaces the old one on each bind, so a recycled button always acts on
        // the position of the row it now shows.
        vOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(_context, v);
                // The popup that initOptionsMenu returns replaces the local one, and only that
                // returned popup is shown.
                popup = UiManager.getInstance().initOptionsMenu(popup, mOptionsType);
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String fileExt;
                        String audioFilePath;

                        // Each case matches one menu id constant from UiManager; an id with no
                        // case does nothing.
                        switch (item.getItemId()) {

                            case UiManager.CONTEXT_MENU_SHARE:
                                Utils.shareAudio(_context, _list.get(position));
                                break;

                            case UiManager.CONTEXT_MENU_FAV:
                                UserPereferencesManager.addAudioToFav(_list.get(position), false);
                                Toast.makeText(_context, MyApp.getContext().getResources().getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
                                break;

                            case UiManager.CONTEXT_MENU_DOWNLOAD:
                                Utils.downloadFile(_context, _list.get(position));
                                break;

                            case UiManager.CONTEXT_MENU_REMOVE_FAV:
                                UserPereferencesManager.addAudioToFav(_list.get(position), true);
                                // The favourite is updated with the true flag first. The row is
                                // then removed from the same list the adapter was built on, so the
                                // count shrinks, and notifyDataSetChanged redraws the view.
                                _list.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(_context, MyApp.getContext().getResources().getString(R.string.removed_from_fav), Toast.LENGTH_SHORT).show();
                                break;

                            case UiManager.CONTEXT_MENU_DELETE:
                                // The extension runs from the last '.' of the url and is appended
                                // to the audio name under the downloads directory. A url ending in
                                // "talk.mp3" for an audio named "X" gives the downloads directory
                                // followed by "X.mp3". The url must contain a '.'.
                                fileExt = _list.get(position).getAudio_url().substring(_list.get(position).getAudio_url().lastIndexOf('.'));
                                audioFilePath = StorageManager.getInstance().getDownloadedAudiosDirPath() + _list.get(position).getAudio_name() + fileExt;
                                File file = new File(audioFilePath);
                                // The file is deleted only if it exists, but the download record
                                // and the row are removed either way.
                                if (file.exists())
                                    file.delete();
                                UserPereferencesManager.addDownloadedAudio(_list.get(position), true);
                                _list.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(_context, "تم حذف الملف بنجاح", Toast.LENGTH_SHORT).show();
                                break;

                        }

                        return false;
                    }
                });

            }
        });

        return view;
    }

    /**
     * Sets the type that every later options menu of this adapter is built from.
     */
    public void setOptionsType(OptionsType optionsType) {
        this.mOptionsType = optionsType;
    }
}
