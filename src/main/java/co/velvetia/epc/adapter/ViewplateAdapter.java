/*
 * Shows Platemodel items as read-only rows of the model_view layout. Each row has an "id - name"
 * label and a plate image loaded by Glide with a placeholder. Rows are recycled through a
 * ViewHolder kept in the row tag, and no click handling is set here.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.models.Platemodel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ViewplateAdapter extends BaseAdapter {
	Context context;
	 Activity parentActivity;
	LayoutInflater inflater;
	 List<Platemodel> platelist;
	
	 
     /**
      * The raw list is stored as is, and its elements must be Platemodel.
      */
     public ViewplateAdapter(Context context, List dataSet,Activity activity) {
	     
    	 this.platelist = dataSet;
    	 this.context =context;
    	 parentActivity = activity;
	     inflater =LayoutInflater.from(context);
	     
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.model_view, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// For example, id 7 and name Brake give "7 - Brake", with a space on each side of the
		// dash.
		holder.nameview.setText(platelist.get(position).getPalteid()+" - "+platelist.get(position).getPlatename());

		// Glide is tied to context. It shows the placeholder drawable until the image arrives and
		// caches both source and resized data on disk.
		Glide.with(context)
				.load(platelist.get(position).getPlateimage())
				.thumbnail(0.5f)
				.placeholder(context.getResources().getDrawable(R.drawable.placeholder))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.imageView);

		return convertView;
	}



	
	private ViewHolder createViewHolder( View view) {
		
        ViewHolder holder = new ViewHolder();
        holder.nameview = (TextView) view.findViewById(R.id.modeltxtview);
        holder.imageView = (ImageView) view.findViewById(R.id.modelimageview);

        return holder;
         }


	

	static class ViewHolder {

		private TextView nameview;
		private ImageView imageView;
		ProgressBar progressBar;
		
	}

	

	}
