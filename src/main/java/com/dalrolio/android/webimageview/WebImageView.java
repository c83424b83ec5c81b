package com.dalrolio.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows its loading drawable, downloads the image of a URL on a background
 * thread and hands the bitmap to an ImageLoaderHandler, which sets it on the UI thread. A failed
 * download leaves the loading drawable in place.
 */
public class WebImageView extends ImageView {

    private int loadingDrawableId = 0;

    /**
     * The URL asked for last; a row recycled for another URL drops the older answer.
     */
    private volatile String imageUrl;

    public WebImageView
      ( Context context )
    {
        super( context );
    }

    public WebImageView
      ( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void setLoadingDrawable
      ( int drawableId )
    {
        this.loadingDrawableId = drawableId;
    }

    public void setImageUrl
      ( String url )
    {
        setImageUrl( url, 0, 0 );
    }

    /**
     * With a width and height above 0 the bitmap is sampled down to about that size.
     */
    public void setImageUrl
      ( final String url, final int width, final int height )
    {
        this.imageUrl = url;
        if ( this.loadingDrawableId != 0 ) {
            setImageResource( this.loadingDrawableId );
        } else {
            setImageDrawable( null );
        }

        // Made here, on the UI thread, so its messages are handled on the UI thread.
        final ImageLoaderHandler handler = new ImageLoaderHandler( this );
        new Thread( new Runnable() {
            @Override
            public void run () {
                Bitmap bitmap = loadBitmap( url, width, height );
                if ( bitmap != null && TextUtils.equals( url, imageUrl ) ) {
                    Bundle data = new Bundle();
                    data.putParcelable( "droidfu:extra_bitmap", bitmap );
                    Message msg = handler.obtainMessage( 0 );
                    msg.setData( data );
                    handler.sendMessage( msg );
                }
            }
        } ).start();
    }

    private static Bitmap loadBitmap
      ( String url, int width, int height )
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
            byte[] bytes;
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ( ( count = in.read( buffer ) ) != -1 ) {
                    out.write( buffer, 0, count );
                }
                in.close();
                bytes = out.toByteArray();
            } finally {
                connection.disconnect();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            if ( width > 0 && height > 0 ) {
                // Halve the size while both halves still cover the asked size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray( bytes, 0, bytes.length, options );
                int sampleSize = 1;
                while ( options.outWidth / ( sampleSize * 2 ) >= width
                        && options.outHeight / ( sampleSize * 2 ) >= height ) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
            }
            return BitmapFactory.decodeByteArray( bytes, 0, bytes.length, options );
        } catch ( IOException e ) {
            e.printStackTrace();
            return null;
        }
    }
}
