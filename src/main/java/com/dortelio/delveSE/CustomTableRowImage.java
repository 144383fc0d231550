/*
 * Builds one result-table row that inflates custom_table_row_image into itself and keeps its image
 * cell and three text cells. The text setters fill one cell each with a text and a background
 * colour. setR1I1 starts a background download whose bitmap is put into the image cell on the UI
 * thread. The row can be filled as soon as the constructor returns, because init has looked up
 * every cell by then.
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class CustomTableRowImage extends RelativeLayout {

	/**
	 * Set once by init from the inflated layout, and written by the setters below; each id must
	 * exist in the layout, or the lookup gives null and the setter fails.
	 */
	ImageView row1Item1;
	TextView row1Item2;
	TextView row2Item1;
	TextView row3Item1;

    View rootView;

    public CustomTableRowImage(Context context) {
        super(context);
        rootView = init(context);
    }

    private View init(Context mContext) {

        // With this row passed as the root, the layout is attached to the row and the row itself
        // is returned.
        View rootView = inflate(mContext, R.layout.custom_table_row_image, this);

        row1Item1 = (ImageView) rootView.findViewById(R.id.row1_item1);
        row1Item2 = (TextView) rootView.findViewById(R.id.row1_item2);
        row2Item1 = (TextView) rootView.findViewById(R.id.row2_item1);
        row3Item1 = (TextView) rootView.findViewById(R.id.row3_item1);

        return rootView;
    }

    // shows the image found at that link, fetched off the UI thread
    public void setR1I1(String theLink){

    	// Each call starts a separate task, so when two calls overlap, the image whose task
    	// finishes last is the one left in the cell.
    	new DownloadRowImageTask(row1Item1).execute(theLink);
    }

    public void setR1I2(String theText, int colour){

    	// Concatenating with "" turns a null text into the word "null" instead of throwing.
    	row1Item2.setText(""+theText);
    	row1Item2.setBackgroundColor(colour);
    	// Only this first-row cell has its text colour forced to white; the other two keep the
    	// layout's colour.
    	row1Item2.setTextColor(Color.WHITE);
    }

    public void setR2I1(String theText, int colour){

    	row2Item1.setText(""+theText);
    	row2Item1.setBackgroundColor(colour);
    }

    public void setR3I1(String theText, int colour){

    	row3Item1.setText(""+theText);
    	row3Item1.setBackgroundColor(colour);
    }

    /**
     * Being static, the task keeps no reference to the row, only to the ImageView it fills.
     */
    private static class DownloadRowImageTask extends AsyncTask<String, Void, Bitmap> {

    	ImageView imageView;

    	public DownloadRowImageTask(ImageView imageView) {
    		this.imageView = imageView;
    	}

    	@Override
    	protected Bitmap doInBackground(String... urls) {
    		Bitmap image = null;
    		try {
    			// Only the first URL is read; setR1I1 always passes exactly one.
    			InputStream in = new URL(urls[0]).openStream();
    			image = BitmapFactory.decodeStream(in);
    			in.close();
    		} catch (Exception e) {
    			// On any failure (bad URL, network or stream error) the image stays null.
    			System.out.println("MB001: image row cannot load " + urls[0]);
    		}
    		return image;
    	}

    	@Override
    	protected void onPostExecute(Bitmap result) {
    		// Runs on the UI thread; a null result empties the cell instead of leaving an older
    		// picture in it.
    		imageView.setImageBitmap(result);
    	}
    }
}
