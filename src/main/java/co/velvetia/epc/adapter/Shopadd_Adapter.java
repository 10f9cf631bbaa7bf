/*
 * Lists Shopaddmodel shop addresses in rows of the addressview layout as three text lines: street
 * address, "city,state" and pin code. Tapping a row's edit text sets the static checkforupdate
 * flag on Add_new_Shop to true, then starts that screen with the row's fields as extras. The radio
 * button in each row is hidden once, when its holder is made.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.Add_new_Shop;
import co.velvetia.epc.models.Shopaddmodel;

import java.util.List;

public class Shopadd_Adapter extends BaseAdapter {
	Context context;
	 Activity parentActivity;
	LayoutInflater inflater;
	 List<Shopaddmodel> shoplist;

     public Shopadd_Adapter(Context context, List<Shopaddmodel> dataSet,Activity activity) {
	     
    	 this.shoplist = dataSet;
    	 this.context =context;
    	 parentActivity = activity;
	     inflater =LayoutInflater.from(context);
	    
	    }
	 
     
    
     

	@Override
	public int getCount() {
		return shoplist.size();
	}

	@Override
	public Object getItem(int position) {
		return shoplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.addressview, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.addressone.setText(shoplist.get(position).getAddress());
		// City and state are joined by a bare comma, so city X and state Y show as "X,Y".
		holder.addresstwo.setText(shoplist.get(position).getCity()+","+shoplist.get(position).getState());
		holder.addressthree.setText(shoplist.get(position).getPincode());
		// The listener is rebound on each getView so the captured final position matches the
		// address now shown in the row.
		holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Add_new_Shop.checkforupdate = true;
                // The extras keys are add, city, state, pincode, lat, lng and addid.
                // FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
                context.startActivity(new Intent(context, Add_new_Shop.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("add",shoplist.get(position).getAddress()).putExtra("city",
                        shoplist.get(position).getCity()).putExtra("state",shoplist.get(position).getState()).putExtra("pincode",shoplist.get(position).getPincode()).putExtra("lat",shoplist.get(position).getLat()).putExtra("lng",shoplist.get(position).getLng()).putExtra("addid",shoplist.get(position).getAddid()));

            }
        });
		

		return convertView;
	}



	
	private ViewHolder createViewHolder( View view) {
		
        ViewHolder holder = new ViewHolder();
        holder.addressone =(TextView) view.findViewById(R.id.addressone);
        holder.addresstwo =(TextView) view.findViewById(R.id.addresstwo);
        holder.addressthree =(TextView) view.findViewById(R.id.addressthree);
        holder.edit =(TextView) view.findViewById(R.id.editaddress);
        holder.remove =(TextView) view.findViewById(R.id.removeaddress);
        holder.radioButton = (RadioButton) view.findViewById(R.id.addressradiobtn);

       

        // The button is hidden at creation only. Every row comes from createViewHolder and getView
        // never shows the button, so no row here displays it.
        holder.radioButton.setVisibility(View.GONE);
       
      

        


        return holder;
         }


	

	static class ViewHolder {

		private TextView addressone,addresstwo,addressthree,edit,remove;
		RadioButton radioButton;
		
		
	}

	

	}
