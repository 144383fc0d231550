/*
 * A row view that inflates a four-cell layout into itself and offers one setter per cell for its
 * text and background colour. The constructor runs init, so every cell field is bound before any
 * setter can be called.
 */
package com.dortelio.delveSE;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomTableRow extends RelativeLayout {
	
	
	TextView row1Item1;
	TextView row1Item2;
	TextView row2Item1;
	TextView row3Item1;
    
    View rootView; 

    public CustomTableRow(Context context) {
        super(context);
        rootView = init(context);
    }
 
    private View init(Context mContext) {
    	
    	
        // Passing this as root attaches the inflated layout to this row, so the view returned and
        // kept in rootView is the row itself.
        View rootView = inflate(mContext, R.layout.custom_table_row, this);
        
        row1Item1 = (TextView) rootView.findViewById(R.id.row1_item1);
        row1Item2 = (TextView) rootView.findViewById(R.id.row1_item2);
        row2Item1 = (TextView) rootView.findViewById(R.id.row2_item1);
        row3Item1 = (TextView) rootView.findViewById(R.id.row3_item1);
        

        return rootView;
    }
    
    public void setR1I1(String theText, int colour){
    	
    	// Concatenating with an empty string turns a null text into the literal "null" instead of
    	// passing null to setText.
    	row1Item1.setText(""+theText);
    	row1Item1.setBackgroundColor(colour);
    	row1Item1.setTextColor(Color.WHITE);
    }
    
    public void setR1I2(String theText, int colour){
    	
    	row1Item2.setText(""+theText);
    	row1Item2.setBackgroundColor(colour);
    	row1Item2.setTextColor(Color.WHITE);

    }
    
    /**
     * Unlike the first-row setters, this one leaves the text colour as the layout defines it.
     */
    public void setR2I1(String theText, int colour){
    	
    	row2Item1.setText(""+theText);
    	row2Item1.setBackgroundColor(colour);

    }
    
    public void setR3I1(String theText, int colour){
    	
    	row3Item1.setText(""+theText);
    	row3Item1.setBackgroundColor(colour);

    }
    
}
