/*
 * Builds the rows of a wallpaper list. Each row is inflated fresh from row_layout and filled with
 * a title and a description taken from parallel arrays by position. It also gets a thumbnail
 * looked up by drawable name, and a lock icon that shows only when the app is unpurchased and the
 * item's locked flag is 1. When GlWallpaper.USES_OWN_IMAGES is true, row 0 instead shows a user
 * bitmap from the app's files directory, or a placeholder if that bitmap is unavailable. The row
 * whose index equals CurrentSelectedID is highlighted.
 */
package uk.co.pridatia.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * description, image_id and is_locked must be at least as long as title, because getView indexes
 * each of them by the same position.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<String> {
	private final int CurrentSelectedID;
	private final Context 	context;
	private final int[] 	locked;
	private final String[] value;
    private final String[] image_id; 

    private final String[] description;


    public MySimpleArrayAdapter(Context context, 
    							String[] title, 
    							String[] description, 
    							String[] image_id, 
    							int[] is_locked,
    							int CurrentSelectedID) {
        super(context, R.layout.row_layout, title);
        this.context = context;
        this.value = title;
        this.description = description;
        this.image_id = image_id;
        this.locked = is_locked;
        this.CurrentSelectedID = CurrentSelectedID;
        
    }
    
    /**
     * Falls back to the image_not_set_thumbnail placeholder in two cases: when own_thumbnail.png
     * is absent, and when it exists but decodeFile returns null because it cannot be decoded.
     */
    private void setThumbnail(ImageView imageV)
    {
		/* Get thumbnail */
		Bitmap selectedImage;
		File   file = new File(context.getFilesDir(), "own_thumbnail.png");
		if (file.exists()){
			selectedImage = BitmapFactory.decodeFile(file.getPath());
			if (selectedImage != null)
				imageV.setImageBitmap(selectedImage);
			else
			{
			    selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_not_set_thumbnail);
			    imageV.setImageBitmap(selectedImage);
			}
		}
		else
		{
		    selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_not_set_thumbnail);
		    imageV.setImageBitmap(selectedImage);
		}
	    
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so each call builds a clean row; this is why only the
        // selected row needs its colours set and no other row has to reset them.
        View rowView = inflater.inflate(R.layout.row_layout, parent, false);
        TextView textViewT = (TextView) rowView.findViewById(R.id.tTitleM);
        TextView textViewD = (TextView) rowView.findViewById(R.id.tDescriptionM);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.iWallpaper);
        ImageView iLock = (ImageView) rowView.findViewById(R.id.iLock);
        int resID = 0;
        
        // Hidden by default, so a purchased app never shows locks; unpurchased, only a flag of
        // exactly 1 shows it (0 or 2 stay hidden).
        iLock.setVisibility(View.GONE);
        
        if (!GlWallpaper.Purchased)
        {
	        if (locked[position] == 1)
	        	iLock.setVisibility(View.VISIBLE);
	        else
	        	iLock.setVisibility(View.GONE);
        }

        textViewT.setText(value[position]);
        textViewD.setText(description[position]);

        if (GlWallpaper.USES_OWN_IMAGES == true)
        {
        	if (position != 0)
            {
            	// The drawable is resolved by name at run time, so each image_id entry must be the
            	// name of a drawable resource in this package.
            	resID=context.getResources().getIdentifier(image_id[position], "drawable", context.getPackageName());

	            imageView.setImageResource(resID);
            }
            else
            {
                setThumbnail(imageView);
	        }
        }
        else
        {
            /* Get thumbnail */
        	resID=context.getResources().getIdentifier(image_id[position], "drawable", context.getPackageName());

            imageView.setImageResource(resID);
        }
        // Example: with CurrentSelectedID 3, only position 3 gets the gradient background plus
        // white title and light-grey description text.
        if (CurrentSelectedID == position)
        {
        	rowView.setBackgroundDrawable(context.getResources().getDrawable(R.color.select_graident));
        	textViewT.setTextColor(context.getResources().getColor(R.color.white));
        	textViewD.setTextColor(context.getResources().getColor(R.color.tLight_Gray));
        }

        return rowView;
    }
}
