/*
 * Fills a list or grid with one cell per Commonmodel, showing its name over an image that Glide
 * loads. Cells are reused through a ViewHolder kept in each view's tag. When the adapter's flag is
 * "model", each name strip also gets a background colour taken from the item's getRedndblue value.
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
import co.velvetia.epc.models.Commonmodel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Commonmodel> itemlist;
	Context context;
    /**
     * The constructor replaces this default, and getView calls equalsIgnoreCase on it, so a null
     * flag passed in would throw there.
     */
    String flag="";
    Activity parentActivity;
	public BrandAdapter(Context context, List list,String flag,Activity activity) {
		this.itemlist = list;
        this.context = context;
        this.flag=flag;
        this.parentActivity=activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when no recycled one is offered, and a recycled cell already
		// carries the holder set in its tag below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.model_view, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.nameview.setText(itemlist.get(position).getName());
		// Glide first shows a half-size thumbnail with the placeholder behind it, and
		// DiskCacheStrategy.ALL caches both the source image and the resized result on disk.
		Glide.with(context).load(itemlist.get(position).getImage()).thumbnail(0.5f).placeholder(context.getResources().getDrawable(R.drawable.placeholder))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.imageView);
        // The flag is fixed for the adapter, so either every cell gets a colour here or none does.
        if (flag.equalsIgnoreCase("model")) {
            // The match ignores case, so "Blue" also counts as blue, and any other value,
            // including an empty one, gives the red heading colour.
            if (itemlist.get(position).getRedndblue().equalsIgnoreCase("blue")) {
                holder.nameview.setBackgroundColor(context.getResources().getColor(R.color.headingcolor));
            } else {
                holder.nameview.setBackgroundColor(context.getResources().getColor(R.color.headingred));
            }
        }
		return convertView;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
        holder.nameview = (TextView) v.findViewById(R.id.modeltxtview);
        holder.imageView=(ImageView)v.findViewById(R.id.modelimageview);
		return holder;
	}

	static class ViewHolder {
        ImageView imageView;
        TextView nameview;
		ProgressBar progressBar;
	}
}
