/*
 * Fills rows of the searchpart_view layout from SearchpartModel items as text: model name, plate
 * id, plate description, part number and part description. Rows are recycled through a ViewHolder
 * kept in each row's tag. Only the row at position 0 shows its card view, which sets it apart from
 * the rest of the list.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.models.SearchpartModel;

import java.util.List;

public class SearchpartAdapter extends BaseAdapter {
	Context context;
	 Activity parentActivity;
	LayoutInflater inflater;

	 List<SearchpartModel> partlist;


     /**
      * The list is raw-typed, so its elements must be SearchpartModel for the getters in getView
      * to work.
      */
     public SearchpartAdapter(Context context, List dataSet,Activity activity) {
	     
    	 this.partlist = dataSet;
    	 this.context =context;
    	 parentActivity = activity;
	     inflater =LayoutInflater.from(context);
	     
	    }
	 
     
    
     

	@Override
	public int getCount() {
		return partlist.size();
	}

	@Override
	public Object getItem(int position) {
		return partlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			// Each row view owns one holder, created here and fetched back from the tag when the
			// row is reused.
			convertView = inflater.inflate(R.layout.searchpart_view, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


			holder.modelnameview.setText(partlist.get(position).getModelname());
			holder.idview.setText(partlist.get(position).getId());
			holder.platedesview.setText(partlist.get(position).getPlatedesc());
			holder.partnoview.setText(partlist.get(position).getPartno());
			holder.partdesview.setText(partlist.get(position).getPartdesc());

			// Visibility is set in both branches because a row first built for position 0 may be
			// recycled to, say, position 5, where its card must be hidden again.
			if(position == 0){
			    holder.cardView.setVisibility(View.VISIBLE);
			  }else {
			    holder.cardView.setVisibility(View.GONE);
			  }

		return convertView;
	}



	
	private ViewHolder createViewHolder( View view) {
		
        ViewHolder holder = new ViewHolder();
        holder.modelnameview =(TextView) view.findViewById(R.id.modeltextview);
        holder.idview =(TextView) view.findViewById(R.id.platetextview);
			holder.platedesview = (TextView) view.findViewById(R.id.platedesview);
        holder.partnoview =(TextView) view.findViewById(R.id.partnotextview);
        holder.partdesview =(TextView) view.findViewById(R.id.partdesview);
        holder.cardView = (CardView) view.findViewById(R.id.card_viewone);
        return holder;
         }


	

	static class ViewHolder {

		private TextView modelnameview,idview,platedesview,partnoview,partdesview;
		CardView cardView;
		
	}

	

	}
