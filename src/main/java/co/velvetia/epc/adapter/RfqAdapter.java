/*
 * Binds a list of Vehiclelist_Model items to rows of the vehicleview layout. getView reuses
 * recycled rows through a ViewHolder, which createViewHolder builds once for each inflated row. It
 * then fills in the model name and image, and shows either the VIN or the manufacturing date. The
 * list is held by reference, so the caller's later changes to it appear on the next redraw. Images
 * load through Glide, bound to the activity passed in.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.models.Vehiclelist_Model;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class RfqAdapter extends BaseAdapter {
	
	Context context;
	 Activity parentActivity;
	LayoutInflater inflater;
	private int count = 0;
	 String user_id;
	 private Animation downanim, upanim;
	
	 List<Vehiclelist_Model> vehiclelist;
	     
	 
     public RfqAdapter(Context context, List<Vehiclelist_Model> dataSet,Activity activity) {
		     
    	 	vehiclelist = dataSet;
    	 	this.context =context;
    	 	parentActivity = activity;
		    inflater =LayoutInflater.from(context);
		     
		    }
     
    
     

	@Override
	public int getCount() {
		return vehiclelist.size();
	}

	@Override
	public Object getItem(int position) {
		return vehiclelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			// The row is inflated with no parent, and the list widget attaches it after getView
			// returns. Storing the holder as the tag lets recycled rows skip the child lookups.
			convertView = inflater.inflate(R.layout.vehicleview, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String vinData = vehiclelist.get(position).getProduct_id();
        // Month and year are joined with a comma. When both getters give null, string
        // concatenation produces the text "null,null", which the date check below treats as
        // absent.
        String dateData = vehiclelist.get(position).getManufacturing_month()+","+vehiclelist.get(position).getManufacturing_year();
       
       	Log.e("vinno is =", vinData);
       	Log.e("date is =", dateData);
        // A recycled row still shows its last item's VIN or date, so both start hidden as in the layout.
        holder.vinview.setVisibility(View.GONE);
        holder.vinnoview.setVisibility(View.GONE);
        holder.datetxtview.setVisibility(View.GONE);
        holder.dateview.setVisibility(View.GONE);
        // The VIN shows only when the value is neither empty nor the literal text "null", compared
        // without regard to case.
        if(!vinData.equalsIgnoreCase("null") && !vinData.equalsIgnoreCase("")){
        	holder.vinview.setVisibility(View.VISIBLE);
        	holder.vinnoview.setVisibility(View.VISIBLE);
        	holder.datetxtview.setVisibility(View.GONE);
        	 holder.dateview.setVisibility(View.GONE);
        	holder.vinnoview.setText(vehiclelist.get(position).getProduct_id());
        }
        // This runs after the VIN block, so when a row has both a VIN and a date, the date wins
        // and the VIN is hidden again. For example, VIN ABC with month 03 and year 2015 shows only
        // "03,2015". A half-missing date such as "03,null" still passes and is shown.
        if(!dateData.equalsIgnoreCase("null,null") && !dateData.equalsIgnoreCase("")){
        	holder.vinview.setVisibility(View.GONE);
        	holder.vinnoview.setVisibility(View.GONE);
        	holder.datetxtview.setVisibility(View.VISIBLE);
    
        	 holder.dateview.setVisibility(View.VISIBLE);
        	 holder.dateview.setText(vehiclelist.get(position).getManufacturing_month()+","+vehiclelist.get(position).getManufacturing_year());
        }
        
		holder.modelnameview.setText(vehiclelist.get(position).getModel_name());

		// thumbnail(0.5f) shows a half-resolution version while the full image loads.
		// DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
		Glide.with(parentActivity)
				.load(vehiclelist.get(position).getImage_url())
				.thumbnail(0.5f)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.productimageView);
		
		holder.viewdetailbtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						;
					}
				});
		
		
		return convertView;
	}



	
	/**
	 * Finds each child view once per inflated row. The ids must exist in vehicleview, otherwise
	 * the fields stay null and getView fails when it uses them.
	 */
	private ViewHolder createViewHolder( View view) {
		
        ViewHolder holder = new ViewHolder();
        holder.modelnameview = (TextView) view.findViewById(R.id.modeltxtvlaue);
        holder.datetxtview = (TextView) view.findViewById(R.id.vehicledatetxt);
        holder.vinview = (TextView) view.findViewById(R.id.vintxt);
        holder.vinnoview = (TextView) view.findViewById(R.id.vintxtvalue);
        holder.dateview = (TextView) view.findViewById(R.id.vehicledatetxtvalue);
        holder.viewdetailbtn = (TextView) view.findViewById(R.id.vehicledetail);
        holder.productimageView = (ImageView) view.findViewById(R.id.vehicleimageview);
       
        return holder;
         }


	

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	static class ViewHolder {
		
		private TextView modelnameview,viewdetailbtn;
		private ImageView productimageView;
		private TextView vinview,vinnoview,datetxtview,dateview;
		
		
	}

	

	}
