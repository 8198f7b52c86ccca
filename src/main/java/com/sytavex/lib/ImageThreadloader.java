/*
 * Loads images from URLs into ImageViews on AsyncTask threads, sharing a URL-keyed cache of soft
 * references in FragmentTabs.imagecache. loadImage serves from the cache when the reference still
 * holds a drawable. Otherwise it shows a placeholder and starts DrawableDownLoaderTask, which
 * downloads through loadImageFromUrl, caches the result and sets it on the view if the view still
 * matches. loadWithoutCache always downloads, though its result is still cached.
 */
package com.sytavex.lib;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sytavex.MainTab.FragmentTabs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageThreadloader {

    /**
     * Replaced by every constructor call, including the instance each download task creates on its
     * worker thread.
     */
    public static ImageThreadloader _StatImageTL ;


    public ImageThreadloader(){
        _StatImageTL = this;
    }


   /**
    * Opens the URL, decodes the stream into a Drawable and returns it. An IOException leaves the
    * result null.
    */
   public Drawable loadImageFromUrl(String url) {
    Drawable d = null ;
    InputStream is;
    try {
        is = new URL(url).openStream();
       d=  Drawable.createFromStream(is, "src");
       is.close();
    } catch (IOException e) {

    }
    return d;
}


    public void loadWithoutCache(String imageurl, ImageView imageview ){
        // -1 tells the task to set the image without checking the view's id.
        DrawableDownLoaderTask imagetask = new DrawableDownLoaderTask(imageview,-1);
        imagetask.execute(imageurl) ;
    }

    /**
     * Idposition must equal the id the view carries when the download finishes, or the result is
     * not shown.
     */
    public  void loadImage(String imageurl, ImageView imageview, int noneurl, int Idposition) {

        SoftReference<Drawable> drawable = FragmentTabs.imagecache.get(imageurl);
        // read once: a reference that memory pressure cleared counts as not cached
        Drawable cached = drawable != null ? drawable.get() : null;
        if(cached != null) {
            imageview.setImageDrawable(cached);
        }
        else {
            DrawableDownLoaderTask imagetask = new DrawableDownLoaderTask(imageview,Idposition);
            imagetask.execute(imageurl) ;
            // The placeholder set after execute still appears before the result, because
            // onPostExecute is posted to the UI thread this call runs on.
            imageview.setImageResource(noneurl);
        }
    }

    class DrawableDownLoaderTask extends AsyncTask<String,Void,Drawable> {

        private String url;
        /**
         * Weak, so a pending download does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageviewreference;
        private final int PosID;

        public DrawableDownLoaderTask(ImageView imageview, int Idposition) {
            this.imageviewreference = new WeakReference<ImageView>(imageview);
            this.PosID = Idposition;

        }

        @Override
        protected Drawable doInBackground(String... params) {
            url = params[0];

            ImageThreadloader ii = new ImageThreadloader();
            Drawable drawable = ii.loadImageFromUrl(url);
            // Only successful loads are cached, so a failed URL is fetched again next time.
            if (drawable != null) FragmentTabs.imagecache.put(url,new SoftReference<Drawable>(drawable));
            return drawable;
        }

         @Override
         protected void onPostExecute(Drawable drawable) {
            ImageView imageview = imageviewreference.get();
            if(imageview !=null) {

                // If the view was reused for another row, its id no longer matches. For example, a
                // download requested for position 5 whose view now carries id 12 is not set,
                // though it stays cached for the next loadImage.
                if( imageview.getId() == PosID &&  drawable != null ) {
                    imageview.setImageDrawable(drawable);
                }

                if( PosID == -1 &&  drawable != null ) {
                    imageview.setImageDrawable(drawable);
                }

            }
        }
    }
}
