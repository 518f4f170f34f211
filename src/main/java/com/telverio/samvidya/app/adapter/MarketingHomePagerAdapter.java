/*
 * Pages through intro items. Each page inflates item_marketing_home_vp and loads an image through
 * Picasso from a server path built from the item's link. A two-letter tile taken from the content
 * type is used as both placeholder and error image. Tapping the image shows a toast with the
 * page's 1-based number. isViewFromObject and destroyItem cast the page object to RelativeLayout,
 * so the page layout's root must be a RelativeLayout.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.pojo.IntroContent;
import com.telverio.samvidya.app.util.AppConfig;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MarketingHomePagerAdapter extends PagerAdapter {

    	private Activity activity;
	    LayoutInflater layoutInflater;
		/**
		 * The MATERIAL palette supplies a random background colour for each tile, so the same item
		 * can get a different colour each time it is instantiated.
		 */
		ColorGenerator generator= ColorGenerator.MATERIAL;
		private String letter;
		private List<IntroContent> introContents;

	public MarketingHomePagerAdapter(Activity context, List<IntroContent> introContents) {
        this.activity = context;
        this.introContents=introContents;
        try {
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        return introContents.size();
    }
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is the inflated view itself, so matching is an
        // identity check.
        return arg0 == ((RelativeLayout) arg1);
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.item_marketing_home_vp,
                container, false);

        ImageView mImageView = (ImageView) itemView.findViewById(R.id.imageView);
		IntroContent introContent=introContents.get(position);
		// When the content type is null, no image request is made and the ImageView keeps whatever
		// the layout defines.
		if(introContent.getContentType()!=null){
			// The first two characters, or the whole string if it is shorter, are used. For
			// example "video" becomes "VI" after uppercasing and "a" stays "A".
			letter=String.valueOf(introContent.getContentType().length()<2 ? introContent.getContentType() : introContent.getContentType().substring(0, 2));
			TextDrawable drawable = TextDrawable.builder().buildRect(letter.toUpperCase(), generator.getRandomColor());
			// img1 stays null when there is no link, and Picasso then shows the placeholder tile
			// without a network request.
			String img1=null;
			if(introContent.getLink()!=null)
				img1=""+AppConfig.SERVICE_URL1+"/pub/rest/pubrest/getImage/"+introContent.getLink();
			Picasso.get().load(img1).error(drawable).placeholder(drawable).into(mImageView);
		}
		// The view must be added to the container before it is returned, otherwise the pager would
		// show an empty page.
		container.addView(itemView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final position is captured, and position + 1 makes the first page read as 1.
                Toast.makeText(activity, "you clicked image " + (position + 1), Toast.LENGTH_LONG).show();
            }
        });

        return itemView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
	
   
}
