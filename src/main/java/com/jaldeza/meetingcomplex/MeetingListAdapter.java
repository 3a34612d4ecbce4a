/*
 * Backs a list view of meetings held in the public items list, each entry expected to be a
 * FavoriteEntry. Callers fill items directly; getCount treats a null list as empty and each row id
 * equals its position. getView inflates a row layout only when there is no view to reuse, then
 * fills in title, date, address and tags text and alternates the row background by position.
 */
package com.jaldeza.meetingcomplex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;

import java.util.ArrayList;

public final class MeetingListAdapter extends BaseAdapter {
    /**
     * A raw list that getView reads by index and casts to FavoriteEntry, so any other type stored
     * here throws ClassCastException when its row is drawn.
     */
    public ArrayList items = new ArrayList();

    /**
     * Used only to get the layout inflater.
     */
    private Activity context=null;
    public MeetingListAdapter(Activity c) {
            context=c;
    }
    @Override
    public final int getCount() {
            if (items == null) {
                    return 0;
            }
            return items.size();
    }
    @Override
    public final Object getItem(int position) {
            // Does no bounds check: position must be below getCount().
            return items.get(position);
    }
    @Override
    public final long getItemId(int position) {
            return position;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;            
            // For a null or empty list, the recycled view is returned unchanged, even if it is
            // null.
            if(items!=null&&items.size()>0){
                    FavoriteEntry item = (FavoriteEntry)(items.get(position));
                    if(v==null){
                            LayoutInflater li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated with no parent, so the root's layout parameters from the
                            // XML are not applied.
                            v=li.inflate(R.layout.meeting_list_item_general, null);
                            TextView tv=null;
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemTitle);
                            if(tv!=null) tv.setText(item.title);                        
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemDate);
                            if(tv!=null) tv.setText(item.date);
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemAdress);
                            if(tv!=null) tv.setText(item.address);
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemTag);
                            if (tv!=null){
                    			if (item.tags != null && item.tags.size() > 0) {
                        			// Shows the tag keys in the key set's string form, for example
                        			// [java, cloud]; the order is that of the map's key set.
                        			tv.setText(item.tags.keySet().toString());//TODO:修改成可点击的
                        		} else {
                                	tv.setText("");
                        		}
                            }
                            
                        	// Even positions get the tinted background and odd positions get
                        	// white, giving striped rows; position 0 is tinted.
                        	if (position % 2 == 0)
                        		v.setBackgroundColor(0xFFFAFFF0);
                        	else v.setBackgroundColor(0xFFFFFFFF);
                    }else{                        	
                            // A reused row goes through the same steps as a new one, and every
                            // field is rewritten so no text from the previous item is left behind.
                            TextView tv=null;
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemTitle);
                            if(tv!=null) tv.setText(item.title);                
                            
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemDate);
                            if(tv!=null) tv.setText(item.date);
                            
                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemAdress);
                            if(tv!=null) tv.setText(item.address);

                            tv =(TextView)v.findViewById(R.id.tvMeetingLvItemTag);
                            if (tv!=null) {
                        		if (item.tags != null && item.tags.size() > 0) {
                        			tv.setText(item.tags.keySet().toString());//TODO:修改成可点击的
                        		} else {
                        			tv.setText("");
                        		}
                            }
                            
                        	if (position % 2 == 0)
                        		v.setBackgroundColor(0xFFFAFFF0);
                        	else v.setBackgroundColor(0xFFFFFFFF);
                    }
                    
            }
            return v;
    }
}
