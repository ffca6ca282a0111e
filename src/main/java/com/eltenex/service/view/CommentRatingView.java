/*
 * Shows a rating as five star images in a horizontal row, in small or middle size. Each call
 * rebuilds the row from scratch, and a new view starts at zero stars.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltenex.pkuie.R;

public class CommentRatingView extends LinearLayout{
    private Context mContext;
    
    public CommentRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public CommentRatingView(Context context){
        super(context);
        init(context);
    }
    
    private void init(Context context){
        setOrientation(HORIZONTAL);
        mContext = context;
        setRatingWithMiddleStar(0);
    }
    
    public void setRatingWithSmallStar(double rating){
        int[] resIds = new int[]{R.drawable.ic_star_small_empty,R.drawable.ic_star_small_half,R.drawable.ic_star_small_full};
        setRating(rating,resIds);
    }
    
    public void setRatingWithMiddleStar(double rating){
        int[] resIds = new int[]{R.drawable.ic_star_middle_empty,R.drawable.ic_star_middle_half,R.drawable.ic_star_middle_full};
        setRating(rating,resIds);
    }
    
    /**
     * resId holds empty, half and full images in that order.
     */
    private void setRating(double rating,int[] resId){
        removeAllViews();
        if(rating == 0){
            for(int i=0;i<5;i++){ 
                addView(resId[0]);
            }
        }else{ 
            // Whole ratings: 3 gives full, full, full, empty, empty; 5 or more gives all full.
            if(rating%1.0 == 0){ 
                for(int i=0;i<5;i++){ 
                    if(i<rating){
                        addView(resId[2]);
                    }else{
                        addView(resId[0]);
                    }
                }
            }else{ 
                // Any fractional part gives a half star: 3.5 or 3.1 gives three full, a half at
                // index 3, and one empty.
                for(int i=0;i<5;i++){
                    if(i<(int)rating){
                        addView(resId[2]);
                    }else if(i==(int)rating){
                        addView(resId[1]);
                    }else{
                        addView(resId[0]);
                    }
                }
            }
        }	
    }
    
    /**
     * Private overload that wraps one star image in an ImageView and appends it.
     */
    private void addView(int resId){
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resId);
        this.addView(imageView);
    }

}
