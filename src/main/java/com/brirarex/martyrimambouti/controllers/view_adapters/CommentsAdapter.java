/*
 * Binds video comments to recycled rows that show the author's name, the comment text and the
 * author's photo. The name and the text both use the normal text font and pass through
 * ArabicUtil.Convert before they are shown.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.models.youtube.Comment;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comment> {
    private final Activity _context;
    private List<Comment> _list;
    /**
     * Static and shared by all instances; each constructor replaces it with its activity's
     * inflater.
     */
    private static LayoutInflater _inflater = null;

    private int selectedItem = 0;

    public CommentsAdapter(Activity context, List<Comment> lst) {
        super(context, R.layout.row_comment, lst);
        this._context = context;
        this._list = lst;
        this._inflater = _context.getLayoutInflater();
    }

    public void setSelected(int position){
        selectedItem = position;
    }


    /**
     * Name and content are set on every bind. The photo is cleared when there is no author, so a
     * recycled row without one does not keep the previous photo.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // With no row to reuse, a new one is inflated without a parent; otherwise the recycled row
        // is refilled in place.
        if (convertView == null)
            view = _inflater.inflate(R.layout.row_comment, null);

        Comment comment = _list.get(position);

        //Title
        TextView commentAuthorName = (TextView) view.findViewById(R.id.comment_author_name);
        commentAuthorName.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        commentAuthorName.setText(ArabicUtil.Convert(comment.getAuthorName()));

        //Description
        TextView commentContent = (TextView) view.findViewById(R.id.comment_content);
        commentContent.setTypeface(ResourcesManager.getInstance().mNormalTextFont);
        // The content is set on every bind, so a recycled row always shows the text of the comment
        // at this position.
        commentContent.setText(ArabicUtil.Convert(comment.getContent()));

        //Image
        WebImageView commentAuthorImage = (WebImageView) view.findViewById(R.id.comment_image);

        if(comment != null && comment.getAuthor() != null)
           commentAuthorImage.setImageUrl(comment.getAuthor().getPhoto());
        else
           commentAuthorImage.setImageUrl(null);

        return view;

    }
}
