/*
 * Shows Searchplagemodel items in rows of the model_view layout, each with a label and a
 * Glide-loaded image, and opens a screen for the tapped plate. The check flag from the constructor
 * drives both the label and the tap target. When true, the row shows only the plate name and opens
 * ViewPlate. When false, it shows the plate id and name and opens AllpartsofPlate. Both targets
 * receive the item's VIN number.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.AllpartsofPlate;
import co.velvetia.epc.activity.ViewPlate;
import co.velvetia.epc.models.Searchplagemodel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SearchPlateAdapter extends BaseAdapter {
	Context context;
	 Activity parentActivity;
	LayoutInflater inflater;
	private boolean check;
	 List<Searchplagemodel> platelist;
	
	 
     /**
      * The list is raw-typed, so its elements must be Searchplagemodel or the accessors in getView
      * throw ClassCastException.
      */
     public SearchPlateAdapter(Context context, List dataSet,Activity activity,boolean checkforclick) {
	     
    	 this.platelist = dataSet;
    	 this.context =context;
    	 parentActivity = activity;
	     inflater =LayoutInflater.from(context);
	     this.check = checkforclick;
	     
	    }
	 
     
    
     

	@Override
	public int getCount() {
		return platelist.size();
	}

	@Override
	public Object getItem(int position) {
		return platelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.model_view, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(check){
			holder.nameview.setText(platelist.get(position).getPlatename());
		}else {
			// For example, plate id 12 and name Engine give "12-Engine", with no spaces around the
			// dash.
			holder.nameview.setText(platelist.get(position).getPlateid()+"-"+platelist.get(position).getPlatename());
		}

		Glide.with(context)
				.load(platelist.get(position).getPlateimage())
				.thumbnail(0.5f)
				.placeholder(context.getResources().getDrawable(R.drawable.placeholder))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.imageView);
		// A new listener is set on every bind, so a recycled row opens the item now shown at this
		// position rather than the one it was first built for.
		holder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				if(check){
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
					// Activity. modelid is sent empty and checkforclick is "searchplate".
					context.startActivity(new Intent(context, ViewPlate.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("modelid","").putExtra("checkforclick","searchplate").putExtra("vinno",platelist.get(position).getVinno()));
				}else {
					// Passes the plate id as pId, with clickforpart set to "search".
					context.startActivity(new Intent(context, AllpartsofPlate.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pId",platelist.get(position).getId()).putExtra("clickforpart","search").putExtra("vinno",platelist.get(position).getVinno()));

				}

			}
		});


		return convertView;
	}



	
	private ViewHolder createViewHolder( View view) {
		
        ViewHolder holder = new ViewHolder();
        holder.nameview = (TextView) view.findViewById(R.id.modeltxtview);
        holder.imageView = (ImageView) view.findViewById(R.id.modelimageview);
        holder.parent = (RelativeLayout) view.findViewById(R.id.brandlayout);

        return holder;
         }


	

	static class ViewHolder {

		private TextView nameview;
		private ImageView imageView;
		RelativeLayout parent;
		ProgressBar progressBar;
		
	}

	

	}
