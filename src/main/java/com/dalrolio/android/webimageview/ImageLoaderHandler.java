/*
 * Sets a bitmap carried by a message onto the image view given at construction, on the thread
 * whose looper this handler uses; only messages with what 0 are acted on.
 */
package com.dalrolio.android.webimageview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageLoaderHandler extends Handler {

    private final ImageView imageView;
    
    protected long priority;
    
    public ImageLoaderHandler
      ( ImageView imageView )
    {
        this.imageView = imageView;
        this.priority = 0;
    }
    
    @Override
    public void handleMessage
      ( Message msg )
    {               
        // Messages with any other what value are ignored.
        if ( msg.what == 0 ) {
            // A bundle without this key yields null, which is passed to the view unchanged.
            Bitmap bitmap = msg.getData().getParcelable( "droidfu:extra_bitmap" );
            this.imageView.setImageBitmap( bitmap ); 
        }
    }
    
    ImageView getImageView () { return this.imageView; }
}
