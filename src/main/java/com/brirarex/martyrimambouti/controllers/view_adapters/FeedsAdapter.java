/*
 * Shows social-network posts as rows with the author's picture and name, the message, an attached
 * picture, the post's age, and like, share and view-post controls. Like and share both need an
 * open active session. With the publish_actions permission they act through the Facebook SDK;
 * without it they ask for that permission; with no open session they open the post's web address
 * instead. Sharing prefers the native share dialog and falls back to a web feed dialog. Every post
 * address comes from StorageManager.getFacebookPostUrl.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.MainActivity;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.models.facebook.Feed;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.DateTimeUtils;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.dalrolio.android.webimageview.WebImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedsAdapter extends ArrayAdapter<Feed> {
	private static final String TAG = FeedsAdapter.class.getSimpleName();
	
	private final Activity _context;
    private List<Feed> _list;
    /**
     * Static and shared by all instances; each constructor overwrites it with its activity's
     * inflater.
     */
    private static LayoutInflater _inflater = null;
    

    private int selectedItem = 0;

    public FeedsAdapter(Activity context, List<Feed> lst) {
        super(context, R.layout.row_feed, lst);
        this._context = context;
        this._list = lst;
        this._inflater = _context.getLayoutInflater();
    }

    public void setSelected(int position){
        selectedItem = position;
    }


    /**
     * When a row is recycled, the profile picture and message are cleared when the post has none.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null)
            view = _inflater.inflate(R.layout.row_feed, null);

        // Final so the click listeners below can use it; each bind creates new listeners tied to
        // this row's post. getFrom() must be non-null, since its picture, id and name are all
        // read.
        final Feed feed = _list.get(position);
        
    	// PROFILE IMAGE
        if(feed.getFrom().getAccountPicture() != null)
        {
	        WebImageView feedAccountPicture = (WebImageView) view.findViewById(R.id.feed_account_picture);        
	        feedAccountPicture.setImageUrl(feed.getFrom().getAccountPicture().getUrl());
        }
        else
            ((WebImageView) view.findViewById(R.id.feed_account_picture)).setImageUrl(null);
    
        // NAME 
        TextView feedAccountName = (TextView) view.findViewById(R.id.feed_account_name);
        feedAccountName.setTypeface(ResourcesManager.getInstance().mControlsFont);
        // When the author id equals this fixed id, a fixed Arabic page name is shown in place of
        // the author's own name. Other names are shown without ArabicUtil conversion.
        if(feed.getFrom().getId().equals("221601541249407"))
        	feedAccountName.setText(ArabicUtil.Convert("الصفحة الرسمية للدكتور البوطي"));
        else
            feedAccountName.setText(feed.getFrom().getName());

        // MESSAGE 
        TextView feedMessage = (TextView) view.findViewById(R.id.feed_message);
        feedMessage.setTypeface(ResourcesManager.getInstance().mArabicRoman);
        // A null or empty message sets an empty string, so a recycled row never keeps the previous
        // post's text.
        if(feed.getMessage() != null && feed.getMessage().length() != 0)
        	feedMessage.setText(ArabicUtil.Convert(feed.getMessage()));
        else
            feedMessage.setText("");


        WebImageView feedImage = (WebImageView) view.findViewById(R.id.feed_image);
        // The picture is set on every bind with whatever the post holds, null included.
        feedImage.setImageUrl(feed.getPicture());
        
        TextView feedDate = (TextView) view.findViewById(R.id.feed_hours);
        // The creation time string is parsed into a Date, and its age is measured in whole hours;
        // the string must parse, since getTime() is called on the result.
        Date date = DateTimeUtils.getDateFromFacebookString(feed.getCreated_time());
        int hours = DateTimeUtils.getTimeDifferenceInHours(date.getTime());
        // Under 24 hours shows hours; otherwise whole days, rounded down. Example: 50 hours shows
        // "2 day", and 23 hours shows "23 hours".
        if(hours < 24)
        	feedDate.setText(hours+" hours");
        else
        	feedDate.setText((hours/24)+" day");

        ImageButton feedLike = (ImageButton) view.findViewById(R.id.feed_like);
        // A tap has three outcomes. With an open session and the permission, a like is posted.
        // With an open session but no permission, only the permission request is made and no like
        // is sent on that tap. With no open session, the post opens in a viewer.
        feedLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check if there is an open session
                if (Session.getActiveSession() != null
                        && Session.getActiveSession().isOpened()) {                
                    if (hasPublishPermission()) {
                        // A POST with no parameters to the post id followed by "/likes", sent on
                        // the active session and run through executeAsync.
                        Request likeRequest = new Request(
                                Session.getActiveSession(), feed.getId()+"/likes",
                                null, HttpMethod.POST, new Request.Callback() {
                                    @Override
                                    public void onCompleted(Response response) {
                                    	// The Toast is posted to the UI thread because the
                                    	// callback may run off it. It shows only when the response
                                    	// has no error.
                                    	if (response.getError() == null)
                                    	_context.runOnUiThread(new Runnable() {                			
                							@Override
                							public void run() {
                                    	Toast.makeText(_context, "تم إضافة إعجاب إلى المشاركة", Toast.LENGTH_SHORT).show();
                            	
                							}
                						});
                                        // The response is logged whether or not it carries an
                                        // error.
                                        Log.i(TAG, response.toString());
                                    }       
                                });
                         likeRequest.executeAsync();
                    } else {
                        requestForPublishPermissionIfNeeded();
                    }
                } else { //start intent                	
                    startViewUrlIntent(feed.getId());                    
                }
                                
				
			}
		});


        ImageButton feedShareButton = (ImageButton) view.findViewById(R.id.feed_share);
        feedShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Check if there is an open session
                if (Session.getActiveSession() != null
                        && Session.getActiveSession().isOpened()) {                                
                    
                    if (hasPublishPermission()) {
                        // When the native share dialog cannot be presented, the web feed dialog is
                        // used instead.
                        if (FacebookDialog.canPresentShareDialog(_context.getApplicationContext(),
                                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {                            
                            shareUsingNativeFacebookApp(feed);                            
                        }
                        else {
                        	shareUsingWebFeedView(feed); 
                        }
                                                   
                    } else {
                        requestForPublishPermissionIfNeeded();
                    }
                } else { //start intent                    
                    startViewUrlIntent(feed.getId());                                                          
                }
			}
		});
        
        // The view-post link opens the post whatever the session state is.
        TextView feedShowPost = (TextView) view.findViewById(R.id.feed_show_post);
        feedShowPost.setTypeface(ResourcesManager.getInstance().mControlsFont);
        feedShowPost.setText(ArabicUtil.Convert("مشاهدة المشاركة"));
        feedShowPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startViewUrlIntent(feed.getId());
				
			}
		});                	            
        
        return view;

    }
    
    /**
     * Builds a native share dialog that links to the post. The pending call goes to the activity's
     * lifecycle helper so that the dialog's result can be routed back. The cast requires the
     * adapter's activity to be a MainActivity.
     */
    private void shareUsingNativeFacebookApp(Feed feed) {
        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(_context)                         
        .setLink(StorageManager.getInstance().getFacebookPostUrl(feed.getId()))
        .build();
    
        if ( _context != null) {
            ((MainActivity) _context).getUiLifecycleHelper().trackPendingDialogCall(shareDialog.present());
        }
    }

    /**
     * Does nothing without an active session, and does not check whether that session is open.
     */
    private void shareUsingWebFeedView(Feed feed) {
        if (Session.getActiveSession() != null) {
        	Bundle params =new Bundle();
			// The name fills both name and caption, and null or empty fields are left out; a post
			// with a message but no name sends only description and link.
			if(feed.getName() != null && feed.getName().length() > 0)
			{
				params.putString("name", feed.getName());
				params.putString("caption", feed.getName());
			}
			if(feed.getMessage() != null && feed.getMessage().length() > 0)
				params.putString("description", feed.getMessage());			
            
            String link = StorageManager.getInstance().getFacebookPostUrl(feed.getId());
            params.putString("link", link);

            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
                    _context,
                    Session.getActiveSession(),
                    params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle values,
                                FacebookException error) {
                            if (error == null) {
                                // When the story is posted, echo the success
                                // and the post ID.
                                String postId = values.getString("post_id");
                                if (postId != null) {
                                    Toast.makeText(_context,
                                            "Posted story, id: "+postId,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // User clicked the Cancel button
                                    Toast.makeText(_context.getApplicationContext(), 
                                            "Publish cancelled", 
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // User clicked the "x" button
                                Toast.makeText(_context.getApplicationContext(), 
                                        "Publish cancelled", 
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Generic, ex: network error
                                Toast.makeText(_context.getApplicationContext(), 
                                        "Error posting story", 
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .build();
            feedDialog.show();
        }
    }
    
    /**
     * Adds publish_actions to a copy of the session's current permissions and requests the whole
     * list, with everyone as the default audience. Requires an active session, since its
     * permissions are read directly; both callers reach it only with an open one.
     */
    private void requestForPublishPermissionIfNeeded() {
        if (!hasPublishPermission()) {        	
        	Log.e(TAG, "request like permission");
        	List<String> permissions = new ArrayList<String>();
        	for(int i=0;i<Session.getActiveSession().getPermissions().size();i++)
        	{
        		permissions .add(Session.getActiveSession().getPermissions().get(i));
        	}
        	permissions .add("publish_actions");
        	
        	Session.NewPermissionsRequest tempNewPermissionRequest = new Session.NewPermissionsRequest(_context, permissions);        	
        	
        	tempNewPermissionRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);            
            // Fixed request code attached to the permission request, so the result can be told
            // apart when it returns to the activity.
            int LOGIN = 34005;
            tempNewPermissionRequest.setRequestCode(LOGIN);
            
            Session.getActiveSession().requestNewPublishPermissions(tempNewPermissionRequest);
        }
    }
    
    /**
     * True only when an active session exists and its permission list contains publish_actions;
     * the session need not be open.
     */
    private boolean hasPublishPermission() {
        return Session.getActiveSession() != null
                && Session.getActiveSession().getPermissions().contains("publish_actions");
    }
    
    /**
     * Opens the post's URL with an ACTION_VIEW intent, leaving the choice of app to the system.
     */
    private void startViewUrlIntent(String postId)
    {
		String postUrl = StorageManager.getInstance().getFacebookPostUrl(postId);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(postUrl));
		_context.startActivity(i);
    }
}
