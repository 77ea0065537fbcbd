/*
 * Supplies the rows of a place autocomplete list. Each PlaceAutoComplete in the list given at
 * construction becomes one inflated autocomplete_row, whose two text views are cached in a
 * ViewHolder stored as the row's tag. The row count comes from that same list, so getView
 * positions index straight into it.
 */
package com.miriria.hrcab.map_custom_search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miriria.hrcab.R;
import com.miriria.hrcab.map_custom_search.model.PlaceAutoComplete;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {
    Context context;
    ViewHolder      holder;
    /**
     * The same list handed to ArrayAdapter; getCount and getView read it directly rather than
     * through the superclass.
     */
    List<PlaceAutoComplete> Places;
    private Activity mActivity;


    public AutoCompleteAdapter(Context context,ArrayList<PlaceAutoComplete> Places,Activity activity) {
        super(context,R.layout.autocomplete_row,Places);
        this.context = context;
        this.Places = Places;
        mActivity=activity;
    }

    /**
     * Recycled rows come back with their ViewHolder in the tag, so findViewById runs only when a
     * row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {

        final ViewHolder holder;
        String DH="";

        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_row, parent, false);

            holder =new ViewHolder();
            holder.name = convertView.findViewById(R.id.place_name);
            holder.location = convertView.findViewById(R.id.place_detail);

            convertView.setTag(holder);

        }else
        {

            holder = (ViewHolder)convertView.getTag();
        }

        holder.Place = Places.get(position);

        // Text before the first comma becomes the name line, so "Main Street, Springfield" gives
        // "Main Street". A description that is empty or made only of commas has no token, and
        // nextToken then throws NoSuchElementException.
        StringTokenizer tokens = new StringTokenizer(holder.Place.getPlaceDesc(), ",");

        holder.name.setText(tokens.nextToken());



        for(int i=1;i<tokens.countTokens();i++)
        {
            if(i==tokens.countTokens()-1)
            {
                DH = DH + tokens.nextToken();
            }else {

                DH = DH + tokens.nextToken() + ",";
            }
        }

        // The detail line shows the whole description, including the part already shown as the
        // name.
        holder.location.setText(holder.Place.getPlaceDesc());

        return convertView;

    }


    class ViewHolder
    {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;

    }
    @Override
    public int getCount() {

        return Places.size();
    }
}
